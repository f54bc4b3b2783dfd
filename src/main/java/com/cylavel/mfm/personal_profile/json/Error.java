/*
 * JSON model of one validation failure: its message and property name.
 */
package com.cylavel.mfm.personal_profile.json;

import androidx.annotation.Keep;

@Keep
public class Error {
    public String errorMessage;
    public String propertyName;
}
