/*
 * Session request that sends the user's agreement status along with the session id.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.auth.AgreementStatus;

@Keep
public class AgreementAuthSessionRequest extends AuthSessionRequest {

    public AgreementStatus acceptance;

}
