/*
 * Member-scoped TokenInterceptor with no extra headers.
 */
package com.cylavel.mfm.auth;

import javax.inject.Inject;

@MemberScoped
class PublicMemberInterceptor extends TokenInterceptor{
	@Inject
	private PublicMemberInterceptor() { }
}
