/*
 * Serializable payload of a quick login push notification.
 */
package com.cylavel.mfm.push_notifications.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@Keep
public class QuickLoginPayload implements Serializable {

    public String pushNotificationToken;

    /**
     * Bound from the JSON property "Username" rather than from the field name.
     */
    @JsonProperty("Username")
    public String caseInsensitiveUsername;

    public String biometricClientDevice;

    public String originalClientSession;
}
