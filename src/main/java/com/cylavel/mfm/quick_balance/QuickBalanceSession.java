/*
 * Links the signed-in member to quick balance. setActive saves or clears that member's credentials
 * on the institution record, and refresh keeps the saved password current for the same user.
 */
package com.cylavel.mfm.quick_balance;

import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.SessionInfo;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.ofx.OfxMember;

import javax.inject.Inject;

@MemberScoped
public class QuickBalanceSession {

    @Inject
    private FinancialInstitution session;

    @Inject
    private AccountRegistry selectionStore;

    @Inject
    private SessionInfo settingsStore;

    @Inject
    private OfxMember profile;

    @Inject
    private QuickBalanceFlow flow;

    @Inject
    private CacheLifecycle stateStore;

    public void setActive(boolean isActive) {
        // Turning on copies the member's user name, member hash and current token; turning off
        // clears the credentials but keeps the selected accounts.
        if (isActive) {
            session.quickBalanceEnabled = true;
            session.quickBalanceUserId = profile.userName;
            session.quickBalancePassword = settingsStore.getToken();
            session.quickBalanceMemberHash = profile.memberNumberHash;
        } else {
            flow.clearSession(false);
        }
        stateStore.start();
    }

    public void refresh() {
        flow.clearIfNeeded();

        // clearIfNeeded may have disabled quick balance and set the user id to null, so the
        // enabled check comes first to keep equals from being called on null.
        if (session.quickBalanceEnabled &&
                session.quickBalanceUserId.equals(settingsStore.getUsername())) {
            session.quickBalancePassword = settingsStore.getToken();

            stateStore.start();
        }
    }
}
