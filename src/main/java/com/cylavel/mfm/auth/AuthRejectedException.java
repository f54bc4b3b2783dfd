package com.cylavel.mfm.auth;

import com.cylavel.mfm.ServiceException;

/**
 * Indicates that the error was provided by the server, and not caused by a networking error.
 */
public class AuthRejectedException extends ServiceException {
	/**
	 * Raised by sendAuthRequest on 401 unless warnings block the account.
	 */
	public AuthRejectedException(int statusCode, String message) { super(statusCode, message); }
}
