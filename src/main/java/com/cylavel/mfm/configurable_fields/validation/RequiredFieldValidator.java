/*
 * Checks that a required field's value is not blank and meets its minimum length, and sets a
 * localized error otherwise.
 */
package com.cylavel.mfm.configurable_fields.validation;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.configurable_fields.json.Field;
import com.cylavel.mfm.configurable_fields.json.FieldBehaviorMode;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

public class RequiredFieldValidator extends FieldValidator
{
	public RequiredFieldValidator(Field field)
	{
		super(field);
	}

	@Override
	void validate()
	{
		// Fields in any other mode always pass, because error is cleared at the end.
		if (FieldBehaviorMode.REQUIRED.equals(field.fieldBehaviorMode))
		{
			if (StringUtils.isBlank(value))
			{
				error = Android.getString(R.string.configurableFields_fieldIsRequired);
				return;
			}
			else if (field.minLength != 0 && value.length() < field.minLength)
			{
				// A minLength of 0 turns the length check off; with minLength 4, the value "abc"
				// fails and 4 is passed as the minLength argument of the message.
				error = MfmApp.formatResource(R.string.configurableFields_enterMinimum, "minLength", field.minLength);
				return;
			}
		}
		// Clearing here matters because value is public and validate can run again on the same
		// validator after value changes.
		error = null;
	}
}
