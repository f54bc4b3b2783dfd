/*
 * Checked exception for a failed advertisement URL load. One constructor records an error code
 * with a description, the other an HTTP response code, and both end the message with the URL.
 */
package com.cylavel.mfm.targeted_ads;

public class AdLoadException extends Exception {
    private static final String ERROR_MESSAGE = "Failed to load advertisement url";

    public AdLoadException(int errorCode, String description, String urlString) {
        super(ERROR_MESSAGE + ", error code: " + errorCode + ", " + description + ", url: " + urlString);
    }

    public AdLoadException(int responseCode, String urlString) {
        super(ERROR_MESSAGE + ", http response code: " + responseCode + ", url: " + urlString);
    }
}
