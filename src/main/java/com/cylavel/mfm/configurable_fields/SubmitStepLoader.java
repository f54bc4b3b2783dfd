/*
 * Background task that submits one step's values through the wizard service passed in and keeps
 * the reply for isWizardFinished.
 */
package com.cylavel.mfm.configurable_fields;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.configurable_fields.json.SubmitStepRequest;
import com.cylavel.mfm.configurable_fields.json.WizardResponse;
import org.apache.commons.lang3.BooleanUtils;

@RecordScoped
public class SubmitStepLoader extends BackgroundTask
{
	private final ConfigurableWizardService wizardService;
	private WizardResponse response;

	@Override
	protected void onRun(Object input)
	{
		submit((SubmitStepRequest) input);
	}

	SubmitStepLoader(ConfigurableWizardService wizardService)
	{
		this.wizardService = wizardService;
	}

	protected void submit(SubmitStepRequest request)
	{
		response = wizardService.submitStep(request);
	}

	/**
	 * False before any reply arrives and when the reply's wizardFinished is null or false.
	 */
	boolean isWizardFinished()
	{
		return response != null && BooleanUtils.isTrue(response.wizardFinished);
	}
}
