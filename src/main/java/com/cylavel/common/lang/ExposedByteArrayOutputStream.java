/*
 * ByteArrayOutputStream that exposes its written bytes as a ByteSlice without copying.
 */
package com.cylavel.common.lang;

import java.io.ByteArrayOutputStream;

public class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    public ExposedByteArrayOutputStream() {}

    /**
     * @see ByteArrayOutputStream#ByteArrayOutputStream(int)
     */
    public ExposedByteArrayOutputStream(int size) {
        super(size);
    }

    /**
     * @return A {@link ByteSlice} wrapper for {@link #buf} and {@link #count}
     */
    public ByteSlice toByteSlice() {
        // The slice shares buf: a later reset and write can change it, and growth moves the stream
        // to a new array that the slice no longer sees.
        return new ByteSlice(buf, 0, count);
    }
}
