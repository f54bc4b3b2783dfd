/*
 * Runs a verification wizard for a caller and blocks until the wizard screen reports a result. It
 * creates a future, registers it in the shared pending list and posts the launch of
 * ConfigurableFieldsActivity to the current activity's state. It then waits on the future, and any
 * result other than SUCCESS becomes an AuthenticationException.
 */
package com.cylavel.mfm.configurable_fields;

import android.app.Activity;

import com.google.common.util.concurrent.SettableFuture;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.ContextFactory;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.auth.UserScoped;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.ui.MfmActivity;

import javax.inject.Inject;

@UserScoped
public class ConfigurableFieldsAuthenticator implements Authenticator
{
	@Inject
	private AppBootstrap pendingResults;

	@Inject
	private ConfigurableFieldsAuthenticator()
	{
	}

	@Override
	public void authenticate(String wizardId)
	{
		ActivityState uiContext = ContextFactory.getCurrent();
		Activity activity = uiContext != null ? uiContext.getActivity() : null;

		ActivityState activityState = activity instanceof MfmActivity ? ((MfmActivity) activity).getActivityState() : null;
		// Without a current MfmActivity nothing is launched, and the method returns normally
		// without an exception.
		if (activityState == null)
			return;

		SettableFuture<AuthorizationResult> result = SettableFuture.create();
		pendingResults.pendingAuthorizations.add(result);

		activityState.post(() -> launchActivity(wizardId, result));

		// Blocks until the wizard activity reports its result
		AuthorizationResult authorizationResult = com.google.common.util.concurrent.Futures.getUnchecked(result);
		// A cancelled future, or one set with an exception, makes getUnchecked above throw instead
		// of reaching this check.
		if (authorizationResult != AuthorizationResult.SUCCESS)
			throw new AuthenticationException("Authentication failed");
	}

	private static void launchActivity(String wizardId, SettableFuture<AuthorizationResult> result)
	{
		ActivityNavigator.create().putExtra(ConfigurableFieldsActivity.wizardIdKey, wizardId)
				.putExtra(ConfigurableFieldsActivity.resultKey, result)
				.start(ConfigurableFieldsActivity.class);
	}
}
