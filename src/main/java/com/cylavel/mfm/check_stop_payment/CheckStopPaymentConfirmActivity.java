/*
 * Shows a read-only summary of a stop-payment request passed from CheckStopPaymentActivity and
 * submits it. The confirm button either opens ConfirmStopPaymentDialog, when the user's
 * checkStopPayment.confirmationEnabled setting is on, or calls submitStopPayment directly; OK in
 * the dialog leads to submitStopPayment as well. submitStopPayment calls the service's
 * stopCheckPayment inside a ServiceProgressController and then opens
 * CheckStopPaymentStatusActivity through ConfirmActivity.showStatus with the result and the
 * request fields. Cancelling the dialog, and the end of every submission, call
 * setActionTaken(false) on the current ConfirmActivity.
 */
package com.cylavel.mfm.check_stop_payment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.AccountStatusActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import org.json.JSONException;

import roboguice.inject.InjectView;

public class CheckStopPaymentConfirmActivity extends ConfirmActivity {
    /**
     * CheckStopPaymentActivity puts its extras under these same static keys, so both screens must
     * keep using these fields.
     */
    static final String accountKey = LangUtils.uniqueKey();
    static final String checkNumberKey = LangUtils.uniqueKey();
    static final String amountKey = LangUtils.uniqueKey();
    static final String payeeNameKey = LangUtils.uniqueKey();
    static final String reasonKey = LangUtils.uniqueKey();


    @InjectView(R.id.account)
    private TextView accountView;
    @InjectView(R.id.checkNumber)
    private TextView checkNumberView;
    @InjectView(R.id.amount)
    private TextView amountView;
    @InjectView(R.id.payeeNameWrapper)
    private View payeeNameWrapperView;
    @InjectView(R.id.payeeName)
    private TextView payeeNameView;
    @InjectView(R.id.reason)
    private TextView reasonView;

    @InjectView(R.id.confirmButton)
    private Button confirmButton;


    /**
     * These copies of the extras let ConfirmStopPaymentDialog, which reaches the screen only
     * through Android.getActivity, read the request back when OK is chosen.
     */
    private Account account;
    private String checkNumber;
    private String amount;
    private String payeeName;
    private String reason;

    public CheckStopPaymentConfirmActivity() {
        super(UiRegions.checkStopPaymentConfirmRegion);
    }


    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.check_stop_payment_confirm_activity);

        setTitle(R.string.titleCheckStopPaymentConfirm);

        // The casts rely on the entry screen putting an Account and four strings under these keys;
        // the payee name may be empty text.
        account = (Account) getExtra(accountKey);
        checkNumber = (String) getExtra(checkNumberKey);
        amount = (String) getExtra(amountKey);
        payeeName = (String) getExtra(payeeNameKey);
        reason = (String) getExtra(reasonKey);

        accountView.setText(AccountFormatUtils.getDescription(account));
        checkNumberView.setText(MfmApp.formatResource(R.string.checkNumberFormat, "checkNumber", checkNumber));
        amountView.setText(CurrencyFormatUtils.groupCurrencyDigits(amount));
        // The payee row is hidden when the name is null, empty or only whitespace, for example "
        // ".
        ViewUtils.setVisible(payeeNameWrapperView, StringUtils.isNotBlank(payeeName));
        payeeNameView.setText(payeeName);
        reasonView.setText(reason);

        runOnceOnClick(confirmButton, new Runnable() {
            @Override
            public void run() {
                if (MfmApp.getUserSettings().checkStopPayment.confirmationEnabled) {
                    new ConfirmStopPaymentDialog().show();
                } else {
                    submitStopPayment(account, amount, checkNumber, payeeName, reason);
                }
            }
        });

        CurrencyFormatUtils.setLabelAccessibility(R.id.accountLabel, accountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.checkNumberLabel, checkNumberView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.amountLabel, amountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelPayeeName, payeeNameView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelReason, reasonView);
    }



    /**
     * Static and fed by parameters, so the direct click path and the dialog path send the same
     * values. If execute throws, result stays null, and the status screen then shows FAILED,
     * because its getTransactionStatus treats a null result as failure.
     */
    private static void submitStopPayment(final Account account, final String amount, final String checkNumber, final String payeeName, final String reason) {
        new ServiceProgressController() {

            CheckStopPaymentService.StopPaymentResult result;

            @Inject
            CheckStopPaymentService stopPaymentService;

            @Override
            protected void execute() throws JSONException {
                result = stopPaymentService.stopCheckPayment(account.id, amount, checkNumber, payeeName, reason);
            }

            @Override
            protected void onFinally() {
                ((ConfirmActivity) Android.getActivity()).setActionTaken(false);

                // The status intent carries the raw amount text and the account id and head, so
                // the status screen can show the request whether or not it succeeded.
                ConfirmActivity.showStatus(
                        this,
                        ActivityNavigator.create()
                                .putExtra(CheckStopPaymentStatusActivity.resultKey, result)
                                .putExtra(AccountStatusActivity.accountIdKey, account.id)
                                .putExtra(AccountStatusActivity.errorMessageKey, AccountFormatUtils.getHead(account))
                                .putExtra(CheckStopPaymentStatusActivity.checkNumberKey, checkNumber)
                                .putExtra(CheckStopPaymentStatusActivity.amountKey, amount)
                                .putExtra(CheckStopPaymentStatusActivity.payeeNameKey, payeeName)
                                .putExtra(CheckStopPaymentStatusActivity.reasonKey, reason)
                                .toIntent(CheckStopPaymentStatusActivity.class)
                );
            }
        }.setConfirmDismiss(false).start();
    }


    /**
     * A confirmation prompt with Cancel and OK buttons that is shown before submitting.
     */
    private static class ConfirmStopPaymentDialog extends DialogBuilder {
        private ConfirmStopPaymentDialog() {
            setTag("Check Stop Payment Confirmation Dialog");
            setMessageText(Android.getText(R.string.checkStopPaymentWarning));
            setTitle(Android.getText(R.string.checkStopPaymentConfirmationDialogTitle));
            addCancelButton();
            addOkButton();
        }


        /**
         * OK submits with the fields stored on the current confirm screen; any other result only
         * calls setActionTaken(false).
         */
        @Override
        protected void onResult(Object r) {
            if (r == okText) {
                final CheckStopPaymentConfirmActivity activity = (CheckStopPaymentConfirmActivity) Android.getActivity();
                submitStopPayment(activity.account, activity.amount, activity.checkNumber, activity.payeeName, activity.reason);
            } else {
                ((ConfirmActivity) Android.getActivity()).setActionTaken(false);
            }
        }
    }
}
