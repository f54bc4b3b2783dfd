/*
 * Runs the application-wide startup sequence from initialize(). It sets up cookie handling and
 * fills requestHeaders with app and device details. It queues startup jobs on the update scheduler
 * and registers screen, idle, periodic and lifecycle hooks that can log the user out. It installs
 * a default uncaught-exception handler that clears cookies before delegating. requestHeaders is
 * updated later by the device-id and location callbacks and is wrapped in a ParamMap by the Guice
 * module. Deferred work goes through addOnStartTask and addOnResumeTask, and logoutAll fails every
 * pending authorization future.
 */
package com.cylavel.mfm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.CookieSyncManager;

import com.google.inject.AnnotationDatabaseFinder;
import com.cylavel.common.android.ActivityLifecycleAdapter;
import com.cylavel.common.android.ActivityTracker;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.AndroidContext;
import com.cylavel.common.android.context.ContextListeners;
import com.cylavel.common.android.webkit.WebViewHelper;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.MapFactory;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.analytics.AnalyticsManager;
import com.cylavel.mfm.analytics.AnalyticsTracker;
import com.cylavel.mfm.analytics.MwAnalyticsEvent;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.ServerClock;
import com.cylavel.mfm.iws.IwsServerAddress;
import com.cylavel.mfm.iws.IwsUpdateScheduler;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.location.LocationTracker;
import com.cylavel.mfm.net.ConnectionCleaner;
import com.cylavel.mfm.ui.DebugActivity;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.UrlUtils;
import org.apache.commons.lang3.StringUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ly.count.android.sdk.Countly;

@Singleton
public class AppBootstrap {
    private static final Log2 logger = Log2.LogFactory.create();
    /**
     * Read by logoutIfInactive to skip the idle logout; inside this class it is only ever assigned
     * false, in onActivityStarted.
     */
    public boolean backgrounded;

    @Inject
    private AuthSessionManager authState;

    @Inject
    private Application application;

    @Inject
    private Provider<Settings2> sessionProvider;
    @Inject
    private UiRegions startupTasks;
    @Inject
    private SessionTimeoutMonitor deviceInfo;
    @Inject
    private ActivityTracker lifecycleTracker;
    @Inject
    private ScheduledExecutorService scheduler;
    @Inject
    private RootDetector sessionLogout;
    @Inject
    private Provider<FinancialInstitution> accountProvider;
    @Inject
    private Provider<MemberState> settingsProvider;
    @Inject
    private Executor executor;
    @Inject
    private IwsUpdateScheduler taskQueue;
    @Inject
    private Provider<ServerClock> sessionKeeper;
    @Inject
    private LocationTracker locationProvider;
    @Inject
    private ConnectionCleaner encryptionSetup;
    @Inject
    private AnalyticsManager analytics;

    /**
     * Futures waiting for an authorization outcome; logoutAll completes each one with FAILED and
     * then empties the collection.
     */
    public final Collection<com.google.common.util.concurrent.SettableFuture<AuthorizationResult>> pendingAuthorizations =
            CollectionHelper.newWeakSet();

    /**
     * Each queued task runs at most once: runOnStartTasks and runOnResumeTasks clear the list as
     * they run it.
     */
    private final List<Runnable> onStartTasks = new ArrayList<Runnable>();
    private final List<Runnable> onResumeTasks = new ArrayList<Runnable>();

    /**
     * Does nothing unless the current settings enable location services. If startUpdates returns
     * false it reschedules itself 5 seconds later, and keeps doing so until updates start. A
     * thrown exception is logged and ends the retries.
     */
    private final Runnable sessionCheck = new Runnable() {
        @Override
        public void run() {
            if (sessionProvider.get().hasLocationServices) {
                try {
                    if (!locationProvider.startUpdates()) {
                        scheduler.schedule(sessionCheck, 5, TimeUnit.SECONDS);
                    }
                } catch (Throwable e) {
                    logger.warn(e);
                }
            }
        }
    };

