/*
 * Server response extending MwResponse with a code verification status and an attempts count.
 */
package com.cylavel.mfm.layered_security.json;

import com.cylavel.mfm.MwResponse;

public class AttemptsCountResponse extends MwResponse {
    public CodeVerificationStatus codeVerificationStatus;
    public int attemptsCount;
}
