/*
 * Auth-session-scoped login task whose fetch step asks the multi-step auth service for a
 * REFRESH_TOKEN login; the rest of the flow comes from AuthResponseTask.
 */
package com.cylavel.mfm.account_selector;

import com.cylavel.mfm.auth.AuthSessionScoped;
import com.cylavel.mfm.auth.MwMultiStepAuthService;
import com.cylavel.mfm.auth.json.AuthResponse;
import com.cylavel.mfm.login.AuthResponseTask;

import javax.inject.Inject;

@AuthSessionScoped
public class RefreshTokenLogin extends AuthResponseTask {

    @Inject
    private RefreshTokenLogin() {}

    @Override
    protected AuthResponse fetchAuthResponse() {
        return authService.login(MwMultiStepAuthService.AuthType.REFRESH_TOKEN);
    }
}
