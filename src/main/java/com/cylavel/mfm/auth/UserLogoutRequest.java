/*
 * User-scoped logout using the default client.
 */
package com.cylavel.mfm.auth;

import javax.inject.Inject;

@UserScoped
class UserLogoutRequest extends LogoutRequest {
	@Inject
	private UserLogoutRequest() {
		super("logout");
	}
}
