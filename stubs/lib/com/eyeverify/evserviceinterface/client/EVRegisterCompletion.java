// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client;

/**
 * Result of a device registration; the stand-in registers nothing.
 */
public class EVRegisterCompletion {
}
