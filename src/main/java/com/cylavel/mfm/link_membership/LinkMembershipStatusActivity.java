/*
 * Result screen for a membership link, given the status, the details and a no-retry flag by
 * LinkMembershipActivity. onStatusReady picks the region and titles by status, then shows either
 * the success text built from the masked number and nickname or the failure message. After a
 * success, or a failure where retrying is pointless, a button starts a new link; otherwise Retry
 * sends the details back to the link screen, which enqueues the link again at once.
 */
package com.cylavel.mfm.link_membership;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.Extra;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accessibility.SpokenTextConverter;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public class LinkMembershipStatusActivity extends StatusActivity {
    /**
     * Extra key shared by both screens: LinkMembershipActivity sends the details here, and Retry
     * sends them back.
     */
    static final String extraLinkingMembership = "com.cylavel.mfm.link_membership.LinkMembershipStatusActivity#EXTRA_LINKING_MEMBERSHIP";

    /**
     * Both navigations in LinkMembershipActivity set this extra: TRUE on success, and on failure
     * whether the error was a ServiceException.
     */
    @Extra("com.cylavel.mfm.ui.StatusActivity#EXTRA_NO_SENSE_TO_RETRY")
    private Boolean noSenseToRetry;

    @InjectView(R.id.failureMessageDivider)
    private View failureMessageDivider;

    @InjectView(R.id.failureMessageContainer)
    private View failureMessageContainer;

    @InjectView(R.id.failureMessageTextView)
    private TextView failureMessageTextView;

    @InjectView(R.id.linkMembershipStatusDetailsTextView)
    private TextView linkMembershipDetailsTextView;

    @Extra(LinkMembershipStatusActivity.extraLinkingMembership)
    private LinkMembershipDetails linkMembership;

    public LinkMembershipStatusActivity() {
        super(UiRegions.linkMembershipStatusRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true), LinkMembershipActivity.class, R.layout.link_membership_status_activity);
    }

    @Override
    protected void onStatusReady() {
        // Any status other than SUCCESS uses the second region.
        setRegion(transactionStatus == TransactionStatus.SUCCESS ? UiRegions.linkMembershipStatusRegion : UiRegions.linkMembershipStatusRegion2);
        applyTitle(Android.getString(R.string.linkMembershipTitle), Android.getString(transactionStatus == TransactionStatus.SUCCESS ? R.string.linkMembershipSuccessAccessibilityTitle : R.string.linkMembershipFailedAccessibilityTitle));
        // screenName holds the error text LinkMembershipActivity passes on failure.
        ViewUtils.setTextOrHideView(failureMessageTextView, screenName, failureMessageContainer);
        ViewUtils.setVisible(failureMessageDivider, false);
        if (transactionStatus == TransactionStatus.FAILED) {
            ViewUtils.setVisible(backToAccountsAccentedButton, true);
            ViewUtils.setVisible(linkMembershipDetailsTextView, false);
        } else {
            // Any status other than FAILED takes this branch, and the text needs the maskedNumber
            // that linkCallback filled in.
            final String text = MfmApp.formatResourcePair(R.string.linkMembershipSuccessMessage, "maskedNumber", linkMembership.maskedNumber, "memberNickname", linkMembership.nickname);
            linkMembershipDetailsTextView.setText(text);
            // The spelled form is given as the content description so the spoken output reads the
            // masked number and nickname word by word.
            linkMembershipDetailsTextView.setContentDescription(SpokenTextConverter.spellWords(text));
        }

        ViewUtils.setVisible(anotherTransactionButton, transactionStatus == TransactionStatus.SUCCESS);
        // On a failure caused by a ServiceException, the accented button takes the new-link role.
        ViewUtils.setVisible(anotherTransactionAccentedButton, transactionStatus == TransactionStatus.FAILED && noSenseToRetry);

        // Picks the button that starts a new link: the plain one on success, the accented one on a
        // failure with retry pointless, and none when Retry applies.
        final Button nonretriableButton = transactionStatus == TransactionStatus.SUCCESS ? anotherTransactionButton : noSenseToRetry ? anotherTransactionAccentedButton : null;
        if (nonretriableButton != null) {
            nonretriableButton.setText(R.string.linkMembershipAnotherLinkButtonText);
            ViewListeners.setOnClickListener(nonretriableButton, new Runnable() {
                @Override
                public void run() {
                    // No details extra is passed, so the link form opens empty and enqueues
                    // nothing by itself.
                    ActivityNavigator.create().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start(targetActivity);
                }
            });
        }

        // Shown only for failures not caused by a ServiceException, such as I/O errors.
        ViewUtils.setVisible(editAndRetryButton, transactionStatus == TransactionStatus.FAILED && !noSenseToRetry);
        editAndRetryButton.setText(R.string.buttonRetry);
        ViewListeners.setOnClickListener(editAndRetryButton, new Runnable() {
            @Override
            public void run() {
                // Passing the details back makes LinkMembershipActivity refill the fields and
                // enqueue the link again on its first create.
                ActivityNavigator.create().putExtra(LinkMembershipStatusActivity.extraLinkingMembership, linkMembership).start(LinkMembershipActivity.class);
            }
        });
    }

    @Override
    protected TransactionStatus getTransactionStatus() {
        // Reads the status that both navigations in LinkMembershipActivity put under statusKey.
        return (TransactionStatus) getExtra(StatusActivity.statusKey);
    }
}
