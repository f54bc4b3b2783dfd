package com.cylavel.mfm;

import com.miteksystems.misnap.misnapworkflow.MiSnapWorkflowActivity;
import com.cylavel.common.android.AppContext;

/**
 * Adds user-activity reporting to the capture workflow. Refuses to run in a process that did not
 * start through the app.
 */
public class MiSnapActivity extends MiSnapWorkflowActivity {
    static {
        if (!AppContext.isStarted()) {
            //Relaunch the app from its launcher entry when the process was not started normally
            AppContext.application.startActivity(AppContext.application.getPackageManager().getLaunchIntentForPackage(AppContext.packageName));
            System.exit(0);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each interaction is reported so the security service counts the user as active.
        ServiceLocator.securityService.checkNow();
    }
}
