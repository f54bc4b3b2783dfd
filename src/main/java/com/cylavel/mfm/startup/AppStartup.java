package com.cylavel.mfm.startup;

import android.app.Application;

import roboguice.RoboGuice;

/**
 * Process-start setup, run from MfmApplication.onCreate. It must not touch MfmApp or the injector:
 * the injector is created later, on the loading thread.
 */
public final class AppStartup {
    private AppStartup() {
    }

    public static void init(Application application) {
        // The generated annotation database lists the names of a shrunk build, so injection points
        // are found by reflection instead.
        RoboGuice.setUseAnnotationDatabases(false);
    }
}
