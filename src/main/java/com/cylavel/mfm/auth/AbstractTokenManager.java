/*
 * Stores one AuthToken under a shared lock and keeps it current through a chain of scheduled
 * tasks. setToken or restoreToken stores a token and schedules a task, and each successful task
 * stores the new token and schedules the next. Subclasses choose the scope and may set pinnedLogin
 * before a token is set. The chain stops when both refresh attempts fail or when the pin does not
 * match the session account.
 */
package com.cylavel.mfm.auth;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.auth.json.AuthResponse;
import org.apache.commons.lang3.StringUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Keeps auth tokens for currently logged-in user or member.
 * <p>
 * Automatically refreshes tokens before expiry.
 * <p>
 * Refresh is skipped when the token is pinned to a member
 * other than the one in the current session.
 */
public abstract class AbstractTokenManager {

    private static final Log2 LOG = Log2.LogFactory.create();

    /**
     * How long before the token lifetime ends the refresh task fires.
     */
    private static final long REFRESH_LEAD_MS = 15000;

    // member only
    String pinnedLogin;

    /**
     * Guards token and refreshTask. Subclasses also take it, and nested synchronized blocks on it
     * work because Java monitors are reentrant.
     */
    final Object lock = new Object();

    @Inject
    private MwMultiStepAuthService authService;

    @Inject
    Provider<MemberCredentials> sessionProvider;

    @Inject
    private ScheduledExecutorService scheduler;

    private AuthToken token;

    private ScheduledFuture refreshTask;

    public AuthToken getToken() {
        synchronized (lock) {
            return token;
        }
    }

    public String getLogin() {
        synchronized (lock) {
            return token == null ? null : token.login;
        }
    }

    /** Member token from the current session. */
    public String getSessionLogin() {
        return sessionProvider.get().getMemberToken();
    }

    /**
     * True when the held token is not near expiry and differs from the rejected one. That means a
     * newer token has already replaced it, and the caller can retry with that token.
     */
    boolean isTokenReplaced(final String rejectedToken) {
        synchronized (lock) {
            return token != null &&
                    !token.isNearExpiry() &&
                    !rejectedToken.equals(token.token);
        }
    }

    public void setToken(AuthToken token) {
        if (token == null) {
            return;
        }
        synchronized (lock) {
            // Throws IllegalStateException if a token is already held; restoreToken is the path
            // that overwrites one.
            com.google.common.base.Preconditions.checkState(this.token == null);
            this.token = token;
            scheduleRefresh(token.login, token.lifetimeMs);
        }
    }

    public void restoreToken(AuthToken token) {
        if (token == null) {
            return;
        }
        synchronized (lock) {
            this.token = token;
            scheduleRefresh(token.login, token.lifetimeMs);
        }
    }

    /**
     * The delay is the lifetime minus REFRESH_LEAD_MS, so a 300-second token gives 300000 - 15000
     * = 285000 ms. A lifetime under 15 seconds gives a negative delay, which
     * ScheduledExecutorService runs at once. The previous future goes to cancelQuietly before the
     * new one is stored.
     */
    private void scheduleRefresh(final String login, final long refreshAtMillis) {
        LangUtils.cancelQuietly(refreshTask);
        refreshTask =
                scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // refresh tokens only for current member
                if(StringUtils.isNotBlank(pinnedLogin) &&
                        !pinnedLogin.equals(sessionProvider.get().accountId)) {
                    // Nothing is rescheduled on this path, so refreshing stops for this manager.
                    return;
                }

                AuthResponse newBearerToken = null;

                // Makes at most two attempts and logs each failure. If both fail, the old token
                // stays and no further refresh is scheduled.
                int retries = 0;
                while (retries < 2) {
                    try {
                        // The network call runs outside the lock, so getToken and getLogin are not
                        // blocked while it waits.
                        newBearerToken =
                                authService.refreshToken(login);
                        break;
                    } catch (Throwable t) {
                        LOG.warn(t);
                        retries++;
                    }
                }

                if (newBearerToken != null) {
                    // The token swap and the rescheduling happen together under the lock, matching
                    // how setToken and restoreToken write the same two fields.
                    synchronized (lock) {
                        token = new AuthToken(newBearerToken.token, login, newBearerToken.expiresIn);
                        scheduleRefresh(login, token.lifetimeMs);
                    }
                }
            }
        },
                refreshAtMillis - REFRESH_LEAD_MS, TimeUnit.MILLISECONDS);
    }
}