    /**
     * Header name to value map; filled in initialize, then overwritten by storeDeviceId and
     * onLocationChanged whenever those callbacks fire.
     */
    final Map<String, String> requestHeaders = new HashMap<String, String>();

    /**
     * Only Guice constructs this singleton.
     */
    @Inject
    private AppBootstrap() {
    }

    /**
     * Meant to run once; a second call would register the receivers, listeners, periodic check and
     * exception handler again.
     */
    void initialize() throws ClassNotFoundException {
        // Loading these classes by name runs their static initializers now, before any later step
        // uses them.
        Class.forName(ServiceLocator.class.getName());
        Class.forName(ResourceConstants.class.getName());

        // Below API 21 the WebView CookieSyncManager has to be created before it is used; later
        // versions skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(AppContext.application);
        }
        // Gives java.net HTTP connections a process-wide cookie store.
        CookieHandler.setDefault(new CookieManager());

        requestHeaders.put("X-AppVersion", MfmApp.appVersionName);
        // The device id is fetched on the executor, so X-DeviceUniqueId is absent from the map
        // until the fetch callback runs.
        executor.execute(() -> registerDeviceIdListener());
        requestHeaders.put("X-DeviceManufacturer", Build.MANUFACTURER);
        requestHeaders.put("X-DeviceMake", Build.BRAND);
        requestHeaders.put("X-DeviceModel", Build.MODEL);
        requestHeaders.put("X-DeviceOsName", Build.VERSION.CODENAME);
        requestHeaders.put("X-DeviceOsVersion", Build.VERSION.RELEASE);
        requestHeaders.put("UserAgent", Android.appName);

        AppContext.start();

        // Startup jobs are queued in this order: notifications, account-format scripts, URL
        // prefetching, menu loading, location start, root check, server-time sync and crash
        // segments.
        taskQueue.drainQueue();
        taskQueue.enqueue(() -> restoreSession());
        taskQueue.enqueue(AccountFormatUtils::initScripts);
        taskQueue.enqueue(() -> sendStartupReports());
        taskQueue.enqueue(() -> refreshAccounts());
        taskQueue.enqueue(sessionCheck);
        startLocationUpdates();
        taskQueue.enqueue(() -> scheduleLocationUpdates());
        taskQueue.enqueue(() -> scheduleSessionRefresh());

        taskQueue.enqueue(() -> setCrashSegments());

