/*
 * Screen without navigation that is shown when root blocking applies. Its exit button and the back
 * key both log out with a restart, which ends the process through RootActivity. A refresh with
 * pending server settings logs out quietly instead, which routes again.
 */
package com.cylavel.mfm;

import android.view.View;

import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

public class RootedDevicePreventedActivity extends MfmActivity {
    @Inject
    private FinancialInstitution session;

    public RootedDevicePreventedActivity() {
        super(UiRegions.rootedDevicePreventedRegion, new MfmActivity.ActivityOptions().withoutNavigation());
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.rooted_device_activity);
        setTitle(R.string.rootedDevicePreventTitle);
        ViewListeners.setOnClickListener((View) findViewById(R.id.exitButton), new Runnable() {
            @Override
            public void run() {
                RootActivity.logoutRestartingApp();
            }
        });
    }

    @Override
    protected void onRefreshViews() {
        // Pending settings can change the outcome, so the user is sent back through RootActivity
        // routing without exiting.
        if (session.pendingIwsSettings != null) {
            RootActivity.logoutQuietly();
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        RootActivity.logoutRestartingApp();
    }
}
