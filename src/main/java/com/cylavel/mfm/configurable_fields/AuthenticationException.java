/*
 * Failure raised by ConfigurableFieldsAuthenticator when the verification wizard ends without
 * success.
 */
package com.cylavel.mfm.configurable_fields;

import com.cylavel.mfm.ServiceException;

public class AuthenticationException extends ServiceException
{
	AuthenticationException(String message)
	{
		super(message);
	}
}
