/*
 * Submits a PIN to the multi-step auth service and acts on the reply in the UI callbacks. onRun
 * stores the reply in a field that onSuccessUi later reads. A reply asking for a one-time PIN
 * saves the server message as the session nonce and raises pinPending; any other reply goes to the
 * response handler. Failures are sorted by error type into a logout dialog, a pending PIN, the
 * login error screen or a plain error dialog. process lowers pinPending again.
 */
package com.cylavel.mfm.login;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.ResultFuture;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.AppRuntimeException2;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.auth.AuthExtraAction;
import com.cylavel.mfm.auth.MwMultiStepAuthService;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.AuthServiceError;
import com.cylavel.mfm.auth.json.AuthResponse;
import com.cylavel.mfm.dialog.DialogBuilder;

import javax.inject.Inject;

@RecordScoped
public class LoginAuthStep extends BackgroundTask<String> {
    @Inject
    private MwMultiStepAuthService authService;
    @Inject
    private AuthSessionState authConfig;
    @Inject
    private AuthResponseHandler responseNavigator;

    private AuthResponse response;
    /**
     * Package-visible flag, raised by onSuccessUi or onFailureUi and lowered by process.
     */
    boolean pinPending;

    @Override
    protected void onRun(String pin) {
        response = authService.authenticateWithPin(pin);
    }

    @Override
    protected void onSuccessUi(String pin) {
        if (response.extraActionId == AuthExtraAction.ONE_TIME_PIN) {
            authConfig.nonce = response.message;
            pinPending = true;
        } else
            responseNavigator.handleResponse(response);
    }

    @Override
    protected void onFailureUi(String pin) {
        final Throwable error = getError();
        if (error instanceof AuthServiceError)
            DialogBuilder.showError(error, RootActivity.LOGOUT_RUNNABLE);
        else if (error instanceof ServiceException && ((ServiceException) error).isSuccess())
            pinPending = true;
        else if (error instanceof AppRuntimeException2)
            ActivityNavigator.startActivity(LoginErrorActivity.class, error.getMessage());
        else
            DialogBuilder.showError(error, null);
    }

    @Override
    protected void process(String pin, ResultFuture future) {
        pinPending = false;
    }
}
