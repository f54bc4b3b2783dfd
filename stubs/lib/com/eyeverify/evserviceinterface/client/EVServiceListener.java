// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client;

import java.util.Map;

/**
 * Callbacks from a client: capture window, SDK events and capture results.
 */
public interface EVServiceListener {
    void handleEvent(int eventCode, Map<String, String> data);

    void enrollmentCompleted(EVEnrollCompletion completion);

    void verificationCompleted(EVVerifyCompletion completion);

    void registrationCompleted(EVRegisterCompletion completion);

    void onMonitorLog(EVMonitorLogData data);

    void onServiceAvailable();

    void onWindowAdded();

    void onWindowRemoved();

    void onWindowFailure();

    void onShowDarkScreen();

    void onHideDarkScreen();
}
