/*
 * Error body with an overall code and reason, plus one ErrorProperty for each rejected input
 * property.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ErrorResponse {

    public String code;

    public String reason;

    public List<ErrorProperty> errors;

    @Keep
    public static class ErrorProperty {
        public String propertyName;

        public String errorMessage;
    }

}
