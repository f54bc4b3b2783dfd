/*
 * Locally held user data sent with AuthRequest.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.auth.AgreementStatus;

@Keep
public class AuthUserInfo {

    public AgreementStatus agreementStatus;

}
