/*
 * Identity decoding: decode returns its argument unchanged, so values reach callers exactly as
 * stored, null included.
 */
package com.cylavel.mfm;

/**
 * Decoding of the settings values that the configuration stores encoded (the EFT service
 * credentials). The encoding is not known here: values pass through as stored.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String stored) {
        return stored;
    }
}
