/*
 * Request that submits a step's field values for one wizard, each value pairing a field id with
 * its entered text.
 */
package com.cylavel.mfm.configurable_fields.json;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Keep
public class SubmitStepRequest extends WizardRequest
{
	public List<Value> values;

	public SubmitStepRequest(String wizardId, Collection<Value> values)
	{
		super(wizardId);
		// Copies the collection into a new list, so later changes to the caller's collection do
		// not alter the request.
		this.values = new ArrayList<>(values);
	}

	@Keep
	public static class Value
	{
		public String fieldId;
		public String value;

		public Value(String fieldId, String value)
		{
			this.fieldId = fieldId;
			this.value = value;
		}
	}
}
