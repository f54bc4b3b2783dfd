/*
 * Wraps an IOException, or carries a message, in an unchecked exception so I/O failures need no
 * throws clause.
 */
package com.cylavel.common.lang;

import java.io.IOException;

/**
 * An I/O failure thrown unchecked.
 */
public class RuntimeIOException extends RuntimeException {
    public RuntimeIOException(IOException cause) {
        super(cause);
    }

    public RuntimeIOException(String message) {
        super(message);
    }
}
