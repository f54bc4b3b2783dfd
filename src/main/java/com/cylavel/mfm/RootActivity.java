/*
 * Every logout and restart passes through this activity. The static logout helpers start it with
 * single-top and clear-top flags and extras, and onCreate or onNewIntent then routes the intent.
 * Routing tears down the signed-in session and resets services. It then either picks the next
 * screen in a fixed priority order or, when the exit extra is true, finishes and schedules a
 * process exit. The exit path shares launchToken and rootLaunchAllowed with SplashActivity, so a
 * relaunch in the meantime cancels the pending exit.
 */
package com.cylavel.mfm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.cylavel.common.android.ActivityTracker;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.auth.LogoutRequest;
import com.cylavel.mfm.biometric.FingerprintAuthBase;
import com.cylavel.mfm.database.DatabaseManager;
import com.cylavel.mfm.intro.IntroActivity;
import com.cylavel.mfm.iws.IwsServerAddress;
import com.cylavel.mfm.iws.IwsUpdateCheckTask;
import com.cylavel.mfm.iws.IwsUpdateScheduler;
import com.cylavel.mfm.iws.ObtainingInitialIwsActivity;
import com.cylavel.mfm.login.AuthResponseHandler;
import com.cylavel.mfm.login.LoginActivity;
import com.cylavel.mfm.login.OfmWizardLoginActivity;
import org.apache.commons.lang3.StringUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class RootActivity extends Activity {
    /**
     * Set to false only by relaunchWithoutProceeding; onNewIntent reads it with a default of true.
     */
    private static final String PROCEED_ON_NEW_INTENT_EXTRA =
            RootActivity.class.getName() + "#" + "PROCEED_ON_NEW_INTENT";
    /**
     * The key is a fresh random UUID in each process, so only intents built in this same process
     * can carry a matching exit flag.
     */
    private static final String EXIT_APP_EXTRA = UUID.randomUUID().toString();
    public static final String LOGOUT_REASON_EXTRA = UUID.randomUUID().toString();

    public enum LogoutReason {
        USER_CLICKED_SIGNOFF_BUTTON, AUTO_LOGOUT, NEW_FINGERPRINT_ENROLLED
    }

    /**
     * Shared logout action with no reason and no restart, for callers that take a Runnable.
     */
    public static final Runnable LOGOUT_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            logoutQuietly();
        }
    };

    public static void logoutQuietly() {
        performLogout(false, null);
    }

    public static void logoutUserSignOff() {
        performLogout(false, LogoutReason.USER_CLICKED_SIGNOFF_BUTTON);
    }

    static void logoutAutoLogout() {
        performLogout(false, LogoutReason.AUTO_LOGOUT);
    }

    public static void logoutNewFingerprint() {
        performLogout(false, LogoutReason.NEW_FINGERPRINT_ENROLLED);
    }

    public static void logoutRestartingApp() {
        performLogout(true, null);
    }

    /**
     * Brings the existing instance to the front without rerouting, because onNewIntent sees the
     * false extra and skips routeFromIntent.
     */
    public static void relaunchWithoutProceeding() {
        ActivityNavigator.create()
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(PROCEED_ON_NEW_INTENT_EXTRA, Boolean.valueOf(false))
                .start(RootActivity.class);
    }

    /**
     * Setting rootLaunchAllowed before navigating lets SplashActivity start this activity again
     * after the exit path. The clear-top and single-top flags make a running instance receive
     * onNewIntent instead of stacking a new one. The reason is logged by enum name, or null when
     * absent.
     */
    private static void performLogout(boolean restart, @Nullable LogoutReason reason) {
        if (restart) {
            SplashActivity.rootLaunchAllowed = true;
        }
        AnalyticsFacade.trackSimpleEvent("LOGOUT", "USER_INTERACTION", reason == null ? null : reason.name());
        Android.injector.getInstance(AppBootstrap.class).runOnResumeTasks();
        ActivityState.refresh();
        ActivityNavigator.create()
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXIT_APP_EXTRA, Boolean.valueOf(restart))
                .putExtra(LOGOUT_REASON_EXTRA, reason)
                .start(RootActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the process was recreated without the app context, the whole task restarts at the
        // splash screen.
        if (!AppContext.isStarted()) {
            startActivity(
                    Intent.makeRestartActivityTask(new ComponentName(this, SplashActivity.class)));
            finish();
            return;
        }

        SplashActivity.setupSplashLayout(this);

        // A non-null bundle means the activity is being recreated, and it must not log out or
        // register again.
        if (savedInstanceState == null) {
            routeFromIntent(getIntent());
            registerPushToken();
        }
    }

    /**
     * Back is swallowed so the user cannot leave this routing screen.
     */
    @Override
    public void onBackPressed() {
        // Do nothing.
    }

    private void registerPushToken() {
        if (!ResourceConstants.PUSH_NOTIFICATIONS) return;

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(result -> storeFcmToken(result));
    }

    private static void storeFcmToken(InstanceIdResult result) {
        // A missing result or a blank token leaves the stored push token and the cache lifecycle
        // untouched.
        if (result == null || StringUtils.isNotBlank(result.getToken()) == false) return;

        MfmApp.pushToken = result.getToken();
        Android.injector.getInstance(CacheLifecycle.class).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(PROCEED_ON_NEW_INTENT_EXTRA, true)) {
            routeFromIntent(intent);
        }
    }

    /**
     * Clears tracked activities first. If a user is still logged in, it bumps the selected
     * account's logout counter and sends the logout request on a background task. It then resets
     * the user, session and account services before choosing a destination.
     */
    private void routeFromIntent(Intent intent) {
        Android.injector.getInstance(ActivityTracker.class).clearStartedActivities();

        if (ServiceLocator.userService.isLoggedIn()) {
            MfmApp.getInstitution().getSelectedAccount().logoutCount++;
            final LogoutRequest logoutRequest = Android.injector.getInstance(LogoutRequest.class);
            new VoidTask() {
                @Override
                protected void doRun() {
                    logoutRequest.send();
                }
            }.executeLatest();
        }

        ServiceLocator.userService.clear();
        ServiceLocator.sessionService.clear();
        ServiceLocator.accountServices.clear();
        Android.injector.getInstance(IwsUpdateScheduler.class).resetActivation();
        MfmApp.appContextHolder.initAll();
        Android.injector.getInstance(FingerprintAuthBase.class).showPrompt();
        AuthResponseHandler.runAfterLogin(null);
        ServiceLocator.cacheLifecycleService.start();

        // The branches are checked in order, so an exit request beats everything. A blank
        // activation address beats a non-default platform, and the root-device block comes before
        // intro and login.
        if (intent.getBooleanExtra(EXIT_APP_EXTRA, false)) {
            finish();
            exitApp();
        } else if (ResourceConstants.SHOW_ACTIVATION && StringUtils.isBlank(IwsServerAddress.getAddress())) {
            startActivity(new Intent(this, AidSetupActivity.class));
        } else if (!MfmApp.getInstitution().isDefaultPlatform()) {
            Android.injector.getInstance(IwsUpdateCheckTask.class).executeAndGet();
            startActivity(new Intent(this, ObtainingInitialIwsActivity.class));
        } else if (Android.injector.getInstance(RootDetector.class).isRootBlocked()) {
            startActivity(new Intent(this, RootedDevicePreventedActivity.class));
        } else if (IntroActivity.goBack()) {
            startActivity(new Intent(this, IntroActivity.class));
        } else {
            // The wizard login replaces the normal login class when the user setting asks for it.
            final Intent loginIntent = new Intent(this, LoginActivity.class);
            if (MfmApp.getUserSettings().useWizardLogin)
                loginIntent.setClass(this, OfmWizardLoginActivity.class);
            // Forwards the logout reason, possibly null, so the login screen can see why the user
            // was signed out.
            ViewUtils.putExtra2(loginIntent, LOGOUT_REASON_EXTRA, ViewUtils.getExtra(intent, LOGOUT_REASON_EXTRA));
            startActivity(loginIntent);
        }
    }

    /**
     * Captures the current launch token so that a later launch from SplashActivity, which assigns
     * a new token, stops the exit.
     */
    private static void exitApp() {
        final String launchToken = SplashActivity.launchToken;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ViewUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exit only if no new launch happened in the meantime.
                        if (LangUtils.isEqual(launchToken, SplashActivity.launchToken)) {
                            Android.clearTempFiles();
                            System.exit(0);
                        }
                    }
                });
            }
        };

        // On a background thread it waits for the cache, checkpoints the database, and then
        // schedules the exit 30 seconds later.
        MfmApp.cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.cacheLifecycleService.awaitReady();
                DatabaseManager.SingletonHolder.INSTANCE.checkpoint();
                MfmApp.scheduledExecutor.schedule(runnable, 30, TimeUnit.SECONDS);
            }
        });
        // Fallback exit after one minute, in case the checkpoint path stalls; whichever run comes
        // first with an unchanged token exits.
        MfmApp.scheduledExecutor.schedule(runnable, 1, TimeUnit.MINUTES);
    }
}
