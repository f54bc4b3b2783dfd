// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client.event;

import com.eyeverify.evserviceinterface.constants.EVEnums;

public class EVEyeStatusChangedEvent {
    private final EVEnums.EyeStatus eyeStatus;

    public EVEyeStatusChangedEvent(EVEnums.EyeStatus eyeStatus) {
        this.eyeStatus = eyeStatus;
    }

    public EVEnums.EyeStatus getEyeStatus() {
        return eyeStatus;
    }
}
