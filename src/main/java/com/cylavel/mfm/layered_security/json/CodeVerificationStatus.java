/*
 * Three outcomes of checking a code, carried by AttemptsCountResponse and kept by @Keep.
 */
package com.cylavel.mfm.layered_security.json;

import androidx.annotation.Keep;

@Keep
public enum CodeVerificationStatus {
    CORRECT, INCORRECT, EXPIRED
}
