/*
 * Immutable view of a range of a byte array; the array is shared, not copied, so later writes to
 * it show through.
 */
package com.cylavel.common.lang;

import java.io.ByteArrayInputStream;

import org.apache.commons.io.Charsets;

public class ByteSlice {
    public final byte[] bytes;

    public final int offset;

    public final int length;

    /**
     * Bounds are not checked here; offset and length are used as given by both conversions.
     */
    public ByteSlice(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    /**
     * @return A {@link ByteArrayInputStream} for this {@link ByteSlice}
     */
    public ByteArrayInputStream toStream() {
        return new ByteArrayInputStream(bytes, offset, length);
    }

    /**
     * @return A UTF-8 {@link String} for this {@link ByteSlice}
     */
    public String toUtf8String() {
        return new String(bytes, offset, length, Charsets.UTF_8);
    }
}
