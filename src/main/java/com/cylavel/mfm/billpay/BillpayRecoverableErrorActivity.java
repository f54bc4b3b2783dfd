/*
 * Shows a billpay error the user can recover from, with screenName as the message text. The
 * try-again button finishes with RESULT_RETRY so the caller can repeat the failed operation. The
 * back-to-accounts button runs the injected deep-link action, and the system back button finishes
 * with RESULT_OK. The status is always reported as FAILED.
 */
package com.cylavel.mfm.billpay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.DeepLinkRunnable;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Shows a recoverable billpay error with a retry option.
 */
public class BillpayRecoverableErrorActivity extends StatusActivity {
    @Inject
    private DeepLinkRunnable backAction;

    @InjectView(R.id.failureMessageContainer)
    private View failureMessageContainer;

    @InjectView(R.id.failureMessageTextView)
    private TextView failureMessageTextView;

    @InjectView(R.id.failureMessageDivider)
    private View failureMessageDivider;

    public BillpayRecoverableErrorActivity() {
        super(UiRegions.billpayRecoverableErrorRegion, new ActivityOptions(),
                null, R.layout.failure_message_view);
    }

    @Override
    protected void onStatusReady() {
        setTitle(R.string.titleBillpay);
        // The other-transaction button and the message divider are hidden, leaving only the
        // message and the two recovery buttons.
        ViewUtils.setVisible(anotherTransactionButton, false);
        ViewUtils.setVisible(failureMessageDivider, false);

        ViewUtils.setVisible(failureMessageContainer, true);
        failureMessageTextView.setText(screenName);

        editAndRetryButton.setText(R.string.bpTryAgainButton);
        ViewUtils.setVisible(editAndRetryButton, true);
        ViewListeners.setOnClickListener(editAndRetryButton, new Runnable() {
            @Override
            public void run() {
                // Callers that check for RESULT_RETRY, such as BillpayTabsActivity3 and
                // BillpayRegistrationActivity, run their task again when this result arrives.
                setResult(BillpayTabsActivity.RESULT_RETRY);
                finish();
            }
        });


        // The inherited field is replaced by the accent-styled button from this layout, and the
        // listener is attached to that button.
        backToAccountsButton = (Button) findViewById(R.id.backToAccountsAccentedTextStyledButton);
        ViewUtils.setVisible(backToAccountsButton, true);
        ViewListeners.setOnClickListener(backToAccountsButton, backAction);
    }

    @Override
    protected void handleBackPressedDefault() {
        // Back reports RESULT_OK rather than RESULT_RETRY, so callers do not start a retry.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected TransactionStatus getTransactionStatus() {
        return TransactionStatus.FAILED;
    }


}
