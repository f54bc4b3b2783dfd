/*
 * Three kinds of verification method, kept intact under code shrinking by @Keep.
 */
package com.cylavel.mfm.layered_security.json;

import androidx.annotation.Keep;

@Keep
public enum VerificationMethodType {
    LEXIS_NEXIS, OTP_EMAIL, OTP_PHONE
}
