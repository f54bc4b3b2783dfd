/*
 * Reads the recipient, card, amount text and memo from the extras. It shows the recipient's name
 * or token, the masked card label and the amount with grouped digits. On confirm it passes the
 * same four values to PeoplePayFragment.submitPayment through runOnceOnClick. The keys are
 * package-private and are shared with the status screen, and showStatus forwards to the inherited
 * showTransactionStatus so that other classes in the package can open that screen.
 */
package com.cylavel.mfm.p2p;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.BackgroundTask;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;

/**
 * Shows a person-to-person payment for review before it is sent. The keys below also carry the
 * outcome of a send or a claim to P2pPaymentStatusActivity.
 */
public class P2pPaymentConfirmActivity extends ConfirmActivity {
    /** The recipient: a Payee2 here, its token or the sender's name on the status screen. */
    static final String RECIPIENT_KEY = LangUtils.uniqueKey();
    static final String CARD_KEY = LangUtils.uniqueKey();
    static final String PAYING_FROM_CARD_KEY = LangUtils.uniqueKey();
    static final String AMOUNT_KEY = LangUtils.uniqueKey();
    static final String MEMO_KEY = LangUtils.uniqueKey();
    static final String PAYMENT_KEY = LangUtils.uniqueKey();
    /** True when the status is that of a received payment that was claimed. */
    static final String SENT_FLAG_KEY = LangUtils.uniqueKey();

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

    @InjectView(R.id.confirmButton)
    private Button confirmButton;

    public P2pPaymentConfirmActivity() {
        super(UiRegions.p2pPaymentConfirmRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.peoplepay_confirm_activity);
        setTitle(R.string.titlePeoplePay);

        final Payee2 payee = getExtra(RECIPIENT_KEY);
        final Card card = getExtra(CARD_KEY);
        // The amount stays the string it was passed as, so the same text is formatted for display
        // and sent unchanged on submit.
        final String amount = getExtra(AMOUNT_KEY);
        final String memo = getExtra(MEMO_KEY);

        // defaultIfBlank falls back to the token for a null, empty or whitespace-only name: a name
        // of "  " with token "x" shows "x".
        recipientField.setText(StringUtils.defaultIfBlank(payee.name, payee.token));
        cardField.setText(P2pHelper.cardMaskLabel(card));
        amountField.setText(CurrencyFormatUtils.groupCurrencyDigits(amount));
        ViewUtils.setTextOrHideView(memoField, memo, memoWrapper);

        // The lambda captures the extras read above, so the submitted values are exactly the ones
        // displayed.
        runOnceOnClick(confirmButton, () -> PeoplePayFragment.submitPayment(payee, card, amount, memo));
    }

    /**
     * Opens the status screen of a finished send. Coming from this confirm screen, the status
     * screen replaces it; sent directly from the tabs, the tabs stay below it.
     */
    static void showStatus(BackgroundTask task, ActivityNavigator statusNavigator, String message, boolean closeCurrentTask) {
        showTransactionStatus(task, statusNavigator, message, closeCurrentTask);
    }
}
