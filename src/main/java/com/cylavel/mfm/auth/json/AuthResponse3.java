/*
 * AuthResponse variant whose error is a structured MwError. The two constants name error codes
 * that callers compare against.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.MwResponse;

@Keep
public class AuthResponse3 extends AuthResponse {

    public static final String OTP_CHANNELS_NOT_FOUND_ERROR = "OtpChannelsNotFoundError";
    public static final String OTP_DELIVERY_ERROR = "OtpDeliveryError";

    public MwResponse.MwError error;

}
