package com.cylavel.mfm.biometric;

/**
 * Outcome of one biometric capture; onAttempt feeds the failed-attempt lockout.
 */
public interface BiometricCallback {
    /**
     * Returns {@code true} iff permanent lockout reached.
     */
    boolean onAttempt();

    void onSuccess();

    void onFailure();
}
