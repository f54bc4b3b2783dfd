/*
 * POST-only REST client whose send posts an empty request to the base URL; subclasses choose the
 * path and optionally the HTTP client.
 */
package com.cylavel.mfm.auth;

import com.cylavel.common.lang.http.HttpClient;
import com.cylavel.common.lang.http.HttpMethod;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.mfm.MwRestClient;

public class LogoutRequest extends MwRestClient {
	LogoutRequest(String apiPath) {
		super(apiPath);
	}

	LogoutRequest(String apiPath, HttpClient client) {
		super(apiPath, client);
	}

	public void send() {
		HttpRequest request = new HttpRequest(baseUrl);
		request.setMethod(HttpMethod.POST);

		execute(null, request);
	}
}
