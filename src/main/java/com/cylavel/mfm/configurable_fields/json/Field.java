/*
 * Carries one configurable field's data, texts, length limits, enabled flag, behaviour mode and
 * type.
 */
package com.cylavel.mfm.configurable_fields.json;

import androidx.annotation.Keep;

@Keep
public class Field
{
	public String id;
	public String data;
	public String label;
	public String name;
	public String value;
	public String description;
	public Integer minLength;
	public Integer maxLength;
	public Boolean isEnabled;
	public FieldBehaviorMode fieldBehaviorMode;
	public FieldType fieldType;

	/**
	 * Converts the raw type string through FieldType.fromString, so an unrecognised or null name
	 * becomes UNKNOWN instead of failing.
	 */
	public void setFieldType(String value)
	{
		this.fieldType = FieldType.fromString(value);
	}
}
