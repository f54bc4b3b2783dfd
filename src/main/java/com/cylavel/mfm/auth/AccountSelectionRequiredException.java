package com.cylavel.mfm.auth;

/**
 * Thrown when no account is selected while the token refresh asks for account selection.
 */
public class AccountSelectionRequiredException extends RuntimeException {
}
