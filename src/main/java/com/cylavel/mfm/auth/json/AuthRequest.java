/*
 * Body of an authentication call. The same class covers password login, activation and
 * refresh-token calls, and NON_NULL makes Jackson omit every unset field.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
public class AuthRequest {

    public String login;

    public String password;

    public String activationId;

    public String refreshToken;

    public AuthDeviceInfo device;

    public AuthDeviceSecurityInfo deviceSecurity;

    public AuthUserInfo localUserData;

    public String authFlowType;

    public String scope;

}
