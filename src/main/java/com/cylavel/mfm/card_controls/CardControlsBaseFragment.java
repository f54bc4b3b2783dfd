/*
 * Base for card-control service calls: subclasses supply the call, and this class decides what
 * happens on failure and in the finally step. A failure whose error is a ServiceException with
 * status 40301 shows the night-mode alert. Any other failure goes to showVerificationError, which
 * subclasses may override. The finally step calls the getDuration hook except after that
 * night-mode failure.
 */
package com.cylavel.mfm.card_controls;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.layered_security.AuthorizationException;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.layered_security.VerificationNotPossibleActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

/**
 * Base service call controller for card controls.
 */
public abstract class CardControlsBaseFragment extends ServiceProgressController {

    @Inject
    protected CardControlManager cardControlsModel;

    public CardControlsBaseFragment() {
        setConfirmDismiss(false);
    }

    @Override
    protected final void onFailure() {
        if (isNightModeLocked()) {
            MfmApp.showMessage(Android.getString(R.string.cardControlsNightModeAlert));
        } else {
            showVerificationError();
        }
    }

    protected void showVerificationError() {
        if (getError() instanceof AuthorizationException) {
            // A cancelled authorization is ignored silently. Any other authorization result opens
            // the verification-not-possible screen, and errors that are not authorization errors
            // get an error dialog.
            if (((AuthorizationException) getError()).result != AuthorizationResult.USER_CANCELED)
                ActivityNavigator.create().start(VerificationNotPossibleActivity.class);
        } else {
            DialogBuilder.showError(getError(), null);
        }
    }

    @Override
    protected final void onFinally() {
        // True unless the call failed with the night-mode status, so getDuration is skipped only
        // in that case.
        if (!isFailed() || !isNightModeLocked())
            getDuration();
    }

    private boolean isNightModeLocked() {
        Integer statusCode = null;
        if (getError() instanceof ServiceException)
            statusCode = ((ServiceException) getError()).statusCode;

        // Only a ServiceException with statusCode 40301 counts; other error types or a null status
        // code give false.
        return statusCode != null && statusCode == 40301;
    }

    /**
     * Empty by default; subclasses may override it to act after a call that did not end in the
     * night-mode failure.
     */
    protected void getDuration() {

    }
}
