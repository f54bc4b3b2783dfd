/*
 * Shows the outcome of one bill payment, either an OFX payment or an ebill payment, on a status
 * screen. getTransactionStatus reads the payment, the payee and the ebill data from the launch
 * extras and stores them in fields. It also reduces the payment's status string to SUCCESS,
 * PENDING or FAILED. showAccountDetails, goBack and getStatusTitle read those fields and the
 * resulting transactionStatus, so they depend on getTransactionStatus having run first.
 * onRefreshViews links each value view to its label for accessibility.
 */
package com.cylavel.mfm.billpay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.billpay.json.PayEbillResponse;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.ofx.OfxUtil;
import com.cylavel.mfm.ofx.PayeeRecord;
import com.cylavel.mfm.ofx.PmtTrn;
import com.cylavel.mfm.ui.AccountStatusActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.Android;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class BillpayPaymentStatusActivity extends AccountStatusActivity {
    /**
     * Callers must use these constants as extra keys, because the values come from
     * LangUtils.uniqueKey() rather than from literals.
     */
    static final String pmtTrnKey = LangUtils.uniqueKey();
    static final String payEbillKey = LangUtils.uniqueKey();
    static final String recordKey = LangUtils.uniqueKey();
    static final String payeeRecordKey = LangUtils.uniqueKey();
    static final String ebillFlagKey = LangUtils.uniqueKey();
    static final String paymentTypeKey = LangUtils.uniqueKey();

    @InjectView(R.id.failureMessageContainer)
    private View failureMessageContainer;

    @InjectView(R.id.failureMessageTextView)
    private TextView failureMessageTextView;

    @InjectView(R.id.bpPayeeNameField)
    private TextView payeeNameField;

    @InjectView(R.id.bpTrnAmountField)
    private TextView trnAmountField;

    @InjectView(R.id.bpStatusActivityDateField)
    private TextView statusDateField;

    @InjectView(R.id.bpStatusWrapper)
    private View statusWrapper;

    @InjectView(R.id.bpTrnStatusIcon)
    private ImageView trnStatusIcon;

    @InjectView(R.id.bpTrnStatusField)
    private TextView trnStatusField;

    @InjectView(R.id.bpTrnIdWrapper)
    private View trnIdWrapper;

    @InjectView(R.id.bpTrnIdField)
    private TextView trnIdField;

    @InjectView(R.id.bpMemoWrapper)
    private View memoWrapper;

    @InjectView(R.id.bpMemoField)
    private TextView memoField;

    @InjectView(R.id.labelDate)
    private TextView dateLabel;

    @Inject
    private FinancialInstitution userSession;

    @Inject
    private Settings2 iwsClient;

    @Inject
    private BillPayService billpayService;

    /**
     * These four fields are filled only in getTransactionStatus. Until it runs, the payment and
     * payee references are null.
     */
    private PmtTrn pmtTrn;
    private PayeeRecord payee;
    private PayEbillResponse ebillResponse;
    private boolean isEbill;

    public BillpayPaymentStatusActivity() {
        super(UiRegions.billpayPaymentStatusRegion,
                new ActivityOptions().setDrawerArrow(true),
                UiRegions.billpayTabsClassSupplier.get(),
                R.layout.billpay_payment_status_activity);
    }

    @Override
    protected void showAccountDetails() {
        // The icon drawable and its colored circle background are chosen as a pair for each of the
        // three statuses.
        setTitle(R.string.titleBillpay);
        switch (transactionStatus) {
            case SUCCESS:
                trnStatusIcon.setImageResource(R.drawable.mask_ok);
                trnStatusIcon.setBackgroundResource(R.drawable.status_circle_success_small);
                break;
            case PENDING:
                trnStatusIcon.setImageResource(R.drawable.mask_status_pending);
                trnStatusIcon.setBackgroundResource(R.drawable.status_circle_pending_small);
                break;
            case FAILED:
                trnStatusIcon.setImageResource(R.drawable.mask_cancel);
                trnStatusIcon.setBackgroundResource(R.drawable.status_circle_failed_small);
                break;
        }
        // A blank screenName is turned into null, so the failure message container is hidden
        // instead of showing empty or whitespace text.
        ViewUtils.setTextOrHideView(failureMessageTextView, StringUtils.isBlank(screenName) ? null : screenName, failureMessageContainer);
        payeeNameField.setText(payee.getDisplayName());
        trnAmountField.setText(CurrencyFormatUtils.groupCurrencyDigits(CurrencyFormatUtils.ensureTwoDecimals(pmtTrn.info.amount)));
        // The due date string is parsed and then rebuilt as an OfxDate from its epoch
        // milliseconds, so it is shown in the short OFX date format.
        statusDateField.setText(new OfxDate(CurrencyFormatUtils.parseDate(pmtTrn.info.dueDate).getTimeInMillis()).formatShort());
        // The whole status row follows the billPay.showPaymentStatus setting. The status text is
        // built only when that setting is on.
        ViewUtils.setVisible(statusWrapper, userSession.settings.billPay.showPaymentStatus.booleanValue());
        if (userSession.settings.billPay.showPaymentStatus) {
            if (isEbill) {
                // The processing date is formatted only when the ebill response, its payment and
                // the UTC processing date are all present. Otherwise statusMessage receives null.
                String processedOn = ebillResponse != null && ebillResponse.payment != null && ebillResponse.payment.processingDateUtc != null ? DateFormats.isoToLongDate(ebillResponse.payment.processingDateUtc) : null;
                // For ebills the message comes from the already-reduced transactionStatus.
                // Non-ebill payments use the raw OFX processing code.
                ViewUtils.setTextOrHideView(trnStatusField, BillPayUtils.statusMessage(iwsClient, transactionStatus, processedOn), statusWrapper);
            } else {
                ViewUtils.setTextOrHideView(trnStatusField, BillPayUtils.paymentStatusText(iwsClient, pmtTrn.paymentProcCode, OfxUtil.formatOfxDate(pmtTrn.amount)), statusWrapper);
            }
        }
        // For ebills the ID is the ebill payment id, or nothing when the response or payment is
        // missing. Otherwise it is the OFX server transaction id.
        ViewUtils.setTextOrHideView(trnIdField, isEbill ? (ebillResponse != null && ebillResponse.payment != null ? ebillResponse.payment.id : null) : pmtTrn.serverTrnId, trnIdWrapper);
        ViewUtils.setTextOrHideView(memoField, pmtTrn.info.memo, memoWrapper);
        // The date label keeps the layout's text unless the app settings give a non-blank row
        // name.
        if (StringUtils.isNotBlank(iwsClient.appSettings.newPayment.dateRowName)) {
            dateLabel.setText(iwsClient.appSettings.newPayment.dateRowName);
        }
    }

    /**
     * Loads the payment data from the extras and maps its status. A missing ebill flag counts as
     * false. For ebills, "Completed" or "Processed" gives SUCCESS and "Pending" gives PENDING. For
     * OFX payments, "PROCESSEDON" gives SUCCESS and "WILLPROCESSON" gives PENDING. Any other
     * value, or a missing ebill payment, falls through to FAILED. For example, an ebill with
     * status "Declined" is shown as failed.
     */
    @Override
    protected TransactionStatus getTransactionStatus() {
        pmtTrn = (PmtTrn) getExtra(pmtTrnKey);
        payee = (PayeeRecord) getExtra(payeeRecordKey);
        isEbill = BooleanUtils.isTrue((Boolean) getExtra(ebillFlagKey));
        if (isEbill) {
            ebillResponse = (PayEbillResponse) getExtra(payEbillKey);
            if (ebillResponse != null && ebillResponse.payment != null) {
                switch (ebillResponse.payment.status) {
                    case "Completed":
                    case "Processed":
                        return TransactionStatus.SUCCESS;
                    case "Pending":
                        return TransactionStatus.PENDING;
                }
            }
        } else {
            switch (pmtTrn.paymentProcCode) {
                case "PROCESSEDON":
                    return TransactionStatus.SUCCESS;
                case "WILLPROCESSON":
                    return TransactionStatus.PENDING;
            }
        }
        return TransactionStatus.FAILED;
    }

    /**
     * Returns the display name of the account the payment was made from.
     */
    @Override
    protected CharSequence goBack() {
        return pmtTrn.info.fromAccount.getDisplayName();
    }

    /**
     * The screen counts as updating while the billpay refresh task still has pending work.
     */
    @Override
    protected boolean isUpdating() {
        return billpayService.getRefreshTask().hasPending();
    }

    /**
     * Maps the status to its title text. Null is returned only for a status outside the three
     * handled cases.
     */
    @Override
    protected CharSequence getStatusTitle() {
        switch (transactionStatus) {
            case SUCCESS:
                return Android.getText(R.string.bpStatusCompleted);
            case PENDING:
                return Android.getText(R.string.bpStatusPending);
            case FAILED:
                return Android.getText(R.string.bpStatusFailed);
        }
        return null;
    }

    @Override
    protected void onRefreshViews() {
        // Runs the base refresh first. Then each value view is paired with its label id, including
        // the inherited accountView with the From label.
        super.onRefreshViews();
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelFrom, accountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelPayee, payeeNameField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelAmount, trnAmountField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelDate, statusDateField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelStatus, trnStatusField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.bpIdLabel, trnIdField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelMemo, memoField);
    }

}
