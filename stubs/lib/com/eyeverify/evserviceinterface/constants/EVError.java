// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.constants;

/**
 * Problems a compliance check reports.
 */
public enum EVError {
    EVInvalidLicenseError("The eye scan licence is not valid."),
    EVUnsupportedDeviceError("This device does not support eye scan.");

    private final String description;

    EVError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
