/*
 * A final field exposes this value, and injection may fill it with null.
 */
package com.cylavel.mfm.auth;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Holds an injected nullable string.
 */
public class NullableValue {

    @Nullable
    public final String value;

    @Inject
    NullableValue(@Nullable String value) {
        this.value = value;
    }

}
