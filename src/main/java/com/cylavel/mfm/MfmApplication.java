/*
 * Application class that sets process-wide settings before the framework and shared libraries
 * start. onCreate turns off URL caching on small-heap pre-Lollipop devices and points Joda-Time
 * and commons-logging at the app's choices through system properties. It then initialises
 * AppContext, which DebugFlags and isPackageInstalled read, registers the activity callbacks and
 * runs app startup. It also routes foreground service starts to the call that the running API
 * level supports.
 */
package com.cylavel.mfm;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.TimeZoneProvider;
import com.cylavel.common.android.context.ContextFactory;
import com.cylavel.mfm.startup.AppStartup;
import com.cylavel.ofxclmobile.R;

import java.net.URLConnection;

public class MfmApplication extends MultiDexApplication {
    public static class DebugFlags {
        /**
         * Evaluated when DebugFlags is first used, which has to come after
         * AppContext.Bootstrap.init, since it reads AppContext.application. True when the debug
         * string resource parses as true or the named package is installed.
         */
        public static final boolean DEBUG = Boolean.parseBoolean(AppContext.application.getResources().getString(R.string.debug))
                || isPackageInstalled("com.cylavel.ofxclmobile.enable_debugging");

        private DebugFlags() {
        }
    }

    @Override
    public void onCreate() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // The memory class is the per-app heap limit in megabytes; below 32, caching is turned
            // off.
            if(activityManager != null && activityManager.getMemoryClass() < 32) {
                try {
                    //Disable URL connection caching on low-memory devices
                    new URLConnection(null) {
                        @Override
                        public void connect() {
                        }
                    }.setDefaultUseCaches(false);
                } catch(Throwable e) {
                    Log.e("MfmApp", e.getMessage(), e);
                }
            }
        }

        //Use the app's own time zone provider for Joda-Time
        System.setProperty("org.joda.time.DateTimeZone.Provider", TimeZoneProvider.class.getName());
        //Silence commons-logging output
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
        // The properties are set before super.onCreate and the bootstrap, so library code run from
        // those points already sees them.
        super.onCreate();

        // Has to run before any code that reads AppContext.application, including DebugFlags and
        // the startup below.
        AppContext.Bootstrap.init(this);

        registerActivityLifecycleCallbacks(ContextFactory.activityCallbacks);
        AppStartup.init(this);
    }

    private static boolean isPackageInstalled(String packageName) {
        try {
            // getPackageInfo throws for a package that is not installed; any throwable here counts
            // as not installed.
            AppContext.application.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch(Throwable e) {
            //Not a problem ...
            return false;
        }
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        // Context.startForegroundService exists only from API 26 (O) onward.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.startForegroundService(service);
        } else {
            //Below API 26 the service is started as a regular one.
            return startService(service);
        }
    }
}
