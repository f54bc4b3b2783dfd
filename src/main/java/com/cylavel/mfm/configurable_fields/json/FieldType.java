/*
 * Maps each field-type name string to a constant, with UNKNOWN as the fallback.
 */
package com.cylavel.mfm.configurable_fields.json;

public enum FieldType
{
	UNKNOWN         ("Unknown"),
	TEXT_FIELD_INFO ("TextFieldInfo"),
	LABEL_FIELD_INFO("LabelFieldInfo"),
	READONLY_PERSONAL_SECURITY_IMAGEFIELD_INFO ("ReadonlyPersonalSecurityImageFieldInfo"),
	PASSWORD_FIELD_INFO ("PasswordFieldInfo"),
	PERSONAL_SECURITY_PHRASE_FIELD_INFO ("PersonalSecurityPhraseFieldInfo"),
	HIDDEN_FIELD_INFO ("HiddenFieldInfo");

	final String value;

	FieldType(String value)
	{
		this.value = value;
	}

	/**
	 * Scans values() in declaration order and compares case-insensitively, so "textfieldinfo"
	 * yields TEXT_FIELD_INFO; a null or unmatched string returns UNKNOWN.
	 */
	static FieldType fromString(String value)
	{
		for (FieldType object : values())
		{
			if (object.value.equalsIgnoreCase(value))
			{
				return object;
			}
		}
		return UNKNOWN;
	}
}
