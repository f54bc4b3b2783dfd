/*
 * Runs the user-scoped login against the middleware auth endpoint and drives the follow-up steps
 * it may ask for. login builds the first request with device info and a signed device-security
 * block. sendAuthRequest posts every request, picks the response type from iwsConfig.multiStepAuth
 * and keeps the returned session, so the pin, agreement and account steps continue it.
 * ensureAuthorized is the 401 path of TokenInterceptor: it logs in again with the refresh token,
 * answers an account-selection step itself and stores the new token. The sticky last error and the
 * current session are shared across calls under lock.
 */
package com.cylavel.mfm.auth;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.http.HttpMethod;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.common.system.ContextStack;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.ActivationId;
import com.cylavel.mfm.AppRuntimeException2;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.ParamMap;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.ServiceStatus;
import com.cylavel.mfm.SessionInfo;
import com.cylavel.mfm.auth.json.AgreementAuthSessionRequest;
import com.cylavel.mfm.auth.json.AsAuthSessionRequest;
import com.cylavel.mfm.auth.json.AuthDeviceInfo;
import com.cylavel.mfm.auth.json.AuthRequest;
import com.cylavel.mfm.auth.json.AuthResponse;
import com.cylavel.mfm.auth.json.AuthResponse2;
import com.cylavel.mfm.auth.json.AuthResponse3;
import com.cylavel.mfm.auth.json.AuthSessionRequest;
import com.cylavel.mfm.auth.json.AuthUserInfo;
import com.cylavel.mfm.auth.json.ErrorResponse;
import com.cylavel.mfm.auth.json.MemberAccount;
import com.cylavel.mfm.auth.json.PinAuthSessionRequest;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.OfxUtil;
import com.cylavel.mfm.push_notifications.PushTokenProvider;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

@UserScoped
public class MwMultiStepAuthService {
	/**
	 * DEVICE_SECURITY has no case in login's switch, so it adds no credential fields and relies on
	 * the device-security block that every login attaches.
	 */
	public enum AuthType {
		NORMAL,
		DEVICE_SECURITY,
		REFRESH_TOKEN,
		WIZARD_FLOW
	}

	@Inject
	private Settings2 iwsConfig;

	@ActivationId
	@Inject
	private String activationId;

	@Inject
	private ParamMap headers;

	@Inject
	private SessionInfo credentials;

	@Inject
	private AccountRegistry memberAccountStore;

	@Inject
	private DeviceSecurityFactory deviceSecurity;

	@Inject
	private Provider<AbstractTokenManager> memberTokenStoreProvider;

	@Inject
	private AuthSessionManager memberScope;

	@Inject
	private Provider<MemberCredentials> accountSelectionProvider;

	@Inject
	private Provider<AuthSessionState> sessionStateProvider;

	@Inject
	private PushTokenProvider pushTokenProvider;

	@Inject
	private AgreementStore agreementStore;

	/**
	 * Set only by a 401 on a login request; nothing in this class resets it, so once set every
	 * later login fails at once.
	 */
	private String lastAuthError;

	/**
	 * Session id from the last successful response, sent by the agreement, pin and account steps.
	 */
	private String session;

	/**
	 * Guards lastAuthError and session; ensureAuthorized locks on the instance instead, which is a
	 * separate lock.
	 */
	private final Object lock = new Object();

