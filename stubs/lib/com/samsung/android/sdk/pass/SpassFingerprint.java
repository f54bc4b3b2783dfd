// Stand-in for the Samsung Pass SDK (not served on Maven Central), for local runs.
package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Fingerprint reader of the Pass SDK. The stand-in device has no registered finger unless a test
 * sets {@link #registeredFinger}; an identify then ends with {@link #identifyStatus}.
 */
public class SpassFingerprint {
    public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
    public static final int STATUS_USER_CANCELLED = 8;
    public static final int STATUS_AUTHENTIFICATION_FAILED = 16;

    /** Whether a finger is registered on the device; tests set it. */
    public static volatile boolean registeredFinger;

    /** The status an identify ends with when a finger is registered; tests set it. */
    public static volatile int identifyStatus = STATUS_AUTHENTIFICATION_SUCCESS;

    private IdentifyListener identifying;

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return registeredFinger;
    }

    /**
     * Opens the device's finger registration; the stand-in has no such screen, so it ends at once.
     */
    public void registerFinger(Context context, RegisterListener listener) {
        listener.onFinished();
    }

    /** The stand-in shows no dialog, so the title is not used. */
    public void setDialogTitle(String title, int transparency) {
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean enablePassword) {
        if (identifying != null) {
            throw new IllegalStateException("An identify is already running.");
        }
        identifying = listener;
        // All listener calls run on the caller's thread before this method returns and no dialog
        // is shown, unlike the Pass SDK, which shows its dialog and reports the result later.
        listener.onReady();
        listener.onStarted();
        identifying = null;
        listener.onFinished(registeredFinger ? identifyStatus : STATUS_USER_CANCELLED);
        listener.onCompleted();
    }

    public void cancelIdentify() {
        if (identifying == null) {
            throw new IllegalStateException("No identify is running.");
        }
        IdentifyListener listener = identifying;
        identifying = null;
        listener.onFinished(STATUS_USER_CANCELLED);
    }

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public interface RegisterListener {
        void onFinished();
    }
}
