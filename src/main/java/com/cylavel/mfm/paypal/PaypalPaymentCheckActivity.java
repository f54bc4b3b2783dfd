/*
 * Registers a new PayPal payment and routes to the next step. doRun stores the server's disclosure
 * in the shared PaypalPaymentState. On success, the disclosure's pay key is copied into the
 * registration request that PaypalPaymentActivity later executes, and the current screen is
 * replaced by either the country step or the confirmation step.
 */
package com.cylavel.mfm.paypal;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.layered_security.AuthorizationException;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.layered_security.VerificationNotPossibleActivity;
import com.cylavel.mfm.paypal.json.PaymentStatus;

import javax.inject.Inject;

@RecordScoped
public class PaypalPaymentCheckActivity extends VoidTask {
    @Inject
    PaypalService paypalService;
    @Inject
    PaypalPaymentState paymentState;

    @Override
    protected void doRun() {
        paymentState.disclosure = paypalService.registerPayment(paymentState.registrationRequest);
    }

    @Override
    protected void onSuccessUiCallback() {
        // A null disclosure changes nothing, and a disclosure with "Error" severity only shows the
        // server message.
        if (paymentState.disclosure != null) {
            if ("Error".equals(paymentState.disclosure.messageSeverity)) {
                MfmApp.showMessage(paymentState.disclosure.message);
            } else {
                paymentState.registrationRequest.payKey = paymentState.disclosure.payKey;
                // A MISSING_RECIPIENT_COUNTRY_INFORMATION status sends the user to specify a
                // country first; any other status goes to confirmation.
                ActivityNavigator.create().replace(PaymentStatus.MISSING_RECIPIENT_COUNTRY_INFORMATION == paymentState.disclosure.status ?
                        PaypalSpecifyCountryActivity.class : PaypalPaymentConfirmActivity.class);
            }
        }
    }

    @Override
    protected void onFailureUiCallback() {
        if (getError() instanceof AuthorizationException) {
            // A user-canceled authorization is ignored here, unlike the payment and refund tasks,
            // which finish the activity in that case.
            if (((AuthorizationException) getError()).result != AuthorizationResult.USER_CANCELED) {
                ActivityNavigator.create().replace(VerificationNotPossibleActivity.class);
            }
        } else
            DialogBuilder.showError(getError(), ViewUtils.finishActivityRunnable);
    }
}
