/*
 * Wizard response that also carries the current event step.
 */
package com.cylavel.mfm.configurable_fields.json;

public class GetStateResponse extends WizardResponse
{
	public EventStep step;
}
