package com.cylavel.common.android.context;

import androidx.appcompat.app.AppCompatActivity;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.system.Initializable;

import javax.inject.Inject;

/**
 * Shared base class for activities.
 */
public class MfmAppCompatActivity extends AppCompatActivity {
    static {
        // Runs once at class load. If the app hasn't started, it relaunches the launch activity
        // and exits the process.
        if (!AppContext.isStarted()) {
            // App not started: relaunch from the launch activity and exit the process.
            AppContext.application.startActivity(AppContext.application.getPackageManager().getLaunchIntentForPackage(AppContext.packageName));
            System.exit(0);
        }
    }

    @Inject private Initializable inactivityMonitor;

    @Override public void onUserInteraction() {
        super.onUserInteraction();

        // Every user interaction calls init() on the injected monitor.
        inactivityMonitor.init();
    }
}
