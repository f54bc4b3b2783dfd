/*
 * Base class for field checks: it copies the field's value, and isValid runs validate and then
 * reports whether error stayed null.
 */
package com.cylavel.mfm.configurable_fields.validation;

import com.cylavel.mfm.configurable_fields.json.Field;

public abstract class FieldValidator
{
	public String error;
	public String value;
	public final Field field;

	FieldValidator(Field field)
	{
		this.field = field;
		value = field.value;
	}

	public boolean isValid()
	{
		validate();
		return error == null;
	}

	abstract void validate();
}
