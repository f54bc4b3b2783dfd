/*
 * HTTP client that adds a "Token" authorization header obtained with basic-auth credentials from
 * baseUrl/tenant/token. The member-scoped factory keeps one client per base URL, so the cached
 * token is shared by every caller of that URL. On an expired-token 401 the token is dropped and
 * the call retried once.
 */
package com.cylavel.mfm.auth;

import com.cylavel.common.lang.JsonUtils;
import com.cylavel.common.lang.http.HttpCall;
import com.cylavel.common.lang.http.HttpClient;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.common.system.ContextStack;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.ServiceStatus;
import com.cylavel.mfm.SessionInfo;
import com.cylavel.mfm.iws.Settings2;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import org.json.JSONArray;
import org.json.JSONException;

public final class TokenClient implements HttpClient {
	@MemberScoped
	public static class TokenClientFactory {
		@Inject
		private Provider<TokenClient> tokenClientProvider;

		/**
		 * Keyed by base URL; the first tokenFor call creates and configures the client, and later
		 * calls return that same instance.
		 */
		private final Map<String, TokenClient> tokenCache = new HashMap<String, TokenClient>();

		public TokenClient tokenFor(String baseUrl) {
			TokenClient result = tokenCache.get(baseUrl);
			if (result == null) {
				result = tokenClientProvider.get();
				result.baseUrl = baseUrl;
				tokenCache.put(baseUrl, result);
			}
			return result;
		}
	}

	private String baseUrl;

	@Inject
	private SessionInfo credentials;

	@Inject
	private MemberCredentials account;

	private final String tenant;

	private String token;

	@Inject
	private TokenClient(Settings2 settings) {
		this.tenant = settings.tenant;
	}

	@Override
	public HttpResponse execute(HttpCall call) {
		return executeWithRetry(call, true);
	}

	private HttpResponse executeWithRetry(HttpCall call, boolean retry) {
		final String token;
		boolean refresh;
		synchronized (this) {
			// Retrying is allowed only when a token was cached before this call; a freshly fetched
			// token that gets rejected is returned without a retry.
			refresh = retry && this.token != null;
			fetchToken();
			// Fetching under the instance lock makes concurrent callers wait for one token request
			// instead of each sending their own.
			call.request.addHeader("Authorization", "Token " + this.token);
			token = this.token;
		}

		HttpResponse response = call.execute().bufferBody();
		if (
			refresh && response.isUnauthorized() &&
			TOKEN_EXPIRED_CODE.equals(JsonUtils.getValue(response.body.text(), "ErrorCode"))
		) {
			synchronized (this) {
				// The token is cleared only if no other thread has replaced it meanwhile, so a
				// newer valid token is not thrown away.
				if (token.equals(this.token)) {
					this.token = null;
				}
			}
			return executeWithRetry(call, false);
		}

		return response;
	}

	private void fetchToken() {
		if (token != null) {
			return;
		}

		ContextStack.push(ServiceStatus.AUTHENTICATING);
		try {
			HttpRequest request = new HttpRequest(baseUrl + "/" + tenant + "/token").setBasicAuth(
				credentials.getUsername(),
				account.getPassphrase()
			);

			String response = request.executeForString();

			// Wrapping the body in brackets lets a bare JSON string parse; for example, "abc" with
			// quotes becomes ["abc"] and yields abc.
			JSONArray array = new JSONArray("[" + response + "]");
			token = array.getString(0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		} finally {
			ContextStack.popValue();
		}
	}

	private static final Integer TOKEN_EXPIRED_CODE = 40102;
}
