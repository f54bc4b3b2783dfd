/*
 * Shows one existing bill payment received as the "PMT_TRN" extra and sets up a single action
 * button according to its processing code. A processed payment offers pay again and a failed or
 * canceled one offers edit and retry; like the default case, these reopen the bill pay tabs with
 * CLEAR_TOP and the transaction. A pending payment offers cancel through DeletePaymentDialog,
 * which submits the cancel in the background and reports the outcome. With no transaction, only
 * the date row is filled, using today plus defaultDateOffsetDays; onBeforeShow then fills payee
 * details only when a transaction exists.
 */
package com.cylavel.mfm.billpay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ofx.OfxUtil;
import com.cylavel.mfm.ofx.PayeeTransaction;
import com.cylavel.mfm.ofx.PmtTrn;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Calendar;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class BillpayPaymentDetailsActivity extends MfmActivity {
	@Inject
	private FinancialInstitution appState;
	@InjectView(R.id.bpTrnDateLabel)
	private TextView trnDateLabel;
	@InjectView(R.id.bpTrnAmountField)
	private TextView amountView;
	@InjectView(R.id.bpTrnDateField)
	private TextView dateView;
	@InjectView(R.id.bpTrnAccountField)
	private TextView accountView;
    @InjectView(R.id.bpTrnPayeeField)
    private TextView payeeView;
	@InjectView(R.id.bpTrnPayeeAcctNumberField)
	private TextView payeeAcctNumberView;
    @InjectView(R.id.bpTrnMemoWrapper)
    private View memoWrapper;
	@InjectView(R.id.bpTrnMemoField)
	private TextView memoView;
	@InjectView(R.id.bpTrnStatusIcon)
	private ImageView statusIcon;
	@InjectView(R.id.bpTrnStatusField)
	private TextView statusView;
    @InjectView(R.id.bpTrnIdWrapper)
    private View idWrapper;
    @InjectView(R.id.bpTrnIdField)
	private TextView idView;
	@InjectView(R.id.billpayButton)
	private Button actionButton;

	private PmtTrn paymentTrn;

    public BillpayPaymentDetailsActivity() {
        super(UiRegions.billpayPaymentDetailsRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentLayout(R.layout.billpay_payment_details_activity, 0, R.layout.billpay_payment_details_activity_appbar_collapsing);
        setTitle(R.string.labelPayment);

        // A blank setting keeps the layout's default date label.
        if (StringUtils.isNotBlank(appState.settings.appSettings.bpDetails.dateRowName)) {
            trnDateLabel.setText(appState.settings.appSettings.bpDetails.dateRowName);
        }

        // "PMT_TRN" is the same literal key the action buttons pass back to the tabs activity.
        paymentTrn = (PmtTrn) ViewUtils.getExtra(getIntent(), "PMT_TRN");
		Calendar calendar;

		if (paymentTrn != null) {
			PayeeTransaction info = paymentTrn.info;
			// calendar feeds the date row set after the branch.
			calendar = CurrencyFormatUtils.parseDate(info.dueDate);
			accountView.setText(info.fromAccount.getDisplayName());
			amountView.setText(CurrencyFormatUtils.groupCurrencyDigits(CurrencyFormatUtils.ensureTwoDecimals(info.amount)));
			// Memo shows only when it is non-blank and memos are enabled in settings; otherwise
			// its whole wrapper is hidden.
			if (StringUtils.isNotBlank(info.memo) && appState.settings.memoEnabled) {
				memoView.setText(info.memo);
			} else {
                memoWrapper.setVisibility(View.GONE);
			}
            statusView.setText(BillPayUtils.paymentStatusText(appState.settings, paymentTrn.paymentProcCode, OfxUtil.formatOfxDate(paymentTrn.amount)));
            // A switch on a String throws NullPointerException for a null value, so
            // paymentProcCode must be set whenever a transaction is present.
            switch (paymentTrn.paymentProcCode) {
                case "PROCESSEDON":
					statusIcon.setImageResource(R.drawable.mask_ok);
					statusIcon.setBackgroundResource(R.drawable.status_circle_success_small);
					actionButton.setText(Android.getText(R.string.payAgainButton));
					ViewListeners.setOnClickListener(actionButton, new Runnable() {
                        @Override
                        public void run() {
                            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing tabs
                            // instance in the task, so this screen is closed as the tabs receive
                            // the transaction.
                            ActivityNavigator.create()
                                .putExtra("PMT_TRN", paymentTrn)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .start(UiRegions.billpayTabsClassSupplier.get());
                        }
					});

					break;
                case "WILLPROCESSON":
					statusIcon.setImageResource(R.drawable.mask_status_pending);
					statusIcon.setBackgroundResource(R.drawable.status_circle_pending_small);
					actionButton.setText(Android.getText(R.string.cancelPaymentButton));
					ViewListeners.setOnClickListener(actionButton, new Runnable() {
						@Override
                        public void run() {
                            // Pending payments can be canceled; the dialog asks for confirmation
                            // before anything is sent.
                            new DeletePaymentDialog(paymentTrn).show();
						}
					});
					break;
                case "FAILEDON":
                case "CANCELEDON":
                    statusIcon.setImageResource(R.drawable.mask_cancel);
					statusIcon.setBackgroundResource(R.drawable.status_circle_failed_small);
					actionButton.setText(Android.getText(R.string.labelEditAndRetry));
					ViewListeners.setOnClickListener(actionButton, new Runnable() {
                        @Override
                        public void run() {
                            ActivityNavigator.create()
                                .putExtra("PMT_TRN", paymentTrn)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .start(UiRegions.billpayTabsClassSupplier.get());
                        }
                    });
					break;
				// Unknown codes hide the icon, keep the button's layout text and still reopen the
				// tabs with the transaction.
				default:
					ViewUtils.setVisible(statusIcon, false);
					ViewListeners.setOnClickListener(actionButton, new Runnable() {
                        @Override
                        public void run() {
                            ActivityNavigator.create()
                                .putExtra("PMT_TRN", paymentTrn)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .start(UiRegions.billpayTabsClassSupplier.get());
                        }
                    });
			}
            // Server transaction id row is hidden along with its wrapper when there is no id.
            ViewUtils.setTextOrHideView(idView, paymentTrn.serverTrnId, idWrapper);
		} else {
			// No transaction: the row shows today plus the configured offset, e.g. an offset of 3
			// on the 10th shows the 13th.
			calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, appState.settings.defaultDateOffsetDays);
		}
		dateView.setText(new OfxDate(calendar.getTimeInMillis()).formatShort());
	}

    @Override
    protected void onBeforeShow() {
        if (paymentTrn == null) {
            return;
        }
        payeeView.setText(paymentTrn.getDisplayName());
        // The masked account number replaces the raw payAcct; its view is hidden when masking
        // yields blank text.
        final String acctNumber = CurrencyFormatUtils.maskAccountNumber(paymentTrn.info.payAcct);
        if (StringUtils.isNotBlank(acctNumber)) {
            payeeAcctNumberView.setText(acctNumber);
        } else {
            payeeAcctNumberView.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms cancellation of trn and runs the cancel request in a ServiceProgressController.
     */
    static class DeletePaymentDialog extends DialogBuilder {
		final PmtTrn trn;
		DeletePaymentDialog(PmtTrn trn) {
			this.trn = trn;
			setMessageTextResource(R.string.msgDeletePayment);
			addCancelButton();
			addOkButton();
		}

		@Override
		protected void onResult(Object result) {
			// okText is compared by reference; any other result, such as cancel, does nothing.
			if (result != okText) {
				return;
			}
			new ServiceProgressController() {

				boolean deleted;

				@Inject
				OfxMember ofxMember;

				@Override
				protected void execute() {
					// deleted stays false when trn is null or submitCancel returns false.
					deleted = trn != null && trn.submitCancel(ofxMember);
				}

				@Override
				protected void onFinally() {
					// Success needs both a completed request and a true cancel result; only then
					// is RESULT_OK set on the current activity. The message text differs, but
					// finishActivityRunnable is attached as the action in both cases, and
					// billPaySync is invalidated after either outcome.
					boolean closeActivity = isSucceeded() && deleted;
					if (closeActivity) {
						Android.getActivity().setResult(Activity.RESULT_OK);
					}
					MfmApp.showMessageWithAction(Android.getString(closeActivity ? R.string.msgPaymentDeleted : R.string.msgPaymentNotDeleted), ViewUtils.finishActivityRunnable);
					ofxMember.billPaySync.invalidate();
				}
			}.start();
		}
	}
}
