/*
 * Executes a registered PayPal payment and opens the status screen with the outcome. doRun sends
 * the request held in the shared PaypalPaymentState, which must already carry the pay key set
 * during registration. The UI callbacks then record a tracking event and start
 * PaypalStatusActivity with status, account and funds extras, or they handle authorization and
 * other errors.
 */
package com.cylavel.mfm.paypal;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.layered_security.AuthorizationException;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.layered_security.VerificationNotPossibleActivity;
import com.cylavel.mfm.paypal.json.PaymentResult;
import com.cylavel.mfm.paypal.json.PaypalAccount;
import com.cylavel.mfm.ui.AccountStatusActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.util.AccountFormatUtils;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

public class PaypalPaymentActivity extends VoidTask {

    @Inject
    PaypalService paypalService;
    @Inject
    AccountsService accountManager;
    @Inject
    PaypalPaymentState paymentState;
    /**
     * Set by doRun and read by onSuccessUiCallback; a null value is treated as a failed payment.
     */
    PaymentResult paymentResult;

    @Override
    protected void doRun() {
        paymentResult = paypalService.executePayment(paymentState.registrationRequest);
    }

    @Override
    protected void onSuccessUiCallback() {
        // A payment counts as failed when no result came back or when its severity is exactly
        // "Error". The comparison is case-sensitive and null-safe.
        if (paymentResult == null || "Error".equals(paymentResult.messageSeverity)) {
            // The event records the account type name in upper case together with the requested
            // amount, in the same form as the success event below.
            UserInteractionTracker.trackTransactionFrom("PAYPAL_PAYMENT_FAILED", paymentState.registrationRequest.account.type.name().toUpperCase(), paymentState.registrationRequest.amount);
            ActivityNavigator navigator = ActivityNavigator.create();
            if (paymentResult != null) {
                navigator.putExtra(PaypalTabsActivity.fundsAvailabilityKey, paymentResult.getFundsAvailabilityDateAndDisclaimer())
                        .putExtra(PaypalStatusActivity.transactionStatusKey, paymentResult.getPaymentExecStatus());
            } else {
                // Without a result there is no execution status or funds availability to pass, so
                // the screen is told FAILED directly.
                navigator.putExtra(PaypalStatusActivity.transactionStatusKey, TransactionStatus.FAILED);
            }
            String message = (paymentResult != null) ? paymentResult.message : null;
            // A non-empty server message is passed under the screen-name key; a null or empty
            // message leaves that extra out.
            if (StringUtils.isNotEmpty(message)) {
                navigator.putExtra(StatusActivity.screenNameKey, message);
            }
            navigator.putExtra(AccountStatusActivity.accountIdKey, paymentState.registrationRequest.account.accountId)
                    .putExtra(AccountStatusActivity.errorMessageKey, describeAccount(paymentState.registrationRequest.account))
                    .start(PaypalStatusActivity.class);
        } else {
            UserInteractionTracker.trackTransactionFrom("PAYPAL_PAYMENT", paymentState.registrationRequest.account.type.name().toUpperCase(), paymentState.registrationRequest.amount);
            ActivityNavigator
                    .create()
                    .putExtra(PaypalStatusActivity.transactionStatusKey, paymentResult.getPaymentExecStatus())
                    .putExtra(AccountStatusActivity.accountIdKey, paymentState.registrationRequest.account.accountId)
                    .putExtra(PaypalTabsActivity.fundsAvailabilityKey, paymentResult.getFundsAvailabilityDateAndDisclaimer())
                    .putExtra(AccountStatusActivity.errorMessageKey, describeAccount(paymentState.registrationRequest.account))
                    .start(PaypalStatusActivity.class);
        }
    }

    @Override
    protected void onFailureUiCallback() {
        // A user-canceled authorization only closes the current activity. Any other authorization
        // result opens the verification-not-possible screen, and every other error shows a dialog
        // whose action finishes the activity.
        if (getError() instanceof AuthorizationException) {
            if (((AuthorizationException) getError()).result == AuthorizationResult.USER_CANCELED) {
                Android.getActivity().finish();
            } else {
                ActivityNavigator.create().start(VerificationNotPossibleActivity.class);
            }
        } else {
            DialogBuilder.showError(getError(), ViewUtils.finishActivityRunnable);
        }
    }


    private CharSequence describeAccount(PaypalAccount paypalAccount) {
        // Looks up the full account by id and type to build a formatted description. If no account
        // is found, the raw account id is shown instead.
        Account account = accountManager.findAccountByIdAndType(paypalAccount.accountId, paypalAccount.type);
        return (account == null) ? paypalAccount.accountId : AccountFormatUtils.getDescription(account);
    }
}
