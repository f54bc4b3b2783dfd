/*
 * Bearer token paired with its login. Expiry is measured on SystemClock.elapsedRealtime, a
 * monotonic clock, so wall-clock changes do not shift it.
 */
package com.cylavel.mfm.auth;

import android.os.SystemClock;

public class AuthToken {

    /** Tokens that expire within this margin are treated as about to expire. */
    private static final long expiryMarginMs = 8000;

    final String token;
    final long lifetimeMs;
    private final long expiresAtMs;
    public final String login;

    public AuthToken(String token, String login, int lifetimeSeconds) {
        this.token = token;
        this.login = login;
        // Multiplying by 1000L keeps the product in long range, since an int product would
        // overflow above about 24 days.
        this.lifetimeMs = lifetimeSeconds * 1000L;
        this.expiresAtMs = SystemClock.elapsedRealtime() + this.lifetimeMs;
    }

    /**
     * With the 8000 ms margin, a 60-second token counts as near expiry from 52 seconds after
     * creation.
     */
    boolean isNearExpiry() {
        return expiresAtMs - SystemClock.elapsedRealtime() < expiryMarginMs;
    }

}