	public AuthResponse login(AuthType authType) {
		synchronized (lock) {
			// Fails fast with the stored message instead of sending credentials the server already
			// rejected.
			if (lastAuthError != null) {
				throw new ServiceException(401, lastAuthError);
			}
		}

		if (iwsConfig.middlewareUrl == null) {
			throw new ServiceException(
				"This app version requires the MFM middleware. Please configure this URL to proceed with login."
			);
		}

		AuthRequest authRequest =
			buildAuthRequest(AuthScope.OFX, headers.getValues(), activationId, pushTokenProvider.get());
		// WIZARD_FLOW only marks the flow type, and REFRESH_TOKEN sends the session key as the
		// refresh token.
		switch (authType) {
			case NORMAL:
				authRequest.login = credentials.getUsername();
				authRequest.password = credentials.getToken();
				break;

			case WIZARD_FLOW:
				authRequest.authFlowType = "Wizard";
				break;

			case REFRESH_TOKEN:
				authRequest.refreshToken = credentials.getSessionKey();
				break;
		}

		authRequest.localUserData = new AuthUserInfo();
		// In ensureAuthorized the agreement store has just set this to ACCEPTED, so a refresh
		// login reports the agreement as accepted.
		authRequest.localUserData.agreementStatus = sessionStateProvider.get().agreementStatus;

		// May be null when the key or signing step failed; the request is sent anyway.
		authRequest.deviceSecurity = deviceSecurity.createDeviceSecurityInfo();

		// saveLastError is true only here, so only a rejected login becomes sticky.
		return sendAuthRequest(authRequest, true);
	}

	/**
	 * Synchronized so concurrent 401 handlers run the refresh one at a time; the token argument is
	 * the one the server just rejected.
	 */
	synchronized void ensureAuthorized(String token) {
		com.google.common.base.Preconditions.checkState(memberScope.isActive(), "Member scope must be active");

		AbstractTokenManager tokenStore = memberTokenStoreProvider.get();
		// Returns without refreshing when the store already holds a fresh token other than the
		// rejected one.
		if (tokenStore.isTokenReplaced(token)) {
			return;
		}

		// The store is restarted below and cleared on every exit, so an active scope at entry
		// makes this refuse with 401 instead of nesting a refresh.
		if (agreementStore.isActive()) {
			throw new ServiceException(401, "Authorization required. Please login to the application");
		}
		agreementStore.setAgreementStatus(AgreementStatus.ACCEPTED);

		AuthResponse authResult;
		try {
			authResult = login(AuthType.REFRESH_TOKEN);
		} catch (RuntimeException e) {
			agreementStore.clear();
			throw e;
		}

		AuthExtraAction extraAction = authResult.extraActionId;
		// The server asks which account to continue with; the currently selected accountId is sent
		// back, and with none selected the caller must let the user choose.
		if (extraAction == AuthExtraAction.ACCOUNT_SELECTOR) {
			if (accountSelectionProvider.get().accountId == null) {
				agreementStore.clear();
				throw new AccountSelectionRequiredException();
			}
			try {
				authResult = authenticateWithAccount(accountSelectionProvider.get().accountId);
			} catch (RuntimeException e) {
				agreementStore.clear();
				throw e;
			}
			extraAction = authResult.extraActionId;
		}

		// Any step still pending after account selection, such as a pin or agreement, cannot be
		// completed here, so the refresh fails with 401.
		if (extraAction != null) {
			// another interactive step is required
			agreementStore.clear();
			throw new ServiceException(401, "Authorization required. Please login to the application");
		}

		agreementStore.clear();

		if (iwsConfig.multiStepAuth) {
			// check if selected account is valid
			if (
				authResult.memberAccounts == null ||
				!containsAccount(authResult.memberAccounts, accountSelectionProvider.get().accountId)
			) {
				throw new ServiceException(401, "Authorization required. Please login to the application");
			}

			memberAccountStore.setAccounts(authResult.memberAccounts);
		}

		AuthToken token2 = tokenStore.getToken();
		// The login name is kept from the old token; only the token value and expiry come from the
		// response.
		tokenStore.restoreToken(new AuthToken(authResult.token, token2.login, authResult.expiresIn));
	}

