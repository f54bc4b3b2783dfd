/*
 * Plain data object for a middleware response. It holds an optional error with JSON details, an
 * optional event, an API error code, message and severity fields, a verification status and id,
 * and the two severity labels that messageSeverity can be compared against.
 */
package com.cylavel.mfm;

import androidx.annotation.Keep;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cylavel.mfm.layered_security.json.VerificationStatus;

public class MwResponse {

    public MwError error;

    @Keep
    public static class MwError {
        public ObjectNode details;
        public String type;
        public String code;
        public String message;
    }

    public MwEvent event;

    @Keep
    public static class MwEvent {
        public String type;
        public ObjectNode details;
    }

    public int apiErrorCode;
    public String details;
    public String message;
    public VerificationStatus authorizationStatus;
    public static final String INFO_MESSAGE_SEVERITY = "Info";
    public static final String ERROR_MESSAGE_SEVERITY = "Error";
    public String messageSeverity;
    public String verificationId;

    @Keep
    public static class ErrorDetails {
        public String propertyName;
        public String errorMessage;
    }
}
