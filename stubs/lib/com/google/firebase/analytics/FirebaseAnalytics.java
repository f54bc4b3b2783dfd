// Stand-in for Firebase Analytics (its classes come only with the Play Services measurement SDK) for local runs: events are written to the Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Only writes the event to the Android log, unlike Firebase Analytics, which queues it for
        // upload.
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
