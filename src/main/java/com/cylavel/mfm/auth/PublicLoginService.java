/*
 * Gets a public-scope token from the middleware auth endpoint, using device info and the
 * device-security block but no user credentials. Each call sends a new request without caching,
 * and BearerAuthInterceptor calls it for every HTTP attempt. Failures are not stored, so a later
 * call always tries again.
 */
package com.cylavel.mfm.auth;

import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.ActivationId;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.ParamMap;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.auth.json.AuthRequest;
import com.cylavel.mfm.auth.json.AuthResponse;
import com.cylavel.mfm.iws.IwsScoped;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.push_notifications.PushTokenProvider;

import javax.inject.Inject;

@IwsScoped
public class PublicLoginService {
	@Inject
	private Settings2 accountsProvider;

	@ActivationId
	@Inject
	private String activationId;

	@Inject
	private ParamMap headers;

	@Inject
	private DeviceSecurityFactory deviceSecurity;

	@Inject
	private PushTokenProvider pushTokenProvider;

	public AuthResponse login() {
		if (accountsProvider.middlewareUrl == null) {
			throw new ServiceException(
				"This app version requires the MFM middleware. Please configure this URL to proceed with login."
			);
		}

		// Reuses the same request builder as the user login, differing only in scope.
		AuthRequest request = MwMultiStepAuthService.buildAuthRequest(
			AuthScope.PUBLIC,
			headers.getValues(),
			activationId,
			pushTokenProvider.get()
		);

		request.deviceSecurity = deviceSecurity.createDeviceSecurityInfo();

		HttpResponse response = MwMultiStepAuthService.postAuthRequest(
			accountsProvider.middlewareUrl,
			request,
			headers.getValues()
		).bufferBody();

		if (!response.isSuccessful()) {
			String message = MwMultiStepAuthService.extractErrorMessage(response);

			// Any unsuccessful status throws; with no parsable error message the exception carries
			// no text.
			throw message == null ?
				new RuntimeException() :
				new ServiceException(response.statusCode, message);
		}

		return MwRestClient.fromJson(response.body.text(), AuthResponse.class);
	}
}
