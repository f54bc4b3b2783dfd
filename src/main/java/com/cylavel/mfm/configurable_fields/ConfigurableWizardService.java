/*
 * Client for the server-side wizard. Each call posts a JSON request naming the wizard to one
 * remote method (reset, getState or submitStep) and parses the reply into the requested response
 * type. Server errors that carry an object of field errors become a ValidationException, so the
 * screen can show them beside the fields; other errors go to the base client's handling.
 */
package com.cylavel.mfm.configurable_fields;

import androidx.annotation.Keep;

import com.cylavel.common.lang.http.HttpClient;
import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.configurable_fields.json.GetStateResponse;
import com.cylavel.mfm.configurable_fields.json.SubmitStepRequest;
import com.cylavel.mfm.configurable_fields.json.WizardRequest;
import com.cylavel.mfm.configurable_fields.json.WizardResponse;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class ConfigurableWizardService extends MwRestClient
{
	@Keep
	public static class ValidationErrorDetails
	{
		public List<MwResponse.ErrorDetails> errors;
	}

	@Inject
	private ConfigurableWizardService()
	{
		super("ConfigurableWizardService");
	}

	/**
	 * Lets subclasses pass their own HTTP client; AuthWizardService passes null.
	 */
	ConfigurableWizardService(@Nullable HttpClient httpClient)
	{
		super("ConfigurableWizardService", httpClient);
	}

	public WizardResponse buildUrl(String wizardId)
	{
		return sendRequest("reset", new WizardRequest(wizardId), WizardResponse.class);
	}

	GetStateResponse getState(String wizardId)
	{
		return sendRequest("getState", new WizardRequest(wizardId), GetStateResponse.class);
	}

	WizardResponse submitStep(SubmitStepRequest request)
	{
		return sendRequest("submitStep", request, WizardResponse.class);
	}

	<T extends WizardResponse>
	T sendRequest(String method, WizardRequest request, Class<T> type)
	{
		// Subclasses override this single funnel to add per-request data, as AuthWizardService
		// does with its session token.
		String text = postTextWith(null, method, toRequestBody(request));
		return fromJson(text, type);
	}

	@Override
	protected void raiseMwError(MwResponse.MwError error)
	{
		if (error.details != null && error.details.isObject())
		{
			// Each propertyName and errorMessage pair becomes one FieldError, in order.
			ValidationErrorDetails details = fromJsonNode(error.details, ValidationErrorDetails.class);
			ValidationException exception = new ValidationException();
			for(MwResponse.ErrorDetails fieldError : details.errors)
				exception.errors.add(new ValidationException.FieldError(fieldError.propertyName, fieldError.errorMessage));
			throw exception;
		}
		super.raiseMwError(error);
	}
}
