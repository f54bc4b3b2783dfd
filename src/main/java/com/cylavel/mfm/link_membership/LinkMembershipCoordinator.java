/*
 * Background task that links a membership and stores the result. onRun casts its parameter to
 * LinkMembershipDetails, calls LinkMembershipService.link and keeps the returned accounts in a
 * field; onSuccess puts that list into AccountRegistry and then runs the accounts loader. The
 * field is the only state the two steps share, so onSuccess depends on onRun having stored the
 * list for the same attempt.
 */
package com.cylavel.mfm.link_membership;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.auth.json.MemberAccount;

import java.util.List;

import javax.inject.Inject;

@RecordScoped
class LinkMembershipCoordinator extends BackgroundTask {

    @Inject
    private LinkMembershipService service;

    @Inject
    private AccountsService accountsRefresher;

    @Inject
    private AccountRegistry memberAccountStore;

    private List<MemberAccount> memberAccounts;

    @Override
    protected void onRun(Object param) {
        loadMemberAccounts((LinkMembershipDetails) param);
    }

    @Override
    protected void onSuccess(Object param) {
        saveMemberAccounts((LinkMembershipDetails) param);
    }

    protected void loadMemberAccounts(LinkMembershipDetails param) {
        memberAccounts = service.link(param).memberAccounts;
    }

    protected void saveMemberAccounts(LinkMembershipDetails param) {
        memberAccountStore.setAccounts(memberAccounts);
        accountsRefresher.accountsLoader.executeAndGet();
    }
}
