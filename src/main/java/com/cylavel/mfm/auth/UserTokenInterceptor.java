/*
 * Adds the member token header only when it is non-blank, then applies the inherited bearer token
 * and 401 retry. Credentials come from a Provider on each call, so the header follows the current
 * MemberCredentials instead of those present at injection.
 */
package com.cylavel.mfm.auth;

import com.cylavel.common.lang.http.HttpCall;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.MemberCredentials;
import org.apache.commons.lang3.StringUtils;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

@UserScoped
public class UserTokenInterceptor extends TokenInterceptor {
	@Inject
	private Provider<MemberCredentials> userAccount;

	@Inject
	private UserTokenInterceptor() {
	}

	@Override
	public HttpResponse execute(@Nonnull HttpCall call) {
		String memberToken = userAccount.get().getMemberToken();
		if (StringUtils.isNotBlank(memberToken)) {
			call.request.addHeader("X-MemberToken", memberToken);
		}
		return super.execute(call);
	}
}
