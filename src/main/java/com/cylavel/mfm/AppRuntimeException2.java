/*
 * Unchecked exception built from a message alone, with a null cause.
 */
package com.cylavel.mfm;

public class AppRuntimeException2 extends RuntimeException {
    public AppRuntimeException2(String message) {
        super(message, null);
    }
}
