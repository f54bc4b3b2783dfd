/*
 * Base request holding a wizard id and a session, which the constructor leaves null.
 */
package com.cylavel.mfm.configurable_fields.json;

import androidx.annotation.Keep;

@Keep
public class WizardRequest
{
	public String wizardId;
	public String session;

	public WizardRequest(String wizardId)
	{
		this.wizardId = wizardId;
	}
}
