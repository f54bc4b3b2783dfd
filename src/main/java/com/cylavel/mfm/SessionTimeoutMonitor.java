/*
 * Logs the user out when the session has run longer than the configured timeout. start records the
 * reference time, runs the check on each activity resume while the app is started, and schedules
 * it every 25 seconds after a 60-second delay, posted to the main thread. The reference time moves
 * only in start and checkNow, and lastTimeoutTime blocks repeat logouts until it moves again.
 * start may run only once.
 */
package com.cylavel.mfm;

import android.app.Activity;
import android.os.SystemClock;

import com.cylavel.common.android.ActivityLifecycleAdapter;
import com.cylavel.common.android.ActivityTracker;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.iws.Settings2;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class SessionTimeoutMonitor {
    @Inject
    private Provider<Settings2> settingsProvider;

    @Inject
    private ScheduledExecutorService executor;

    @Inject
    private ActivityTracker lockManager;

    private long lastResumedTime;

    private long lastTimeoutTime;

    private boolean started;

    @Inject
    private SessionTimeoutMonitor() {
    }

    public void start() {
        // A second call throws IllegalStateException instead of registering callbacks and
        // schedules twice.
        com.google.common.base.Preconditions.checkState(!started);
        lastResumedTime = SystemClock.elapsedRealtime();

        AppContext.application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (AppContext.isStarted()) {
                    timeoutCheck.run();
                }
            }
        });

        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread so it runs there like the resume-triggered checks.
                ViewUtils.runOnMainThread(timeoutCheck);
            }
        }, 60, 25, TimeUnit.SECONDS);

        started = true;
    }

    private final Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            // Already timed out since the last activity
            if (lastResumedTime < lastTimeoutTime) {
                return;
            }
            Settings2 settings = settingsProvider.get();
            // Minutes to milliseconds: a sessionTimeout of 10 gives 600000; with both settings
            // null the result is 0 and the check does nothing.
            long timeoutLength = LangUtils.firstNonNull(settings.sessionTimeout, settings.defaultSessionTimeout, 0)
                                           * 60L * 1000;
            if (timeoutLength <= 0) {
                return;
            }
            if (SystemClock.elapsedRealtime() - lastResumedTime > timeoutLength) {
                // With an activity in the foreground the auto-logout path runs, otherwise a quiet
                // logout.
                if (lockManager.hasResumedActivity()) {
                    RootActivity.logoutAutoLogout();
                } else {
                    RootActivity.logoutQuietly();
                }
                // Recording the time makes later checks return early until the reference time is
                // reset.
                lastTimeoutTime = SystemClock.elapsedRealtime();
            }
        }
    };

    void checkNow() {
        // Checking before resetting lets an overdue session log out instead of being extended.
        timeoutCheck.run();
        lastResumedTime = SystemClock.elapsedRealtime();
    }
}
