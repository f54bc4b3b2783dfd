/*
 * Shows the outcome after a person-to-person send or claim, reading everything from the extras
 * that P2pPaymentConfirmActivity sets. getTransactionStatus decides success or failure from those
 * extras. onStatusReady then fills recipient, card, amount and memo, and shows the failure message
 * only when the status is not SUCCESS. The StatusActivity base is given the region, a drawer
 * arrow, P2pTabsActivity and the layout.
 */
package com.cylavel.mfm.p2p;

import android.view.View;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.BooleanUtils;

import roboguice.inject.InjectView;

/**
 * Outcome of sending a person-to-person payment or of claiming a received one, filled from the
 * P2pPaymentConfirmActivity keys.
 */
public class P2pPaymentStatusActivity extends StatusActivity {

    @InjectView(R.id.recipientField)
    private TextView recipientField;

    @InjectView(R.id.cardField)
    private TextView cardField;

    @InjectView(R.id.amountField)
    private TextView amountField;

    @InjectView(R.id.memoWrapper)
    private View memoWrapper;

    @InjectView(R.id.memoField)
    private TextView memoField;

    @InjectView(R.id.failureMessageContainer)
    private View failureMessageContainer;

    @InjectView(R.id.failureMessageTextView)
    private TextView failureMessageTextView;

    public P2pPaymentStatusActivity() {
        super(UiRegions.p2pPaymentStatusRegion, new ActivityOptions().setDrawerArrow(true),
                P2pTabsActivity.class, R.layout.peoplepay_status_activity);
    }

    @Override
    protected void onStatusReady() {
        setTitle(R.string.titlePeoplePay);
        recipientField.setText((CharSequence) getExtra(P2pPaymentConfirmActivity.RECIPIENT_KEY));
        Card card = getExtra(P2pPaymentConfirmActivity.PAYING_FROM_CARD_KEY);
        // A missing card extra clears the field instead of building a mask label from null.
        cardField.setText(card == null ? null : P2pHelper.cardMaskLabel(card));
        // The amount string is truncated first and grouped second, in that order.
        amountField.setText(CurrencyFormatUtils.groupCurrencyDigits(
                CurrencyFormatUtils.truncateToCents((String) getExtra(P2pPaymentConfirmActivity.AMOUNT_KEY))));
        ViewUtils.setTextOrHideView(memoField, (CharSequence) getExtra(P2pPaymentConfirmActivity.MEMO_KEY), memoWrapper);
        // The message is the server's or the error's; it is shown unless the payment went through.
        ViewUtils.setTextOrHideView(failureMessageTextView,
                transactionStatus == TransactionStatus.SUCCESS ? null : screenName, failureMessageContainer);
    }

    /**
     * A claimed payment is shown only after the claim succeeded. A sent payment takes the status
     * the server gave it; without a payment in the response the send failed.
     */
    @Override
    protected TransactionStatus getTransactionStatus() {
        // isTrue treats a missing flag as false, so only an explicit TRUE takes this path.
        if (BooleanUtils.isTrue((Boolean) getExtra(P2pPaymentConfirmActivity.SENT_FLAG_KEY))) {
            return TransactionStatus.SUCCESS;
        }
        Payment payment = getExtra(P2pPaymentConfirmActivity.PAYMENT_KEY);
        // Example: a response payment with status PENDING is mapped by P2pHelper; no payment at
        // all gives FAILED, which then shows the failure message.
        return payment == null ? TransactionStatus.FAILED : P2pHelper.toTransactionStatus(payment);
    }
}
