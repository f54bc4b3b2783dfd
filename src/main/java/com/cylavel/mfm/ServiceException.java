/*
 * Unchecked service error carrying an optional status code with its message and cause; every
 * constructor funnels into the three-argument one.
 */
package com.cylavel.mfm;

public class ServiceException extends RuntimeException {
    public final Integer statusCode;

    public ServiceException(String message) {
        this(null, message, null);
    }

    public ServiceException(Integer statusCode, String message) {
        this(statusCode, message, null);
    }

    public ServiceException(String message, Throwable cause) {
        this(null, message, cause);
    }

    public ServiceException(Integer statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // No code counts as success, as does 200; 404 does not.
        return statusCode == null || statusCode == 200;
    }
}
