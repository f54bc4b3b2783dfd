/*
 * Extends OtpSettingsResponse, and so the attempts count, with an email string.
 */
package com.cylavel.mfm.layered_security.json;

public class SendOtpViaEmailResponse extends OtpSettingsResponse {

    public String email;
}
