/*
 * Shows the result of either a loan transfer or a manual-processing request, using the extras sent
 * by the two confirm screens. getTransactionStatus turns the success extra into SUCCESS or FAILED,
 * and getStatusTitle picks the title from that status. onStatusReady fills the message, account
 * and amount, and fills the institution block only when transfer info is present. Transfer
 * submissions send a LoanTransferInfo, while manual submissions send an AccountItem and an amount
 * instead, so the account and amount each fall back between the two sources.
 */
package com.cylavel.mfm.loan_transfer;

import android.view.View;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.common.R;
import com.cylavel.mfm.loan_transfer.json.AccountItem;
import com.cylavel.mfm.loan_transfer.json.LoanTransferInfo;
import com.cylavel.mfm.loan_transfer.json.PeriodItem;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class LoanTransferStatusActivity extends StatusActivity {
    public LoanTransferStatusActivity() {
        super(UiRegions.loanTransferStatusRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true), LoanTransferTabsActivity.class, com.cylavel.ofxclmobile.R.layout.lt_success_activity);
    }

    @Inject private Settings2 iwsSession;
    @InjectView(R.id.message) private TextView messageView;
    @InjectView(com.cylavel.ofxclmobile.R.id.account) private TextView accountView;
    @InjectView(com.cylavel.ofxclmobile.R.id.amount) private TextView amountView;
    @InjectView(com.cylavel.ofxclmobile.R.id.institutionWrapper) private View institutionWrapperView;
    @InjectView(com.cylavel.ofxclmobile.R.id.institutionName) private TextView institutionNameView;
    @InjectView(com.cylavel.ofxclmobile.R.id.institutionAddress) private TextView institutionAddressView;

    /**
     * Key for the Boolean success flag. Both confirm screens put isSucceeded() under it, and
     * getTransactionStatus unboxes it with no null check, so every launch of this screen must
     * supply it.
     */
    static final String successExtraKey = LangUtils.uniqueKey();

    @Override
    protected TransactionStatus getTransactionStatus() {
        return ((Boolean) getExtra(successExtraKey)).booleanValue() ? TransactionStatus.SUCCESS : TransactionStatus.FAILED;
    }

    @Override
    protected CharSequence getStatusTitle() {
        // SUCCESS gets the transfer-success title; FAILED gets the generic failed title.
        return Android.getText(transactionStatus == TransactionStatus.SUCCESS
                ? com.cylavel.ofxclmobile.R.string.labelTransferSuccess : com.cylavel.ofxclmobile.R.string.failedTitle);
    }

    @Override
    protected void onStatusReady() {
        setTitle(com.cylavel.ofxclmobile.R.string.loanTransferMyBalanceTransferTitle);
        anotherTransactionButton.setText(com.cylavel.ofxclmobile.R.string.anotherRequestLabel);

        // All four extras are read, but a launch carries only one source: transfer confirmation
        // sends the transfer info, while manual confirmation sends the account item and the
        // amount.
        PeriodItem periodItem = (PeriodItem) getExtra(LoanTransferTabsActivity.EXTRA_PERIOD_ITEM);
        BigDecimal amount = (BigDecimal) getExtra(LoanTransferTabsActivity.EXTRA_AMOUNT);
        LoanTransferInfo lti = (LoanTransferInfo) getExtra(LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO);
        AccountItem manualAccountItem = (AccountItem) getExtra(SubmitForManualProcessingActivity.EXTRA_ACCOUNT_ITEM);
        // Transfer info takes precedence. A transfer launch has lti set, so its accountItem is
        // used; a manual launch has lti null, so the separately sent account item is used.
        AccountItem accountItem = lti != null ? lti.accountItem : manualAccountItem;

        // On success the message shows the period's begin and end dates in long form, and
        // periodItem is dereferenced only in that branch; on failure the message is screenName.
        messageView.setText(transactionStatus == TransactionStatus.SUCCESS ?
                MfmApp.formatResourcePair(com.cylavel.ofxclmobile.R.string.labelTransferSuccessInfo,
                        "beginDate", DateFormats.isoToLongDate(periodItem.dateBegin),
                        "endDate", DateFormats.isoToLongDate(periodItem.dateEnd)
                )
                : screenName);

        accountView.setText(LoanTransferTabsActivity.describeAccount(accountItem));
        // A manual submission sends an explicit amount, which is used as is; a transfer submission
        // sends none, so the amount comes from the transfer info.
        amountView.setText(CurrencyFormatUtils.formatBigDecimalAsCurrency(amount == null ? lti.amount : amount));

        // The institution block is only shown for transfers entered with institution details
        ViewUtils.setVisible(institutionWrapperView, lti != null);
        if (lti != null) {
            institutionNameView.setText(lti.fiName);
            // The phoneEnabled setting selects the address pattern with or without a phone. The
            // phone is trimmed to an empty string because Guava's ImmutableMap.Builder rejects
            // null values, and the loan type is stored as its label text.
            institutionAddressView.setText(
                    MfmApp.resolveStringWithArgs(iwsSession.loanTransfer.phoneEnabled.booleanValue() ?
                                    com.cylavel.ofxclmobile.R.string.institutionAdressPattern
                                    : com.cylavel.ofxclmobile.R.string.institutionAdressPatternNoPhone,
                            new ImmutableMap.Builder()
                                    .put("street", lti.streetAddress)
                                    .put("city", lti.city)
                                    .put("zip", lti.zip)
                                    .put("phone", StringUtils.trimToEmpty(lti.phone))
                                    .put("accountNumber", lti.accountNumber)
                                    .put("type", LoanTypeSpinner.labeler.toText(lti.loanType).toString())
                                    .build()
                    )
            );
        }


        // The institution label is paired with its name view even when the institution block is
        // hidden.
        CurrencyFormatUtils.setLabelAccessibility(com.cylavel.ofxclmobile.R.id.accountLabel,accountView);
        CurrencyFormatUtils.setLabelAccessibility(com.cylavel.ofxclmobile.R.id.amountLabel,amountView);
        CurrencyFormatUtils.setLabelAccessibility(com.cylavel.ofxclmobile.R.id.labelInstitution,institutionNameView);

    }
}
