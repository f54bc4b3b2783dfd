/*
 * Resolves a member's account ID, OFX passphrase and member token from the login state. When a
 * legacy token is present, the values come from the account registry. If member tokens are also
 * enabled, a registry listener keeps the token current. Without a legacy token, the passphrase is
 * the session token.
 */
package com.cylavel.mfm;

import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.auth.json.MemberAccount;
import com.cylavel.mfm.iws.Settings2;

import javax.inject.Inject;

@MemberScoped
public class MemberCredentials {
    /**
     * Account ID.
     */
    public final String accountId;
    /**
     * Passphrase (OFX password)
     */
    private final String passphrase;

    /**
     * Member token, refreshed when the account registry changes.
     */
    private volatile String memberToken;

    @Inject
    private MemberCredentials(AccountRegistry accountRegistry, SessionInfo sessionInfo, Settings2 settings, AuthSessionState authState) {
        // The legacy token doubles as the account ID; null means only the passphrase gets set and
        // the member token stays null.
        accountId = authState.legacyToken;
        if (accountId == null) {
            passphrase = sessionInfo.getToken();
        } else {
            // checkNotNull throws NullPointerException when the registry has no account for this
            // ID, so construction fails.
            MemberAccount account = com.google.common.base.Preconditions.checkNotNull(accountRegistry.findAccountByNumber(accountId));
            passphrase = account.ofxPassphrase;
            if (settings.memberTokenEnabled) {
                memberToken = account.memberToken;
                MemberCredentials self = this;
                // On each registry change the listener re-reads the token; memberToken is volatile
                // so other threads see the new value.
                accountRegistry.addListener(this, () -> self.refreshMemberToken(accountRegistry));
            }
        }
    }

    private void refreshMemberToken(AccountRegistry accountRegistry) {
        MemberAccount account = accountRegistry.findAccountByNumber(accountId);
        // A missing account keeps the previous token instead of clearing it.
        if (account != null)
            memberToken = account.memberToken;
    }

    public String getPassphrase() {
        return passphrase;
    }

    /**
     * Null unless a legacy token exists and member tokens are enabled.
     */
    public String getMemberToken() {
        return memberToken;
    }

}
