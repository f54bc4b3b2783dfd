/*
 * Server-reported form errors, collected by ConfigurableWizardService and shown per field by the
 * wizard screen.
 */
package com.cylavel.mfm.configurable_fields;

import com.cylavel.mfm.ServiceException;

import java.util.ArrayList;
import java.util.List;

class ValidationException extends ServiceException
{
	static class FieldError
	{
		String fieldName;
		String message;

		FieldError(String fieldName, String message)
		{
			this.fieldName = fieldName;
			this.message = message;
		}
	}

	/**
	 * A null fieldName marks an error that belongs to no field.
	 */
	List<FieldError> errors = new ArrayList<>();

	ValidationException()
	{
		super("Authorization failed");
	}
}
