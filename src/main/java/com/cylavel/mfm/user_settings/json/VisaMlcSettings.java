/*
 * Holds the ids, app key, URL and destination id carried in FeatureSettings.visaMlcSettings;
 * destinationId is primitive, so an unset one reads as 0.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

@Keep
public class VisaMlcSettings {
    public String deviceId;
    public String issuerId;
    public String appKey;
    public String mlaUrl;
    public int destinationId;

    public VisaMlcSettings() {
    }

    public VisaMlcSettings(String deviceId, String issuerId, String appKey, String mlaUrl, int destinationId) {
        this.deviceId = deviceId;
        this.issuerId = issuerId;
        this.appKey = appKey;
        this.mlaUrl = mlaUrl;
        this.destinationId = destinationId;
    }
}
