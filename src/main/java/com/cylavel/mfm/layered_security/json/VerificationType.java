package com.cylavel.mfm.layered_security.json;

import androidx.annotation.Keep;

/**
 * Kept from shrinking; each constant is matched to JSON by name, so renaming breaks parsing.
 */
@Keep
public enum VerificationType {
    /**
     * No authorization required
     */
    NO,
    /**
     * Answer questions authorization
     */
    QUESTIONS,
    /**
     * Joint account members authorization
     */
    JOINT_ACCOUNT,
    /**
     * Verification method authorization
     */
    VERIFICATION_METHOD,
    /**
     * One-time password sent by email
     */
    OTP_EMAIL,
    /**
     * One-time password sent to a phone
     */
    OTP_PHONE

}
