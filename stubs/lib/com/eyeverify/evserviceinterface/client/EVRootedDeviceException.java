// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client;

/**
 * The SDK refuses to run on a rooted device.
 */
public class EVRootedDeviceException extends RuntimeException {
    public EVRootedDeviceException(String message) {
        super(message);
    }
}