	/**
	 * Skips null accounts and null numbers; a null accountNumber never matches, so the result is
	 * false.
	 */
	private boolean containsAccount(List<MemberAccount> accounts, String accountNumber) {
		for (MemberAccount account : accounts) {
			if (account == null || account.number == null) {
				continue;
			}

			if (account.number.equals(accountNumber)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared with PublicLoginService. Device fields come from the header map by key, and a missing
	 * key leaves that field null. The scope is sent lowercased, so PUBLIC becomes "public".
	 */
	static AuthRequest buildAuthRequest(AuthScope scope, Map<String, String> headers, String activationId, String pushToken) {
		AuthRequest result = new AuthRequest();

		result.activationId = activationId;
		result.scope = scope.name().toLowerCase();

		AuthDeviceInfo device = new AuthDeviceInfo();
		device.platform = "android";
		device.appVersion = headers.get("X-AppVersion");
		device.installationId = OfxUtil.clientUid;
		device.uniqueId = headers.get("X-DeviceUniqueId");
		device.manufacturer = headers.get("X-DeviceManufacturer");
		device.make = headers.get("X-DeviceMake");
		device.model = headers.get("X-DeviceModel");
		device.os = headers.get("X-DeviceOsName");
		device.osVersion = headers.get("X-DeviceOsVersion");
		device.userAgent = headers.get("UserAgent");
		device.pushToken = pushToken;
		result.device = device;

		return result;
	}

	/**
	 * The step methods pass saveLastError false, so a rejected pin or agreement does not block
	 * later logins.
	 */
	public AuthResponse authenticateWithAgreement(AgreementStatus acceptance) {
		AgreementAuthSessionRequest request = new AgreementAuthSessionRequest();
		request.acceptance = acceptance;
		request.session = session;
		return sendAuthRequest(request, false);
	}

	/**
	 * Unlike the stored-session steps, this and authenticateWithChannel take the session as an
	 * argument.
	 */
	public AuthResponse authenticateWithSession(String session) {
		AuthSessionRequest request = new AuthSessionRequest();
		request.session = session;
		return sendAuthRequest(request, false);
	}

	public AuthResponse authenticateWithPin(String pin) {
		PinAuthSessionRequest request = new PinAuthSessionRequest();
		request.pin = pin;
		request.session = session;
		return sendAuthRequest(request, false);
	}

	public AuthResponse authenticateWithChannel(String channelId, String session) {
		PinAuthSessionRequest request = new PinAuthSessionRequest();
		request.channelId = channelId;
		request.session = session;
		return sendAuthRequest(request, false);
	}

	public AuthResponse authenticateWithAccount(String dsMember) {

		AsAuthSessionRequest request = new AsAuthSessionRequest();
		request.dsMember = dsMember;
		request.session = session;
		return sendAuthRequest(request, false);
	}

	/**
	 * The body is buffered so it can be read several times: once for parsing, and again by
	 * extractErrorMessage and isBlockedByWarnings.
	 */
	private AuthResponse sendAuthRequest(Object request, boolean saveLastError) {
		HttpResponse response = postAuthRequest(iwsConfig.middlewareUrl, request, headers.getValues()).bufferBody();

		if (response.isSuccessful()) {
			String json = response.body.text();
			AuthResponse authResponse = MwRestClient.fromJson(json, AuthResponse.class);
			// A first parse reads only extraActionId. In multi-step mode a final response is
			// parsed again as AuthResponse3 with a typed error; otherwise it is parsed as
			// AuthResponse2 with a plain error string.
			if (iwsConfig.multiStepAuth && authResponse.extraActionId == null) {
				authResponse = MwRestClient.fromJson(json, AuthResponse3.class);
				AuthResponse3 authResult = (AuthResponse3) authResponse;
				if (authResult.error != null) {
					if ("OtpChannelsNotFoundError".equals(authResult.error.type)) {
						throw new AuthException();
					} else if ("OtpDeliveryError".equals(authResult.error.type)) {
						throw new AuthStateException();
					} else {
						throw new ServiceException(authResult.error.message);
					}
				}
			} else {
				authResponse = MwRestClient.fromJson(json, AuthResponse2.class);
				AuthResponse2 authResult = (AuthResponse2) authResponse;
				if (authResult.error != null) {
					throw new ServiceException(authResult.error);
				}
			}

			// Runs only when no error field was set; a failed step keeps the previous session.
			synchronized (lock) {
				session = authResponse.session;
			}

			return authResponse;
		}

		String message = extractErrorMessage(response);

		// Checked before the 401 branch, so an expired session never sets lastAuthError.
		if ("Authentication session is expired".equals(message)) {
			throw new AuthServiceError(response.statusCode, message);
		}

		if (response.isUnauthorized()) {
			if (saveLastError) {
				synchronized (lock) {
					// With no parsable message, for example a 401 with an empty body, the stored
					// text is "Authentication failed (HTTP 401)".
					lastAuthError = LangUtils.firstNonNull(message, "Authentication failed (HTTP 401)");
				}
			}

			if (isBlockedByWarnings(response)) {
				throw new AppRuntimeException2(message);
			}

			// Prefers any earlier sticky error over this response's message, even for step
			// requests.
			throw new AuthRejectedException(response.statusCode, LangUtils.firstNonNull(lastAuthError, message));
		} else {
			if (response.statusCode == 500) {
				// Every 500 uses the configured message; when that and the parsed message are both
				// null, a bare RuntimeException is thrown.
				message = iwsConfig.msgHttp500;
			}

			throw message == null ? new RuntimeException() : new ServiceException(response.statusCode, message);
		}
	}

	/**
	 * Posts to the separate refresh endpoint with a body of the form {"RefreshToken": value}. It
	 * neither stores a session nor sets lastAuthError.
	 */
	AuthResponse refreshToken(String refreshToken) {
		Map<String, String> hdrs = headers.getValues();

		HttpResponse response =
			new HttpRequest(TextUtils2.concat(iwsConfig.middlewareUrl, MwRestClient.apiVersion() + "/rest/refresh"))
				.setMediaType(HttpRequest.JSON)
				.addHeader("Latitude", hdrs.get("X-Latitude"))
				.addHeader("Longitude", hdrs.get("X-Longitude"))
				.setBody(new JsonBuilder().put("RefreshToken", refreshToken).toString())
				.setMethod(HttpMethod.POST)
				.execute()
				.bufferBody();

		if (!response.isSuccessful()) {
			String message = extractErrorMessage(response);

			throw message == null ? new RuntimeException() : new RuntimeException(message);
		}

		return MwRestClient.fromJson(response.body.text(), AuthResponse.class);
	}

	/**
	 * Copies X-Latitude and X-Longitude into the Latitude and Longitude headers.
	 */
	static HttpResponse postAuthRequest(String endpint, Object model, Map<String, String> headers) {
		String body = MwRestClient.toJson(model);

		HttpRequest request = new HttpRequest(TextUtils2.concat(endpint, MwRestClient.apiVersion() + "/rest/auth"))
			.setMediaType(HttpRequest.JSON)
			.addHeader("Latitude", headers.get("X-Latitude"))
			.addHeader("Longitude", headers.get("X-Longitude"))
			.setBody(body)
			.setMethod(HttpMethod.POST);

		// AUTHENTICATING stays on the context stack only while the request runs, and the finally
		// block pops it even when execute throws.
		ContextStack.push(ServiceStatus.AUTHENTICATING);
		try {
			return request.execute();
		} finally {
			ContextStack.popValue();
		}
	}

	/**
	 * Returns reason when present, else the first errors entry; for
	 * {"errors":[{"errorMessage":"x"}]} it returns "x". Bad JSON, a null list or an empty list all
	 * give null.
	 */
	static String extractErrorMessage(HttpResponse response) {
		try {
			ErrorResponse r = MwRestClient.fromJson(response.body.text(), ErrorResponse.class);
			return r.reason == null ? r.errors.get(0).errorMessage : r.reason;
		} catch (Throwable err) {
			return null;
		}
	}

	private static boolean isBlockedByWarnings(HttpResponse response) {
		try {
			ErrorResponse r = MwRestClient.fromJson(response.body.text(), ErrorResponse.class);
			return "DS:BlockedByWarningCodesOnMemberAccounts".equals(r.code);
		} catch (Throwable e) {
			return false;
		}
	}
}
