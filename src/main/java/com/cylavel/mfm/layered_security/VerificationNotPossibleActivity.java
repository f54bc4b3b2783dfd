/*
 * Status screen shown when the user cannot be verified. It always reports a failed transaction and
 * shows a failure message containing the support phone number. It offers a dial button where
 * dialing is supported, plus a button that simply closes the screen, and Back behaves like that
 * button.
 */
package com.cylavel.mfm.layered_security;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.PhoneLinkifier;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.WebLinkHelper;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public class VerificationNotPossibleActivity extends StatusActivity {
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

    public VerificationNotPossibleActivity() {
        super(UiRegions.verificationNotPossibleRegion,
                new MfmActivity.ActivityOptions().setDrawerArrow(true),
                null, R.layout.failure_message_view);
    }

    @Override
    protected void onStatusReady() {
        // The title and its accessibility text differ; the accessibility text embeds the status
        // title under the "status" placeholder.
        applyTitle(Android.getString(R.string.lsFailedTitle),
                MfmApp.formatResource(R.string.lsFailedTitleAccessibility,
                        "status", getStatusTitle()));

        ViewUtils.setVisible(failureMessageContainer, true);
        // The lsSupportPhone string fills the "support_phone" placeholder, then the text is
        // linkified.
        failureMessageText.setText(MfmApp.formatResource(R.string.lsUserVerificationFailed,
                "support_phone", getString(R.string.lsSupportPhone)));
        WebLinkHelper.linkify(failureMessageText);
        ViewUtils.setVisible(failureMessageDivider, false);
        // The call button appears only when dialing is supported, matching the listener set below.
        ViewUtils.setVisible(callNowButton, PhoneLinkifier.DIAL_SUPPORTED);
        // The inherited edit-and-retry button is hidden, leaving submit and the optional call
        // button as the actions.
        ViewUtils.setVisible(editAndRetryButton, false);
        ViewUtils.setVisible(submitButton, true);

        if (PhoneLinkifier.DIAL_SUPPORTED) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            final Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + getString(R.string.lsSupportPhone)));
            ViewListeners.setOnClickListener(callNowButton, new Runnable() {
                @Override
                public void run() {
                    startActivity(dialIntent);
                }
            });
        }

        ViewListeners.setOnClickListener(submitButton, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    protected void handleBackPressedDefault() {
        // Back finishes this screen, like the submit button.
        finish();
    }

    @Override
    protected TransactionStatus getTransactionStatus() {
        // Fixed result: this screen only ever reports FAILED.
        return TransactionStatus.FAILED;
    }
}
