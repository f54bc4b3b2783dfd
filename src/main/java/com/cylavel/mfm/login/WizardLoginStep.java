/*
 * Per-auth-session step whose only own work is a login call of the wizard-flow type, handing the
 * reply to its base response task.
 */
package com.cylavel.mfm.login;

import com.cylavel.mfm.auth.AuthSessionScoped;
import com.cylavel.mfm.auth.MwMultiStepAuthService;
import com.cylavel.mfm.auth.json.AuthResponse;

import javax.inject.Inject;

@AuthSessionScoped
public class WizardLoginStep extends AuthResponseTask {

    @Inject
    private WizardLoginStep() {
    }

    @Override
    protected AuthResponse fetchAuthResponse() {
        return authService.login(MwMultiStepAuthService.AuthType.WIZARD_FLOW);
    }
}
