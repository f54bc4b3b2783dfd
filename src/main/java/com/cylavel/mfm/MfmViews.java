/*
 * Static helpers for numeric activation ids: formatId returns its argument unchanged and decodeId
 * returns an empty string whatever it is given.
 */
package com.cylavel.mfm;

/**
 * The encoding of numeric activation ids. Its algorithm hides the IWS server ids and is not
 * reproduced here: numeric ids stay unusable, as the blank fallback URLs in IwsServerAddress
 * leave them. formatId keeps the id as typed, and decodeId gives "", so IwsServerAddress.buildUrl
 * returns null for a numeric id. Non-numeric ids (host[:port][/path]) never come here.
 */
public final class MfmViews {
    private MfmViews() {
    }

    public static String formatId(String activationId) {
        // A null id comes back as null.
        return activationId;
    }

    public static String decodeId(String activationId) {
        return "";
    }
}
