/*
 * Answer option holding key and value strings, bound to JSON keys of the same names.
 */
package com.cylavel.mfm.layered_security.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class LsAnswer {
    @JsonProperty("key")
    public String key;
    @JsonProperty("value")
    public String value;
}
