/*
 * Entry screen that starts database setup and app initialization once per process on two threads,
 * tracked by a static status. When loading finishes on the main thread, RootActivity is started
 * from whichever splash instance is currently started. Deep links and push messages found in the
 * launching intent are deferred until the app context has started. The static rootLaunchAllowed
 * flag allows exactly one root launch until RootActivity re-arms it for a restart.
 */
package com.cylavel.mfm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.database.DatabaseManager;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.iws.IwsUpdateScheduler;
import com.cylavel.mfm.push_notifications.PushNotificationHandler;
import com.cylavel.mfm.push_notifications.json.PnMessage;
import com.cylavel.ofxclmobile.R;

import java.net.URI;
import java.util.UUID;

public class SplashActivity extends Activity {

    enum InitializationStatus {
        NOT_STARTED,
        IN_PROGRESS,
        COMPLETE;
    }

    public static final String PUSH_MESSAGE_EXTRA = "MFM_PUSH_MESSAGE_EXTRA";

    /**
     * Consumed by launchRootIfReady, and set back to true only by RootActivity when a restart is
     * requested.
     */
    static boolean rootLaunchAllowed = true;
    /**
     * A new random value is assigned on each root launch; RootActivity's pending exit compares
     * against it.
     */
    static String launchToken;
    /**
     * Set while a splash instance is started, and cleared in onStop.
     */
    private static Activity currentActivity;
    /**
     * Static, so it survives across splash instances in one process; it moves from NOT_STARTED to
     * IN_PROGRESS to COMPLETE and never goes back.
     */
    private static InitializationStatus initStatus = InitializationStatus.NOT_STARTED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent handling and starting initialization run only on first creation, not on
        // recreation.
        if (savedInstanceState == null) {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                handleDeepLink(getIntent());
            } else {
                PnMessage pnMessage = (PnMessage) getIntent().getSerializableExtra(PUSH_MESSAGE_EXTRA);
                if (pnMessage != null) {
                    handlePushMessage(pnMessage);
                }
            }
            // A second splash instance during loading just closes, and one arriving after loading
            // launches the root directly.
            switch (initStatus) {
                case IN_PROGRESS:
                    finish();
                    return;

                case COMPLETE:
                    launchRootIfReady(this);
                    finish();
                    return;

                case NOT_STARTED:
                    // The database and the general initialization run at the same time on separate
                    // named threads.
                    new Thread(new DatabaseInitRunnable(), "MfmInitDatabase").start();
                    new Thread(new LoadingRunnable(), "MfmLoading").start();
                    initStatus = InitializationStatus.IN_PROGRESS;
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setupSplashLayout(this);
        AppContext.applyFullscreenFlags(getWindow());
    }

    private static void handleDeepLink(final Intent intent) {
        AppContext.runWhenStarted(new Runnable() {
            @Override
            public void run() {
                final String deepLinkUrl = intent.getDataString();
                // Only links using the app's own scheme or the intent scheme are handled; any
                // other data string is ignored.
                if (deepLinkUrl != null && (deepLinkUrl.startsWith(ResourceConstants.APP_SCHEME + ":") || deepLinkUrl.startsWith("intent:"))) {
                        Android.injector.getInstance(IwsUpdateScheduler.class).runOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                AnalyticsFacade.trackSimpleEvent(
                                        "ADV_DEEPLINKING_MFM",
                                        "USER_INTERACTION",
                                        deepLinkUrl);
                            }
                        });
                        Android.injector.getInstance(DeepLinkManager.class).handleLink(
                                URI.create(deepLinkUrl).getRawSchemeSpecificPart(),
                                ViewUtils.isFromOwnApp(intent));
                }
            }
        });
    }

    private static void handlePushMessage(final PnMessage<?> message) {
        AppContext.runWhenStarted(new Runnable() {
            @Override
            public void run() {
                // Push messages are dropped unless the institution is on the default platform.
                if (!MfmApp.getInstitution().isDefaultPlatform()) return;
                ViewUtils.postWithDefaultDelay(new Runnable() {
                    @Override
                    public void run() {
                        Android.injector.getInstance(PushNotificationHandler.class).handleMessage(message);
                    }
                });
            }
        });
    }

    public static void setupSplashLayout(Activity activity) {
        activity.setContentView(R.layout.splash_activity);

        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        if (AppContext.isPortrait()) {
            View bar = activity.findViewById(R.id.splashAppBar);
            // In portrait the app bar is at least two thirds of the display width tall, so a width
            // of 1080 gives 720.
            bar.setMinimumHeight((int) (AppContext.getDisplayWidth(activity) * 2.0 / 3));
        }
    }

    /**
     * Back on the splash screen ends the process outright.
     */
    @Override
    public void onBackPressed() {
        finish();
        System.exit(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        currentActivity = this;
        // Covers loading that finished while no splash instance was started.
        if (initStatus == InitializationStatus.COMPLETE) {
            launchRootIfReady(currentActivity);
        }
    }

    @Override
    protected void onStop() {
        currentActivity = null;
        super.onStop();
    }

    /**
     * A null activity means no splash is visible; the launch then waits for onStart.
     * finishAffinity removes the splash screens from the task.
     */
    private static void launchRootIfReady(Activity contextActivity) {
        if (rootLaunchAllowed && contextActivity != null) {
            rootLaunchAllowed = false;
            launchToken = UUID.randomUUID().toString();
            contextActivity.startActivity(new Intent(AppContext.application, RootActivity.class));
            contextActivity.finishAffinity();
        }
    }

    private static class LoadingRunnable implements Runnable {

        @Override
        public void run() {
            MfmApp.initialize();

            // The status switch and the launch happen on the main thread, which is where onCreate
            // and onStart read and write the same static fields.
            ViewUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initStatus = InitializationStatus.COMPLETE;
                    launchRootIfReady(currentActivity);
                }
            });
        }
    }

    private static class DatabaseInitRunnable implements Runnable {

        @Override
        public void run() {
            DatabaseManager.SingletonHolder.INSTANCE.initialize();
        }
    }
}
