package com.cylavel.mfm.layered_security.json;

import androidx.annotation.Keep;

/**
 * Kept from shrinking; each constant is matched to JSON by its name.
 */
@Keep
public enum VerificationStatus {
    /**
     * No verification required
     */
    NO,
    /**
     * Authorization was completed successfully
     */
    ALLOWED,
    /**
     * Authorization failed
     */
    FAILED,
    /**
     * Authorization was canceled
     */
    CANCELED,
    /**
     * Verification is required
     */
    VERIFICATION_REQUIRED,
    /**
     * Verification cannot be performed
     */
    VERIFICATION_NOT_POSSIBLE
}
