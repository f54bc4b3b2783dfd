// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client.event;

public interface EVEyeStatusChangedListener {
    void handleEvent(EVEyeStatusChangedEvent event);
}
