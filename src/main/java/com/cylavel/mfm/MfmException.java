package com.cylavel.mfm;

/**
 * Checked exception wrapping a cause.
 */
public class MfmException extends Exception {
	
	/**
	 * Wraps any throwable so callers can declare a single checked type.
	 */
	public MfmException(Throwable cause) {
		super(cause);
	}
	
}
