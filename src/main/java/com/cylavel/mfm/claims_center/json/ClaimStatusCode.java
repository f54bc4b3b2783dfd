/*
 * Enum that Claim's status setter targets when it parses the "Code" text.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public enum ClaimStatusCode {
    SUBMITTED,
    PROCESSED,
    CLOSED
}
