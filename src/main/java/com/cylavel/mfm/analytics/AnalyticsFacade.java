package com.cylavel.mfm.analytics;

import android.app.Activity;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UserInteractionTracker;

public class AnalyticsFacade {
    private AnalyticsFacade() {
    }
    /**
     * Resolved once, when the class is initialized, so the injector must be ready before the first
     * use of this facade.
     */
    private static final AnalyticsManager eventSink = Android.injector.getInstance(
            AnalyticsManager.class);

    /**
     * Pause lifecycle data collection
     */
    public static void pauseLifecycle() {
        AdobeAnalytics.pauseLifecycle();
    }

    /**
     * Track a lifecycle event: enter a new activity
     */
    public static void collectLifecycle(Activity activity) {
        AdobeAnalytics.collectLifecycle(activity);
    }

    /**
     * Track an event, using the count as its value for every sink
     *
     * @param screen logical screen or region name
     * @param label action label
     */
    public static void trackEvent(String screen, String label, String detail, Integer count) {
        // count reaches the tracker and Adobe as an Integer and the event manager as a Double. For
        // example, 3 becomes 3 and 3.0, and null stays null for both.
        trackEventWithValue(screen, label, detail, count, count,
                count == null ? null : count.doubleValue());
    }

    /**
     * Track an event with a numerical value, each sink enabled by the user settings.
     * @param screen logical screen or region name
     * @param label action label
     * @param detail additional label
     * @param value value for the tracker, optional
     * @param adobeValue value for adobe event tracking
     * @param eventValue value for the event manager
     */
    public static void trackEventWithValue(String screen, String label, String detail, Integer value, Integer adobeValue, Double eventValue) {
        if (MfmApp.getUserSettings().primaryAnalytics.enabled) {
            // The tracker gets 0 when useValue is off or value is null.
            AnalyticsTracker.trackEventWithValue(screen, label, detail, MfmApp.getUserSettings().primaryAnalytics.sendValue ? LangUtils.firstNonNull(value, 0) : 0);
        }
        if (MfmApp.getUserSettings().analytics.enabled) {
            eventSink.trackWithDoubleValue(MwAnalyticsEvent.EventType.EVENT, screen, label, detail, eventValue);
        }
        if (MfmApp.getUserSettings().secondaryAnalytics.enabled) {
            AdobeAnalytics.trackAction(screen, label, detail, adobeValue);
        }
    }

    public static void trackRegionEvent(UiRegion regionLabel, String label, String detail) {
        // The region is reported under the label UserInteractionTracker gives it, not its name.
        trackSimpleEvent(UserInteractionTracker.getRegionLabel(regionLabel), label, detail);
    }

    /**
     * Track a user action with each sink enabled by the user settings.
     *
     * @param screen logical screen or region name
     * @param label action name
     * @param detail additional information
     */
    public static void trackSimpleEvent(String screen, String label, String detail) {
        if (MfmApp.getUserSettings().primaryAnalytics.enabled) {
            AnalyticsTracker.trackEvent(screen, label, detail);
        }
        if (MfmApp.getUserSettings().analytics.enabled) {
            eventSink.trackWithLabel(MwAnalyticsEvent.EventType.EVENT, screen, label, detail);
        }
        if (MfmApp.getUserSettings().secondaryAnalytics.enabled) {
            AdobeAnalytics.trackAction(screen, label, detail, null);
        }
    }

    /**
     * Track an event with every sink, regardless of the user settings
     */
    public static void trackEventAlways(String screen, String label, String detail) {
        // Adobe still applies its own gate and filter even here.
        AnalyticsTracker.trackEvent(screen, label, detail);
        eventSink.trackWithLabel(MwAnalyticsEvent.EventType.EVENT, screen, label, detail);
        AdobeAnalytics.trackAction(screen, label, detail, null);
    }

    /**
     * Track a timing event with every sink, regardless of the user settings
     */
    public static void trackTimingAlways(String screen, String label, String detail, Integer timing) {
        AnalyticsTracker.trackEventWithValue(screen, label, detail, timing);
        eventSink.trackWithIntValue(MwAnalyticsEvent.EventType.TIMING, screen, label, detail, timing);
        AdobeAnalytics.trackAction(screen, label, detail, timing);
    }

    /**
     * Track a visit to a UI region
     *
     * @param uiRegion the label of the screen being visited or displayed
     */
    public static void trackScreen(String uiRegion) {
        AnalyticsTracker.forwardScreen(uiRegion);
        // Only the event manager gets the upper-cased name; the other sinks get it as passed.
        eventSink.track(MwAnalyticsEvent.EventType.SCREEN, uiRegion.toUpperCase());
        AdobeAnalytics.trackState(uiRegion);
    }

}
