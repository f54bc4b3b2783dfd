/*
 * Wraps any Throwable as a RuntimeException; getCause returns the original.
 */
package com.cylavel.common.lang;

/**
 * A checked exception thrown unchecked.
 */
public class UncheckedException extends RuntimeException {
    public UncheckedException(Throwable cause) {
        super(cause);
    }
}