        // With no default session timeout configured, turning the screen off logs the user out
        // once the app context has started.
        application.registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        analytics.trackWithLabel(
                                MwAnalyticsEvent.EventType.EVENT,
                                "APP", "TO_BACKGROUND", null);
                        if (AppContext.isStarted() && sessionProvider.get().defaultSessionTimeout == null) {
                            RootActivity.logoutRestartingApp();
                        }
                    }
                },
                new IntentFilter(Intent.ACTION_SCREEN_OFF)
        );

        application.registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        analytics.trackWithLabel(
                                MwAnalyticsEvent.EventType.EVENT,
                                "APP", "TO_FOREGROUND", null);
                    }
                },
                new IntentFilter(Intent.ACTION_SCREEN_ON)
        );
        // Idle reports use the same null-timeout rule as the screen-off receiver. The periodic
        // check first runs 25 minutes after this call, and then 5 minutes after each run finishes.
        lifecycleTracker.addIdleListener(() -> logoutIfInactive());
        // logout the inactive user
        scheduler.scheduleWithFixedDelay(
                () -> scheduleCheckSession(), 25, 5, TimeUnit.MINUTES
        );

        // Every region change is reported as an analytics screen view; debug builds add a second
        // listener.
        startupTasks.registerActivityCallbacks();
        startupTasks.addRegionListener(AppBootstrap::showRegion);
        if (MfmApplication.DebugFlags.DEBUG) {
            startupTasks.addRegionListener(new DebugActivity.RegionChangeListener());
        }

        ContextListeners.addListener(new ContextConsumer());

        deviceInfo.start();
        lifecycleTracker.start();
        // The cast fixes the method reference's functional type as Runnable.
        lifecycleTracker.addIdleListener((Runnable) AnalyticsTracker::trackBlankEvent);

        WebViewHelper.applyResourcesContextWorkaround();

        // Starting any activity clears backgrounded, which re-enables the idle logout.
        application.registerActivityLifecycleCallbacks(
                new ActivityLifecycleAdapter() {
                    @Override
                    public void onActivityStarted(Activity activity) {
                        backgrounded = false;
                    }
                }
        );

        taskQueue.scheduleUpdates();

        // The previous handler is captured before the new one is installed, so the new handler
        // chains to it rather than to itself.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(
                (t, e) -> handleUncaughtException(defaultUncaughtExceptionHandler, t, e)
        );
        ViewUtils.clearCookies();
        encryptionSetup.scheduleCleanup();
        // prepare members injectors for all classes with injection points
        executor.execute(() -> injectActivityMembers());
        analytics.start();
    }

    /**
     * Replaces any earlier id stored under this header.
     */
    private void storeDeviceId(String s) {
        requestHeaders.put("X-DeviceUniqueId", s);
    }

    private void registerDeviceIdListener() {
        ViewUtils.fetchDeviceId(s -> storeDeviceId(s));
    }

    private static void restoreSession() {
        Android.injector.getInstance(PopUpNotifications.class).loadNotifications();
    }

    /**
     * useExtendedMode is unboxed, so it must be non-null; true reads value 6 and false reads value
     * 1. The options URL is prefetched only when it is non-null.
     */
    private void sendStartupReports() {
        FinancialInstitution app = accountProvider.get();
        Settings2 s = app.settings;
        String legacy = s.optionsUrl;
        String mapping4 = app.getValue(s.useExtendedMode.booleanValue() ? 6 : 1);

        if (legacy != null) {
            executor.execute(() -> sendReport(legacy));
        }
        executor.execute(() -> sendReport(mapping4));
    }

    private static void sendReport(String url) {
        UrlUtils.prefetch(url);
    }

    private void refreshAccounts() {
        FinancialInstitution app = accountProvider.get();
        Android.injector.getInstance(FeatureSettingsRegistry.class)
                .loadMenu(app.menuRoot, app.locations);
    }

    /**
     * The root check runs on the main thread, not on the queue's thread.
     */
    private void scheduleLocationUpdates() {
        ViewUtils.postToMainThread(() -> flushLocation());
    }

    private void flushLocation() {
        sessionLogout.preventIfRooted();
    }

    private void scheduleSessionRefresh() {
        executor.execute(() -> refreshSession());
    }

    /**
     * Failures are logged at debug level only, so a failed time sync does not stop the queued
     * startup jobs.
     */
    private void refreshSession() {
        try {
            sessionKeeper.get().syncServerTime();
        } catch (Throwable t) {
            logger.debug(t);
        }
    }

    /**
     * The activation id is wrapped in literal double quotes inside the crash segment value.
     */
    private static void setCrashSegments() {
        Countly.sharedInstance().setCustomCrashSegments(
                MapFactory.of(
                        "package", AppContext.application.getPackageName(),
                        "activationId", "\"" + IwsServerAddress.getAddress() + "\""
                )
        );
    }

    /**
     * Logs out only when no default session timeout is set and the app is not marked as
     * backgrounded.
     */
    private void logoutIfInactive() {
        if (sessionProvider.get().defaultSessionTimeout == null && !backgrounded) {
            RootActivity.logoutRestartingApp();
        }
    }

    /**
     * Blocks the scheduler thread until the main-thread check returns, so the fixed 5-minute delay
     * counts from the end of that check.
     */
    private void scheduleCheckSession() {
        ViewUtils.runOnMainThreadAndWait(() -> checkSessionTimeout());
    }

    /**
     * 1,200,000 ms is 20 minutes of elapsedRealtime. Example: last active at 1,000,000 and now
     * 2,300,000 gives 1,300,000, which is over the limit, so with no resumed activity the app logs
     * out.
     */
    private void checkSessionTimeout() {
        if (!lifecycleTracker.hasResumedActivity() &&
            SystemClock.elapsedRealtime() - lifecycleTracker.getLastActiveTime() > 1200000L
            ) {
            RootActivity.logoutRestartingApp();
        }
    }

    private static void showRegion(UiRegion region) {
        AnalyticsFacade.trackScreen(region.name);
    }

    /**
     * Cookies are cleared synchronously before the crash goes on. When no earlier handler existed,
     * nothing more is done with the exception.
     */
    private static void handleUncaughtException(
            Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler, Thread t, Throwable ex
    ) {
        ViewUtils.clearCookiesBlocking();
        if (defaultUncaughtExceptionHandler != null) {
            defaultUncaughtExceptionHandler.uncaughtException(t, ex);
        }
    }

    /**
     * Skips MapActivity and classes whose simple name starts with Sherlock or Robo and ends with
     * Activity. For example, a.b.RoboListActivity is skipped but a.b.RoboService is not. A class
     * that fails to load or inject is logged, and the scan continues.
     */
    private static void injectActivityMembers() {
        for (String name : new AnnotationDatabaseFinder(new String[]{"", "roboguice"})
                .getClassesContainingInjectionPointsSet()) {
            if (name.equals("com.google.android.maps.MapActivity"))
                continue;
            String simple = StringUtils.substringAfterLast(name, ".");
            if ((simple.startsWith("Sherlock") || simple.startsWith("Robo")) &&
                simple.endsWith("Activity")) {
                continue;
            }

            try {
                Class<?> cls = Class.forName(name);
                Android.injector.getMembersInjector(cls);
            } catch (Throwable e) {
                logger.error(e);
            }
        }
    }

    /**
     * Every pending future receives FAILED before the collection is cleared, so no waiter is left
     * unresolved.
     */
    public void logoutAll() {
        for (com.google.common.util.concurrent.SettableFuture<AuthorizationResult> ft : pendingAuthorizations) {
            ft.set(AuthorizationResult.FAILED);
        }
        pendingAuthorizations.clear();
    }

    public void addOnStartTask(Runnable callback) {
        onStartTasks.add(callback);
    }

    void runOnStartTasks() {
        LangUtils.runAndClear(onStartTasks);
    }

    public void addOnResumeTask(Runnable r) {
        onResumeTasks.add(r);
    }

    /**
     * When the user is not logged in, the tasks stay queued for a later call.
     */
    public void runOnResumeTasks() {
        if (authState.isLoggedIn()) {
            LangUtils.runAndClear(onResumeTasks);
        }
    }

    /**
     * Attached directly rather than queued, so every location fix updates the coordinate headers.
     */
    private void startLocationUpdates() {
        locationProvider.addHandler(location -> onLocationChanged(location));
    }

    /**
     * A null location keeps both header keys but sets them to empty strings.
     */
    private void onLocationChanged(Location location) {
        if (location != null) {
            requestHeaders.put("X-Longitude", String.valueOf(location.getLongitude()));
            requestHeaders.put("X-Latitude", String.valueOf(location.getLatitude()));
        } else {
            requestHeaders.put("X-Longitude", StringUtils.EMPTY);
            requestHeaders.put("X-Latitude", StringUtils.EMPTY);
        }
    }


    /**
     * True only when the user is logged in and the member state reports initialized.
     */
    public boolean isSessionActive() {
        return authState.isLoggedIn() && settingsProvider.get().initialized;
    }

    /**
     * Hides the soft keyboard for a context with no recorded activity or with more than 1200 ms
     * since it was last active. Example: last active at 5,000 and now 6,500 gives 1,500, which
     * exceeds 1,200, so the keyboard is hidden.
     */
    private static class ContextConsumer implements Consumer<AndroidContext> {
        @Override
        public void accept(AndroidContext context) {
            checkActivity(context);
        }

        public void checkActivity(AndroidContext activity) {
            if (activity.getLastActiveTime() == null ||
                SystemClock.elapsedRealtime() - activity.getLastActiveTime() > 1200L) {
                ViewUtils.hideKeyboard();
            }
        }
    }
}
