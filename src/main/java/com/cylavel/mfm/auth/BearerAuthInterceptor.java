/*
 * Adds a bearer token from the public-scope login to each call and retries once on 401. Each
 * attempt calls PublicLoginService.login again, so the retry carries a newly requested token
 * instead of reusing the rejected one.
 */
package com.cylavel.mfm.auth;

import com.cylavel.common.lang.http.HttpCall;
import com.cylavel.common.lang.http.HttpClient;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.auth.json.AuthResponse;
import com.cylavel.mfm.iws.IwsScoped;

import javax.annotation.Nonnull;
import javax.inject.Inject;

@IwsScoped
public class BearerAuthInterceptor implements HttpClient {
	@Inject
	private PublicLoginService tokenStore;

	@Inject
	private ServerClock memberTokenSource;

	@Override
	public HttpResponse execute(HttpCall call) {
		return executeWithRetry(call, true);
	}

	private HttpResponse executeWithRetry(@Nonnull HttpCall call, boolean retry) {
		AuthResponse token = tokenStore.login();
		call.request.addHeader("Authorization", "Bearer " + token.token);

		HttpResponse response = call.execute();
		if (response.isUnauthorized() && retry) {
			// Closing the rejected response before the retry releases it; only the second response
			// goes back to the caller.
			response.close();
			return executeWithRetry(call, false);
		} else {
			return response;
		}
	}
}
