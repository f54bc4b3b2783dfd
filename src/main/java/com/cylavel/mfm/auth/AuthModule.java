/*
 * Guice bindings that pick each auth implementation from Settings2.multiStepAuth: the user-scoped
 * variants when it is true, the member or public variants when false. Each choice goes through a
 * Provider, so only the chosen implementation is built. The methods are not scoped, so the flag is
 * read again on each injection.
 */
package com.cylavel.mfm.auth;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.cylavel.mfm.iws.Settings2;

import javax.inject.Provider;

public class AuthModule extends AbstractModule {

	@Override
	protected void configure() {}

	@Provides
	private TokenInterceptor provideMemberAuthInterceptor(
		Settings2 settings,
		Provider<PublicMemberInterceptor> publicMemberAuth,
		Provider<UserTokenInterceptor> userTokenAuth
	) {
		return settings.multiStepAuth ? userTokenAuth.get() : publicMemberAuth.get();
	}

	@Provides
	private AbstractTokenManager provideMemberTokenStore(
		Settings2 settings,
		Provider<MemberTokenManager> memberLoginToken,
		Provider<UserTokenManager> userLoginToken
	) {
		return settings.multiStepAuth ? userLoginToken.get() : memberLoginToken.get();
	}

	@Provides
	private NullableValue provideTokenStore(
		Settings2 settings,
		AuthCoordinator authCoordinator,
		AuthSessionManager authSession,
		Provider<AbstractTokenManager> memberLoginToken
	) {
		// When the relevant scope is inactive the value holds null rather than a login, so
		// injectors get a NullableValue in both cases.
		final String value = (settings.multiStepAuth ? authCoordinator : authSession).isActive()
			? memberLoginToken.get().getLogin() : null;
		return new NullableValue(value);
	}

	@Provides
	private LogoutRequest provideLogoutRequest(
		Settings2 settings,
		Provider<UserLogoutRequest> userLogoutRequest,
		Provider<MemberLogoutRequest> memberLogoutRequest
	) {
		return settings.multiStepAuth ? userLogoutRequest.get() : memberLogoutRequest.get();
	}

}
