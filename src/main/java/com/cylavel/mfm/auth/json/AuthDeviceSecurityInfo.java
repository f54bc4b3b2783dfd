/*
 * Signed timestamp and public key attached to an AuthRequest as deviceSecurity.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

@Keep
public class AuthDeviceSecurityInfo {

    public String timeStampUtc;

    public String publicKey;

    public String sign;

}
