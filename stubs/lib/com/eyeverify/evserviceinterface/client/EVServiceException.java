// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client;

public class EVServiceException extends Exception {
    public EVServiceException(String message) {
        super(message);
    }
}
