/*
 * Member-scoped token manager. It pins the session account when a logged-in session exists, which
 * limits later refreshes to that account.
 */
package com.cylavel.mfm.auth;

import javax.inject.Inject;

@MemberScoped
public class MemberTokenManager extends AbstractTokenManager {

    @Inject
    private AuthSessionManager authConfig;

    @Inject
    private MemberTokenManager() {
    }

    @Override
    public void setToken(AuthToken token) {
        // Takes the lock before setting pinnedLogin, so the pin and the token are set together;
        // the base setToken re-enters the same lock.
        synchronized (lock) {
            if(authConfig.isLoggedIn()) {
                pinnedLogin = sessionProvider.get().accountId;
            }
            super.setToken(token);
        }
    }

}
