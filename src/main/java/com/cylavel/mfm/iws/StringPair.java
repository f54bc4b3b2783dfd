/*
 * Holds two strings, both marked non-null; the fields are final and set only by the constructor.
 */
package com.cylavel.mfm.iws;

import javax.annotation.Nonnull;

public class StringPair {
    @Nonnull
    public final String first;
    @Nonnull
    public final String second;

    public StringPair(@Nonnull String first, @Nonnull String second) {
        this.first = first;
        this.second = second;
    }
}
