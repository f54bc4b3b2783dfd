/*
 * Authentication-specific ServiceException. Each constructor passes its optional status code,
 * message and cause straight to the matching superclass constructor, so callers choose only which
 * details to attach.
 */
package com.cylavel.mfm.auth;

import com.cylavel.mfm.ServiceException;

@SuppressWarnings("serial")
public class AuthServiceError extends ServiceException {

    public AuthServiceError(String message) {
        super(message);
    }

    public AuthServiceError(Integer statusCode, String message) {
        super(statusCode, message);
    }

    public AuthServiceError(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthServiceError(Integer statusCode, String message, Throwable cause) {
        super(statusCode, message, cause);
    }

}
