// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client;

/**
 * A diagnostic log entry; the stand-in produces none.
 */
public class EVMonitorLogData {
}
