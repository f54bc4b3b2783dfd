/*
 * Response extending MwResponse that reports which verification type applies, its status, and a
 * client action.
 */
package com.cylavel.mfm.layered_security.json;

import com.cylavel.mfm.MwResponse;

public class GetAuthorizationStatusResponse extends MwResponse {

    public VerificationType verificationType;
    public VerificationStatus verificationStatus;
    public ClientAction clientAction;


}
