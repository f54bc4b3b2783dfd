/*
 * Runs the sign-in wizard on the shared configurable-fields screen and talks to the server through
 * the session-bound AuthWizardService. As each step is submitted, onStepResult copies the user
 * name from the UserName step into the auth session. On the PasswordEntry step it stores the
 * credentials and the last logged-in user, so the UserName step has to come first. When the wizard
 * ends, control passes to loginFlow, which becomes the task the base screen waits on. Leaving the
 * screen cancels whatever is running and logs out.
 */
package com.cylavel.mfm.configurable_fields;

import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.SessionInfo;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.configurable_fields.json.EventStep;
import com.cylavel.mfm.configurable_fields.json.Field;
import com.cylavel.mfm.configurable_fields.json.SubmitStepRequest;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.login.ConfigDrivenStep;
import com.cylavel.ofxclmobile.R;

import java.util.List;

import javax.inject.Inject;

public class AuthWizardActivity extends BaseConfigurableFieldsActivity
{
	@Inject
	private SessionInfo credentialManager;
	@Inject
	private AuthSessionState authSession;
	@Inject
	private FinancialInstitution userProfile;
	@Inject
	private ConfigDrivenStep loginFlow;
	@Inject
	private AuthWizardService wizardService;

	public AuthWizardActivity()
	{
		super(UiRegions.authWizardRegion);
	}

	@Override
	protected ConfigurableWizardService goBack()
	{
		return wizardService;
	}

	@Override
	void updateAccountMenuItem()
	{
		// Assigned before the task starts, so onRefreshViews tracks the login run the same way it
		// tracks a wizard request.
		activeLoader = loginFlow;
		loginFlow.executeAndGet();
	}

	@Override
	void onStepResult(EventStep step, List<SubmitStepRequest.Value> values, boolean wizardFinished)
	{
		if ("UserName".equals(step.id))
			authSession.username = findFieldValue("UserName", step, values);
		if ("PasswordEntry".equals(step.id))
		{
			credentialManager.setCredentials(authSession.username, findFieldValue("Password", step, values));
			userProfile.lastLoggedUserId = userProfile.getOrCreateAccount(authSession.username).userName;
		}
		super.onStepResult(step, values, wizardFinished);
	}

	@Override
	protected void handleBackPressedDefault()
	{
		if (activeLoader != null)
		{
			activeLoader.cancelAll();
			finish();
			RootActivity.logoutQuietly();
		}
		else
		{
			DialogBuilder.showMessage(getString(R.string.configurableFields_confirmVerificationCancel),
					() -> cancelAndLogout());
		}
	}

	private void cancelAndLogout()
	{
		if (activeLoader != null)
			activeLoader.cancelAll();
		finish();
		RootActivity.logoutQuietly();
	}

	@Override
	protected void onPostCreateHook()
	{
		handleBackPressedDefault();
	}

	/**
	 * Finds the field with this name in the step, then returns the first submitted value whose
	 * fieldId matches that field's id; returns null if either is missing.
	 */
	private static String findFieldValue(String fieldName, EventStep step, List<SubmitStepRequest.Value> values)
	{
		for (Field field : step.fields)
		{
			if (fieldName.equals(field.name))
				for (SubmitStepRequest.Value value : values)
					if (value.fieldId.equals(field.id))
						return value.value;
		}
		return null;
	}
}
