/*
 * Holds the wizard identifier read from a configurable-fields JSON payload.
 */
package com.cylavel.mfm.configurable_fields.json;

import androidx.annotation.Keep;

@Keep
public class ConfigurableFieldsDetails
{
	public String wizardId;
}
