/*
 * Wizard service bound to one auth session that carries a session token between calls: each
 * request is sent with the token held in authSession.email, and the token in the response replaces
 * it for the next request.
 */
package com.cylavel.mfm.configurable_fields;

import com.cylavel.mfm.auth.AuthSessionScoped;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.configurable_fields.json.WizardRequest;
import com.cylavel.mfm.configurable_fields.json.WizardResponse;

import javax.inject.Inject;

@AuthSessionScoped
class AuthWizardService extends ConfigurableWizardService
{
	@Inject
	private AuthSessionState authSession;

	@Inject
	private AuthWizardService()
	{
		super(null);
	}

	@Override
	<T extends WizardResponse>
	T sendRequest(String method, WizardRequest request, Class<T> type)
	{
		request.session = authSession.email;
		T response = super.sendRequest(method, request, type);
		authSession.email = response.session;
		return response;
	}
}
