/*
 * Adds the member token header to each call, then applies the inherited bearer token and 401
 * retry.
 */
package com.cylavel.mfm.auth;

import com.cylavel.common.lang.http.HttpCall;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.MemberCredentials;

import javax.annotation.Nonnull;
import javax.inject.Inject;

@MemberScoped
public class MemberTokenInterceptor extends TokenInterceptor{
	@Inject
	private MemberCredentials account;

	@Inject
	private MemberTokenInterceptor() { }

	@Override
	public HttpResponse execute(@Nonnull HttpCall call) {
		// Added on every call, even when the member token is blank.
		call.request.addHeader("X-MemberToken", account.getMemberToken());
		return super.execute(call);
	}
}
