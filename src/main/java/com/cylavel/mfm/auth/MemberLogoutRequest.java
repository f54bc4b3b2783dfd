/*
 * Member logout, posting through MemberTokenInterceptor taken from the global injector.
 */
package com.cylavel.mfm.auth;

import com.cylavel.common.android.Android;

import javax.inject.Inject;

@MemberScoped
class MemberLogoutRequest extends LogoutRequest {
	@Inject
	private MemberLogoutRequest() {
		super("logout", Android.injector.getInstance(MemberTokenInterceptor.class));
	}
}
