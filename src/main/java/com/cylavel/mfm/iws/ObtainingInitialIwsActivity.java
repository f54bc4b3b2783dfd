/*
 * Shows the splash layout while IwsUpdateCheckTask runs. On each refresh, once nothing is pending
 * and the task holds an error, it opens FailedToObtainInitialIwsSettingsActivity with the error
 * text as the default extra. Back logs out and restarts the app.
 */
package com.cylavel.mfm.iws;

import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.SplashActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;

import javax.inject.Inject;

public class ObtainingInitialIwsActivity extends MfmActivity {
    @Inject
    private IwsUpdateCheckTask updateCheckTask;

    public ObtainingInitialIwsActivity() {
        super(UiRegions.obtainingInitialIwsRegion, new ActivityOptions().flat());
    }

    @Override
    protected void updateStateOwner() {
        SplashActivity.setupSplashLayout(this);
    }

    @Override
    protected void onRefreshViews() {
        // A check that finished without an error leaves this screen unchanged here.
        if (!updateCheckTask.hasPending()) {
            if (updateCheckTask.getError() != null) {
                ActivityNavigator.startActivity(FailedToObtainInitialIwsSettingsActivity.class, MfmApp.getErrorText(updateCheckTask.getError()));
            }
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        RootActivity.logoutRestartingApp();
    }
}
