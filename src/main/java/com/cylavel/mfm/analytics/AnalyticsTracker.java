/*
 * Sends category/action/label events and screen views to Firebase Analytics through static
 * helpers. Each track method logs its arguments at debug level, returns after logging an error
 * when tracking is disabled, and otherwise packs the values into a Bundle logged under the "event"
 * or "screen" name. The FirebaseAnalytics instance is created on first use from the application
 * context and kept in a static field.
 */
package com.cylavel.mfm.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.MfmApp;

public class AnalyticsTracker
{
    public static final String NAME_KEY = "name";
    private static final String CATEGORY_KEY = "category";
    private static final String ACTION_KEY = "action";
    private static final String LABEL_KEY = "label";
    private static final String VALUE_KEY = "value";

    private static FirebaseAnalytics firebaseAnalytics;

    private static final String EVENT_KEY = "event";
    private static final String SCREEN_KEY = "screen";

    private static final Log2 log = Log2.LogFactory.create();

    static void forwardScreen(String screenName)
    {
        trackScreen(screenName);
    }

    /**
     * Logs an event with empty category, action and label and a value of 0.
     */
    public static void trackBlankEvent()
    {
        trackEvent("", "", "");
    }

    public static void trackEvent(String category, String action, String label)
    {
        trackEventWithValue(category, action, label, 0);
    }

    public static void trackEventWithValue(String category, String action, String label, int value)
    {
        log.debug("trackEvent: category={}, action={}, label={}, value={}",
                category, action, label, value);

        if (!isEnabled())
        {
            log.error("fba_trackingId is nof defined. FBA is disabled");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_KEY, category);
        bundle.putString(ACTION_KEY, action);
        bundle.putString(LABEL_KEY, label);
        bundle.putInt(VALUE_KEY, value);
        logEvent2(bundle);
    }

    public static void trackScreen(String name)
    {
        log.debug("trackScreen: name={} ", name);

        if (!isEnabled())
        {
            log.error("fba_trackingId is nof defined. FBA is disabled");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(NAME_KEY, name);
        logScreen(bundle);
    }


    /**
     * Public entry points that log directly to Firebase and skip the isEnabled check applied by
     * the track methods.
     */
    public static void logScreen(Bundle bundle) {
        getFirebaseAnalytics().logEvent(SCREEN_KEY, bundle);
    }

    public static void logEvent2(Bundle bundle) {
        getFirebaseAnalytics().logEvent(EVENT_KEY, bundle);
    }

    /**
     * Tracking is on only when the institution is on the default platform and the user setting
     * firebaseEnabled is true.
     */
    private static boolean isEnabled()
    {
        return MfmApp.getInstitution().isDefaultPlatform() &&
               MfmApp.getUserSettings().firebaseEnabled;
    }

    private static FirebaseAnalytics getFirebaseAnalytics()
    {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.application);
        }
        return firebaseAnalytics;
    }

}
