/*
 * Shows a read-only summary of a pending bill payment built from extras, then submits it on a
 * single confirm tap. Without an ebill it submits the PmtTrn through OfxMember; with an ebill it
 * builds a request with BillPayUtils and sends it through EbillService. Both paths run in a
 * ServiceProgressController whose onFinally clears the current ConfirmActivity's action flag and
 * records tracking. It then invalidates billPaySync and opens BillpayPaymentStatusActivity with
 * the transaction and payee, adding the ebill response and payment type on the ebill path.
 */
package com.cylavel.mfm.billpay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.mfm.billpay.json.Ebill;
import com.cylavel.mfm.billpay.json.PayEbillResponse;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ofx.PayeeRecord;
import com.cylavel.mfm.ofx.PmtTrn;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class BillpayPaymentConfirmActivity extends ConfirmActivity  {
    /**
     * paymentTypeKey and dateKey are used only on the ebill path, and paymentTypeKey is read only
     * when confirm is tapped.
     */
    static final String
            paymentTypeKey = LangUtils.uniqueKey(),
            payeeKey = LangUtils.uniqueKey(),
            ebillKey = LangUtils.uniqueKey(),
            dateKey = LangUtils.uniqueKey(),
            trnKey = LangUtils.uniqueKey();

    @Inject
    private Settings2 iwsClient;

    @InjectView(R.id.account)
    private TextView accountView;
    @InjectView(R.id.payeeName)
    private TextView payeeNameView;
    @InjectView(R.id.labelEbill)
    private View ebillLabelView;
    @InjectView(R.id.ebill)
    private TextView ebillView;
    @InjectView(R.id.amount)
    private TextView amountView;
    @InjectView(R.id.date)
    private TextView dateView;
    @InjectView(R.id.memoView)
    private View memoContainer;
    @InjectView(R.id.memo)
    private TextView memoView;
    @InjectView(R.id.labelDate)
    private TextView dateLabelView;
    @InjectView(R.id.confirmButton)
    private Button confirmButton;

    public BillpayPaymentConfirmActivity() {
        super(UiRegions.billpayPaymentConfirmRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.billpay_payment_confirm_activity);
        setTitle(R.string.titleBillpayConfirm);

        PayeeRecord payee = getExtra(payeeKey);
        PmtTrn trn = getExtra(trnKey);
        final Ebill ebill = getExtra(ebillKey);
        final Calendar date = getExtra(dateKey);

        // payeeKey and trnKey extras are required, since both are dereferenced without checks.
        accountView.setText(trn.info.fromAccount.getDisplayName());
        payeeNameView.setText(payee.toString());

        // Ebill label and value are shown only when an ebill was passed; the value shows its due
        // date in long format.
        ViewUtils.setVisible(ebillLabelView, ebill != null);
        ViewUtils.setVisible(ebillView, ebill != null);
        if (ebill != null) {
            ebillView.setText(MfmApp.formatResource(R.string.ebillDueDateText,
                    "dueDate", DateFormats.longDateFormat.format(ebill.paymentDueDate)));
        }

        // The amount string is padded to two decimals before digit grouping.
        amountView.setText(CurrencyFormatUtils.groupCurrencyDigits(CurrencyFormatUtils.ensureTwoDecimals(trn.info.amount)));
        // The displayed date comes from the transaction's dueDate, not from the dateKey extra.
        dateView.setText(new OfxDate(CurrencyFormatUtils.parseDate(trn.info.dueDate).getTimeInMillis()).formatShort());
        ViewUtils.setTextOrHideView(memoView, trn.info.memo, memoContainer);
        // Which submit path runs is decided by whether an ebill was passed.
        runOnceOnClick(confirmButton, new Runnable() {
            @Override
            public void run() {
                if (ebill == null) {
                    submitPayment(trn, payee);
                } else {
                    submitEbillPayment(getExtra(paymentTypeKey), payee, ebill, trn, new Date(date.getTimeInMillis()));
                }
            }
        });
        // A blank setting keeps the layout's default date label.
        if (StringUtils.isNotBlank(iwsClient.appSettings.newPayment.dateRowName)) {
            dateLabelView.setText(iwsClient.appSettings.newPayment.dateRowName);
        }

        // Pairs each value view with its label for accessibility.
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelFrom, accountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelPayee, payeeNameView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelEbill, ebillView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelAmount, amountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelDate, dateView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelMemo, memoView);
    }

	/**
	 * Being static, this method reaches the screen only through Android.getActivity() in
	 * onFinally, so the foreground activity must then be a ConfirmActivity or the cast fails.
	 */
	private static void submitPayment(final PmtTrn trn, final PayeeRecord payee) {
        new ServiceProgressController() {
            @Inject
            OfxMember ofxMember;

            @Override
            protected void execute() {
                // Runs inside the controller; ofxMember is injected into the anonymous controller
                // itself.
                trn.submitAdd(ofxMember);
            }

            @Override
            protected void onFinally() {
                ConfirmActivity activity = (ConfirmActivity) Android.getActivity();
                activity.setActionTaken(false);
                // The event name depends on the outcome; Double.parseDouble throws on an amount
                // string that isn't numeric.
                UserInteractionTracker.trackTransactionFrom(
                        isSucceeded() ? "BILL_PAYMENT" : "BILL_PAYMENT_FAILED",
                        trn.info.fromAccount.getType().getCode(),
                        Double.parseDouble(trn.info.amount));
                // billPaySync is invalidated after success and failure alike.
                ofxMember.billPaySync.invalidate();
                ConfirmActivity.showStatus(this, ActivityNavigator.create()
                    .putExtra(BillpayPaymentStatusActivity.pmtTrnKey, trn)
                    .putExtra(BillpayPaymentStatusActivity.payeeRecordKey, payee)
                    .toIntent(BillpayPaymentStatusActivity.class));
            }
        }.setConfirmDismiss(false).start();
	}

    private static void submitEbillPayment(final BillPayAccountBase paymentType,
            final PayeeRecord payee, final Ebill ebill, final PmtTrn trn, final Date paymentDate) {
        new ServiceProgressController() {
            @Inject
            OfxMember ofxMember;
            @Inject
            EbillService ebillService;
            // Stays null if payEbill throws, and in that case null is what reaches the status
            // screen under payEbillKey.
            PayEbillResponse response;


            @Override
            protected void execute() {
                response = ebillService.payEbill(BillPayUtils.buildPaymentRequest(paymentType, payee, ebill, trn.info.amount, paymentDate, trn.info.memo));
            }

            @Override
            protected void onFinally() {
                ConfirmActivity activity = (ConfirmActivity) Android.getActivity();
                activity.setActionTaken(false);
                // Tracking uses the payment type's account type code here, not the transaction's
                // from account.
                UserInteractionTracker.trackTransactionFrom(
                        isSucceeded() ? "BILL_PAYMENT_EBILL" : "BILL_PAYMENT_EBILL_FAILED",
                        paymentType.getType().getCode(),
                        Double.parseDouble(trn.info.amount));
                ofxMember.billPaySync.invalidate();
                ConfirmActivity.showStatus(this, ActivityNavigator.create()
                        .putExtra(BillpayPaymentStatusActivity.pmtTrnKey, trn)
                        .putExtra(BillpayPaymentStatusActivity.payEbillKey, response)
                        .putExtra(BillpayPaymentStatusActivity.paymentTypeKey, paymentType)
                        .putExtra(BillpayPaymentStatusActivity.payeeRecordKey, payee)
                        .putExtra(BillpayPaymentStatusActivity.ebillFlagKey, true)
                        .toIntent(BillpayPaymentStatusActivity.class));
            }
        }.setConfirmDismiss(false).start();
    }
}
