/*
 * Background task that loads the user's initial settings; once that succeeds, it closes every
 * drawer and clears the selected account.
 */
package com.cylavel.mfm.layered_security;

import com.cylavel.common.android.VoidTask;
import com.cylavel.mfm.FeatureStatus;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.drawer.DrawerMenu;
import com.cylavel.mfm.user_settings.UserSettingsService;

import javax.inject.Inject;

@MemberScoped
public class LsMemberHandler extends VoidTask {
    @Inject private UserSettingsService userSettings;
    @Inject private FeatureStatus memberManager;

    @Override
    protected void doRun() {
        userSettings.loadInitialSettings();
    }

    @Override
    protected void onSuccessCallback() {
        DrawerMenu.closeAllDrawers();
        // Passing null deselects any account.
        memberManager.selectAccount(null);
    }
}
