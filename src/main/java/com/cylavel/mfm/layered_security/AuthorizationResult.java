/*
 * Outcome of a verification: passed, failed, or cancelled by the user.
 */
package com.cylavel.mfm.layered_security;

public enum AuthorizationResult {
    SUCCESS,
    FAILED,
    USER_CANCELED
}
