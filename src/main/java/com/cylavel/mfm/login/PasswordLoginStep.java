/*
 * Normal-type login step that remembers the session token as the stored password once a reply is
 * processed. On a credential rejection it clears the password field and any remembered password
 * still equal to the current token. If the session matches the saved quick balance credentials,
 * the quick balance flow then sees the error, and the base failure handling always runs last.
 */
package com.cylavel.mfm.login;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.SessionInfo;
import com.cylavel.mfm.auth.AuthRejectedException;
import com.cylavel.mfm.auth.AuthSessionScoped;
import com.cylavel.mfm.auth.MwMultiStepAuthService;
import com.cylavel.mfm.auth.json.AuthResponse;
import com.cylavel.mfm.quick_balance.QuickBalanceFlow;
import com.cylavel.mfm.ui.MfmActivity;

import javax.inject.Inject;
import javax.inject.Provider;

@AuthSessionScoped
public class PasswordLoginStep extends AuthResponseTask {
    @Inject
    private Provider<MfmActivity> activityProvider;
    @Inject
    private FinancialInstitution settings;
    @Inject
    private QuickBalanceFlow quickBalanceHandler;
    @Inject
    private SessionInfo sessionTracker;
    @Inject
    private AccountInfo retryPolicy;

    @Inject
    private PasswordLoginStep() {
    }

    @Override
    protected AuthResponse fetchAuthResponse() {
        return authService.login(MwMultiStepAuthService.AuthType.NORMAL);
    }

    @Override
    protected void onProcess() {
        retryPolicy.password = sessionTracker.getToken();
        super.onProcess();
    }

    @Override
    protected void onFailureCallback() {
        Throwable t = getError();
        if (t instanceof AuthRejectedException) {
            ((LoginActivity)activityProvider.get()).passwordField.setText(null);
            if (LangUtils.isEqual(retryPolicy.password, sessionTracker.getToken()))
                retryPolicy.password = null;
        }
        // Username and token must be non-null here once quick balance is allowed and enabled,
        // since equals is called on them.
        if (settings.settings.quickBalanceAllowed && settings.quickBalanceEnabled
                && sessionTracker.getUsername().equals(settings.quickBalanceUserId)
                && sessionTracker.getToken().equals(settings.quickBalancePassword)) {
            quickBalanceHandler.handleError(t);
        }
        super.onFailureCallback();
    }
}
