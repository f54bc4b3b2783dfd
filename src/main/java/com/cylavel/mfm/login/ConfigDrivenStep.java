/*
 * Per-auth-session step that gives its base response task the service reply to authenticating with
 * the email kept in the shared session state.
 */
package com.cylavel.mfm.login;

import com.cylavel.mfm.auth.AuthSessionScoped;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.json.AuthResponse;

import javax.inject.Inject;

@AuthSessionScoped
public class ConfigDrivenStep extends AuthResponseTask {
    @Inject
    private AuthSessionState authConfig;

    @Inject
    private ConfigDrivenStep() {
    }

    @Override
    protected AuthResponse fetchAuthResponse() {
        return authService.authenticateWithSession(authConfig.email);
    }
}
