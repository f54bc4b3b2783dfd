/*
 * Unchecked exception with no message or cause, for authentication failures.
 */
package com.cylavel.mfm.auth;

@SuppressWarnings("serial")
public class AuthException extends RuntimeException {

}
