/*
 * Extends OtpSettingsResponse, and so the attempts count, with a phoneNumber string.
 */
package com.cylavel.mfm.layered_security.json;

public class SendOtpViaPhoneResponse extends OtpSettingsResponse {

    public String phoneNumber;
}
