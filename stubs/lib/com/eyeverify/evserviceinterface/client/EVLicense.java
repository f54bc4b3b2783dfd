// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client;

/**
 * Holds the licence certificate the app sets before it creates a client.
 */
public final class EVLicense {
    static String certificate;

    private EVLicense() {
    }

    public static void setLicenseCertificate(String licenseCertificate) {
        certificate = licenseCertificate;
    }
}
