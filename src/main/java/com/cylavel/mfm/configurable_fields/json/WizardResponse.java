/*
 * Base wizard response that adds a session string and a finished flag.
 */
package com.cylavel.mfm.configurable_fields.json;

import com.cylavel.mfm.MwResponse;

public class WizardResponse extends MwResponse
{
	public String session;
	public Boolean wizardFinished;
}
