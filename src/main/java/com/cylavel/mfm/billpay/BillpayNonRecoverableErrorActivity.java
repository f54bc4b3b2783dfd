/*
 * Shows a bill pay failure screen with a fixed FAILED status, putting screenName into the failure
 * message area and leaving back-to-accounts as the only visible action button. That button and the
 * back key both run the injected DeepLinkRunnable, so both lead to the same place.
 */
package com.cylavel.mfm.billpay;

import android.view.View;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.DeepLinkRunnable;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class BillpayNonRecoverableErrorActivity extends StatusActivity {
    public BillpayNonRecoverableErrorActivity() {
        // The drawer arrow option is on, and failure_message_view is the layout supplied to
        // StatusActivity.
        super(UiRegions.billpayNonRecoverableErrorRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true), null,
                R.layout.failure_message_view);
    }

    @InjectView(R.id.failureMessageContainer)
    private View failureMessageContainer;

    @InjectView(R.id.failureMessageTextView)
    private TextView failureMessageText;

    @InjectView(R.id.failureMessageDivider)
    private View failureMessageDivider;

    @Inject
    private DeepLinkRunnable deepLinkHandler;

    @Override
    protected void onStatusReady() {
        // The accessibility title embeds the status title in the string resource's "status"
        // placeholder.
        applyTitle(getString(R.string.titleBillpay),
                MfmApp.formatResource(R.string.titleBillpayStatusAccessibility, "status", getStatusTitle()));
        ViewUtils.setVisible(failureMessageContainer, true);
        ViewUtils.setVisible(failureMessageDivider, false);
        // screenName is inherited from StatusActivity and shown as the failure text.
        failureMessageText.setText(screenName);
        ViewUtils.setVisible(anotherTransactionButton, false);
        ViewUtils.setVisible(editAndRetryButton, false);
        ViewUtils.setVisible(backToAccountsButton, true);
        // The same DeepLinkRunnable is reused as the click handler.
        ViewListeners.setOnClickListener(backToAccountsButton, deepLinkHandler);
    }

    @Override
    protected void handleBackPressedDefault() {
        // Back press is routed to the deep link handler instead of the default back navigation.
        deepLinkHandler.run();
    }

    @Override
    protected TransactionStatus getTransactionStatus() {
        return TransactionStatus.FAILED;
    }
}
