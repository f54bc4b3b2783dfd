// Stand-in for the LivePerson chat SDK (not served on Maven Central), for local runs.
package com.liveperson.mobile.android;

import android.app.Activity;

/**
 * Keeps the activity chat was started from; no chat service is reached.
 */
public final class LivePerson {
    private static Activity activity;

    private LivePerson() {
    }

    public static void init(Activity activity) {
        LivePerson.activity = activity;
    }
}
