package com.cylavel.mfm.layered_security.json;

/**
 * The -1 defaults stay when the response omits a value.
 */
public class OtpSettingsResponse extends AttemptsCountResponse {

    /**
     * OTP password expiration timeout
     */
    public int passwordExpirationTimeout = -1;

    /**
     * OTP password length
     */
    public int passwordLength = -1;

}
