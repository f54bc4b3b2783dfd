package com.cylavel.mfm.layered_security;

/**
 * Thrown when the step verification fails to complete successfully.
 */
public class AuthorizationException extends RuntimeException {
    /**
     * Never SUCCESS when thrown; carries why verification ended.
     */
    public final AuthorizationResult result;

    public AuthorizationException(AuthorizationResult result) {
        this.result = result;
    }
}
