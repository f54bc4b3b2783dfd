/*
 * Night-mode screen with a drawer arrow. Its single button runs the injected DeepLinkRunnable when
 * tapped.
 */
package com.cylavel.mfm;

import android.widget.Button;

import com.cylavel.mfm.accounts.DeepLinkRunnable;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class NightModeActivity extends MfmActivity {
    @InjectView(R.id.goToAccountsButton) private Button goToAccountsButton;
    @Inject private DeepLinkRunnable accountsManager;

    public NightModeActivity() {
        super(UiRegions.nightModeRegion, new  ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        // The injected button belongs to this layout, so the layout is set before the listener is
        // attached.
        setContentView(R.layout.night_mode_activity);
        setTitle(R.string.nightModeTitle);

        ViewListeners.setOnClickListener(goToAccountsButton, accountsManager);
    }

}
