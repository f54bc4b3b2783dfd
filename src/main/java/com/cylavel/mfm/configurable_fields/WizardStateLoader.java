/*
 * Background task that fetches the wizard's current step for a wizard id through the service
 * passed in and holds the reply.
 */
package com.cylavel.mfm.configurable_fields;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.configurable_fields.json.EventStep;
import com.cylavel.mfm.configurable_fields.json.GetStateResponse;

@RecordScoped
public class WizardStateLoader extends BackgroundTask
{
	private final ConfigurableWizardService wizardService;
	private GetStateResponse state;

	@Override
	protected void onRun(Object input)
	{
		loadState((String) input);
	}

	WizardStateLoader(ConfigurableWizardService wizardService)
	{
		this.wizardService = wizardService;
	}

	protected void loadState(String wizardId)
	{
		state = wizardService.getState(wizardId);
	}

	/**
	 * Usable only after a successful run, since state is set only by loadState; a null step means
	 * no step is left.
	 */
	EventStep getStep()
	{
		return state.step;
	}
}
