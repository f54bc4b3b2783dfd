/*
 * Shows the outcome of a stop-payment submission from the extras put by
 * CheckStopPaymentConfirmActivity. getTransactionStatus derives SUCCESS or FAILED from the
 * StopPaymentResult extra, and showAccountDetails then colours the message by the base class's
 * transactionStatus and fills in the check details. The constructor gives AccountStatusActivity
 * this screen's layout and CheckStopPaymentActivity.class. isUpdating reports whether account
 * loads are pending, and onRefreshViews re-applies the label accessibility after the base refresh.
 */
package com.cylavel.mfm.check_stop_payment;

import android.view.View;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.common.R;
import com.cylavel.mfm.ui.AccountStatusActivity;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;

import roboguice.inject.InjectView;

public class CheckStopPaymentStatusActivity extends AccountStatusActivity {
    /**
     * These must be the keys that CheckStopPaymentConfirmActivity uses when it builds the status
     * intent.
     */
    static final String checkNumberKey = LangUtils.uniqueKey();
    static final String amountKey = LangUtils.uniqueKey();
    static final String payeeNameKey = LangUtils.uniqueKey();
    static final String reasonKey = LangUtils.uniqueKey();
    static final String resultKey = LangUtils.uniqueKey();

    /**
     * The bare R here is the one imported from com.cylavel.mfm.common, so the other views spell
     * out the app package's R in full.
     */
    @InjectView(R.id.message)
    private TextView messageView;
    @InjectView(com.cylavel.ofxclmobile.R.id.checkNumber)
    private TextView checkNumberView;
    @InjectView(com.cylavel.ofxclmobile.R.id.amount)
    private TextView amountView;
    @InjectView(com.cylavel.ofxclmobile.R.id.payeeNameWrapper)
    private View payeeNameWrapperView;
    @InjectView(com.cylavel.ofxclmobile.R.id.payeeName)
    private TextView payeeNameView;
    @InjectView(com.cylavel.ofxclmobile.R.id.reason)
    private TextView reasonView;

    public CheckStopPaymentStatusActivity() {
        super(
                UiRegions.checkStopPaymentStatusRegion,
                new MfmActivity.ActivityOptions().setDrawerArrow(true),
                CheckStopPaymentActivity.class,
                com.cylavel.ofxclmobile.R.layout.check_stop_payment_status_activity);
    }

    @Override
    protected void showAccountDetails() {
        setTitle(com.cylavel.ofxclmobile.R.string.titleCheckStopPayment);

        final CheckStopPaymentService.StopPaymentResult result = (CheckStopPaymentService.StopPaymentResult) getExtra(resultKey);
        final String checkNumber = (String) getExtra(checkNumberKey);
        final String amount = (String) getExtra(amountKey);
        final String payeeName = (String) getExtra(payeeNameKey);
        final String reason = (String) getExtra(reasonKey);

        // With no result, for example when the request threw, the base's screenName is shown in
        // place of a server message.
        messageView.setText(result == null ? screenName : result.message);

        // Primary text colour on SUCCESS and the failure colour otherwise, so a null result and a
        // refused request look the same.
        messageView.setTextColor(
                Android.getColor(transactionStatus == TransactionStatus.SUCCESS
                        ? com.cylavel.ofxclmobile.R.color.textPrimaryOnBackground
                        : com.cylavel.ofxclmobile.R.color.failureMessageColor));

        checkNumberView.setText(MfmApp.formatResource(com.cylavel.ofxclmobile.R.string.checkNumberFormat, "checkNumber", checkNumber));

        amountView.setText(CurrencyFormatUtils.groupCurrencyDigits(amount));
        ViewUtils.setTextOrHideView(payeeNameView, payeeName, payeeNameWrapperView);
        reasonView.setText(reason);
    }

    @Override
    protected boolean isUpdating() {
        return accountManager.accountsLoader.hasPending();
    }

    @Override
    protected TransactionStatus getTransactionStatus() {
        final CheckStopPaymentService.StopPaymentResult result = (CheckStopPaymentService.StopPaymentResult) getExtra(resultKey);
        // SUCCESS needs a result that exists and has succeeded set; a null result or a refused
        // request both give FAILED.
        return result != null && result.succeeded ? TransactionStatus.SUCCESS : TransactionStatus.FAILED;
    }

    @Override
    protected void onRefreshViews() {
        // Labels are applied after the base refresh, each label id paired with its value view;
        // accountView comes from the base class.
        super.onRefreshViews();

        CurrencyFormatUtils.setLabelAccessibility(com.cylavel.ofxclmobile.R.id.accountLabel, accountView);
        CurrencyFormatUtils.setLabelAccessibility(com.cylavel.ofxclmobile.R.id.checkNumberLabel, checkNumberView);
        CurrencyFormatUtils.setLabelAccessibility(com.cylavel.ofxclmobile.R.id.amountLabel, amountView);
        CurrencyFormatUtils.setLabelAccessibility(com.cylavel.ofxclmobile.R.id.labelPayeeName, payeeNameView);
        CurrencyFormatUtils.setLabelAccessibility(com.cylavel.ofxclmobile.R.id.labelReason, reasonView);
    }
}
