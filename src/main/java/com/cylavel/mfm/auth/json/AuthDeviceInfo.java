/*
 * Device description sent with AuthRequest. @Keep stops code shrinking from removing or renaming
 * the public fields, which the JSON mapping reads by name.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

@Keep
public class AuthDeviceInfo {

    public String userAgent;

    /**
     * Unique Device ID.
     */
    public String uniqueId;

    public String appVersion;

    public String os;

    public String osVersion;

    public String model;

    public String installationId;

    public String pushToken;

    public String platform;

    public String manufacturer;

    public String make;

}
