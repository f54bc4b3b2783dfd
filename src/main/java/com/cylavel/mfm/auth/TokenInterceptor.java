package com.cylavel.mfm.auth;

import com.cylavel.common.lang.http.HttpCall;
import com.cylavel.common.lang.http.HttpClient;
import com.cylavel.common.lang.http.HttpResponse;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Adds a bearer token from the injected token manager to each call. On the first 401 it asks
 * MwMultiStepAuthService.ensureAuthorized to refresh and then retries once; exceptions from the
 * refresh reach the caller.
 */
public class TokenInterceptor implements HttpClient {
	@Inject
	private AbstractTokenManager tokenStore;

	@Inject
	private MwMultiStepAuthService authService;

	@Inject
	TokenInterceptor() { }

	@Override
	public HttpResponse execute(@Nonnull HttpCall call) {
		return executeWithRetry(call, true);
	}

	private HttpResponse executeWithRetry(@Nonnull HttpCall call, boolean retry) {
		AuthToken authToken = tokenStore.getToken();
		String token = authToken.token;
		call.request.addHeader("Authorization", "Bearer " + token);

		HttpResponse response = call.execute();
		if (response.isUnauthorized() && retry) {
			response.close();
			// Passes the rejected token so the refresh can detect that another call already
			// replaced it.
			authService.ensureAuthorized(token);
			return executeWithRetry(call, false);
		} else {
			return response;
		}
	}

	public AbstractTokenManager getTokenStore() {
		return tokenStore;
	}
}
