// Stand-in for the Samsung Pass SDK (not served on Maven Central), for local runs.
package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Entry point that reports which Pass features the device has. The stand-in device has none
 * unless a test sets {@link #featuresEnabled}.
 */
public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;
    public static final int DEVICE_FINGERPRINT_CUSTOMIZED_DIALOG = 2;

    /** Whether the device has the Pass fingerprint features; tests set it. */
    public static volatile boolean featuresEnabled;

    private boolean initialized;

    public void initialize(Context context) {
        // The context is ignored and nothing is thrown, unlike the Pass SDK, which throws
        // SsdkUnsupportedException on devices it does not support.
        initialized = true;
    }

    public boolean isFeatureEnabled(int feature) {
        if (!initialized) {
            throw new IllegalStateException("initialize() was not called");
        }
        return featuresEnabled && (feature == DEVICE_FINGERPRINT || feature == DEVICE_FINGERPRINT_CUSTOMIZED_DIALOG);
    }
}
