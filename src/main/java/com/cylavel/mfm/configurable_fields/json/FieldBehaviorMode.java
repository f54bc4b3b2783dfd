/*
 * Lists how a field may behave: required, read-only, editable or optional.
 */
package com.cylavel.mfm.configurable_fields.json;

import androidx.annotation.Keep;

@Keep
public enum FieldBehaviorMode
{
	REQUIRED,
	READONLY,
	EDITABLE,
	OPTIONAL;
}
