// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client;

/**
 * A capture was requested while another one is running.
 */
public class EVServiceBusyException extends EVServiceException {
    public EVServiceBusyException(String message) {
        super(message);
    }
}
