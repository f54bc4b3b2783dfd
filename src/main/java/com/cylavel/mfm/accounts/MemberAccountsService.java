/*
 * Provides a member-scoped AccountsService created through injection, with no behavior of its own.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.mfm.auth.MemberScoped;

import javax.inject.Inject;

@MemberScoped
class MemberAccountsService extends AccountsService {
  @Inject
  private MemberAccountsService() {
  }
}
