/*
 * One phone number entry from JSON, holding id, type and value, with enabled bound from the
 * IsEnable key.
 */
package com.cylavel.mfm.layered_security.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class PhoneNumber {

    public String id;
    public String type;
    public String value;

    @JsonProperty("IsEnable")
    public boolean enabled;
}
