package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.auth.AuthExtraAction;
import com.cylavel.mfm.auth.Required;

import java.util.Date;
import java.util.List;

/**
 * Reply to an authentication call. Only token is renamed, reading the JSON AccessToken property,
 * and expiresIn is used as a lifetime in seconds when AbstractTokenManager builds an AuthToken.
 */
@Keep
public class AuthResponse {

    @JsonProperty("AccessToken")
    public String token;

    public String refreshToken;

    public String tokenType;

    public int expiresIn;

    public String session;

    public String deepTargetId;

    public Date asDtLastSess;

    public AuthExtraAction extraActionId;

    public List<OtpChannel> otpChannels;

    public String scope;

    public List<Required> required;

    public String message;

    public AgreementSettings agreementSettings;

    public List<MemberAccount> memberAccounts;

}
