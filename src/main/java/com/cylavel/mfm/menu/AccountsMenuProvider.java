/*
 * Menu provider for a signed-in member, kept per member scope, with AccountsActivity as its root.
 * It reads items and feature settings from the injected MemberSettings and allows items by feature
 * status and screen visibility.
 */
package com.cylavel.mfm.menu;

import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.FeatureStatus;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.user_settings.json.MenuItem;

import java.util.List;

import javax.inject.Inject;

@MemberScoped
public class AccountsMenuProvider extends AbstractMenuProvider {

    @Inject
    private MemberSettings session;

    @Inject
    private FeatureStatus featureChecker;

    @Inject
    private AccountsMenuProvider() {
        super(AccountsActivity.class);
    }

    @Override
    public boolean isAllowed(MenuItem item, String screenId) {
        // An item is allowed when its feature is enabled or available, and only if the screen is
        // also visible.
        return (featureChecker.isEnabled(item.featureName) || featureChecker.isAvailable(item.featureName))
                && featureChecker.isVisible(screenId);
    }

    @Override
    public List<MenuItem> getItems() {
        return session.mainMenuView;
    }

    @Override
    public FeatureSettings getSettings(String screenId) {
        return session.getFeatureSettings(screenId);
    }

}
