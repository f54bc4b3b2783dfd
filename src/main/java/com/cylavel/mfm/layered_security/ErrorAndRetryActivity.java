/*
 * Failure screen of a verification. Once the status is ready it shows a failure message with a
 * linked support phone number and two buttons. Retry reopens the authorization status screen with
 * the same session and closes this screen. Submit completes the session's result future with
 * FAILED and closes. Back asks through UserCancelDialog whether to cancel the whole verification.
 */
package com.cylavel.mfm.layered_security;

import android.view.View;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.Extra;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.WebLinkHelper;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public class ErrorAndRetryActivity extends StatusActivity {
    @Extra("com.cylavel.mfm.layered_security.LsManager#EXTRA_LS_SESSION")
    private LsSession lsSession;

    public ErrorAndRetryActivity() {
        super(UiRegions.verificationNotPossibleRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true), null, R.layout.failure_message_view);
    }

    @InjectView(R.id.failureMessageContainer)
    private View failureMessageContainer;
    @InjectView(R.id.failureMessageTextView)
    private TextView failureMessageText;
    @InjectView(R.id.failureMessageDivider)
    private View failureMessageDivider;
    @InjectView(R.id.callNowLSButton)
    private View callNowButton;
    @InjectView(R.id.submitButton)
    private View submitButton;

    @Override
    protected void onStatusReady() {
        applyTitle(Android.getString(R.string.lsVerifyIdTitle), MfmApp.formatResource(R.string.lsVerifyIdTitleAccessibility, "status", getStatusTitle()));
        ViewUtils.setVisible(failureMessageContainer, true);
        failureMessageText.setText(MfmApp.formatResource(R.string.lsUserVerificationFailed, "support_phone", getString(R.string.lsSupportPhone)));
        WebLinkHelper.linkify(failureMessageText);
        ViewUtils.setVisible(failureMessageDivider, false);

        // editAndRetryButton comes from StatusActivity, so it is relabelled here as a plain retry
        // button.
        editAndRetryButton.setText(R.string.buttonRetry);

        ViewUtils.setVisible(editAndRetryButton, true);
        ViewUtils.setVisible(callNowButton, false);
        ViewUtils.setVisible(submitButton, true);

        ViewListeners.setOnClickListener(editAndRetryButton, new Runnable() {
            @Override
            public void run() {
                // The session is passed on so the status screen continues the same verification.
                // The false flag is copied by that screen into its status handler's pendingCheck.
                ActivityNavigator.create()
                    .putExtra("com.cylavel.mfm.layered_security.LsManager#EXTRA_LS_SESSION", lsSession)
                    .putExtra(ObtainAuthorizationStatusActivity.EXTRA_CANCEL_CURRENT_STEP, false)
                    .startSingleTop(ObtainAuthorizationStatusActivity.class);
                // Closes this failure screen so it does not stay under the reopened status screen.
                finish();
            }
        });

        ViewListeners.setOnClickListener(submitButton, new Runnable() {
            @Override
            public void run() {
                // Completing the shared future ends the verification as failed. Listeners in
                // LeaveAwareLsActivity screens finish their screens only on USER_CANCELED, so this
                // value does not close them.
                lsSession.resultCallback.set(AuthorizationResult.FAILED);
                finish();
            }
        });
    }

    @Override
    protected TransactionStatus getTransactionStatus() {
        // Makes StatusActivity render this screen as a failed transaction.
        return TransactionStatus.FAILED;
    }

    @Override
    protected void handleBackPressedDefault() {
        // Back does not just close the screen. It asks for confirmation, and the dialog receives
        // the result future so it can complete it.
        new UserCancelDialog(lsSession.resultCallback, Android.getString(R.string.lsConfirmVerificationCancel)).show();
    }
}
