/*
 * Cancels a PayPal payment by sending the shared state's pay-key holder to the refund service,
 * then reports the outcome. On success it shows a confirmation whose action finishes the activity,
 * and it reruns the history task. Authorization and other errors are handled the same way as in
 * payment execution.
 */
package com.cylavel.mfm.paypal;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.layered_security.AuthorizationException;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.layered_security.VerificationNotPossibleActivity;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

public class PaypalRefundActivity extends VoidTask {

    @Inject
    PaypalService paypalService;
    @Inject
    PaypalHistoryStore historyStore;
    @Inject
    PaypalPaymentState paymentState;

    MwResponse response;

    @Override
    protected void doRun() {
        response = paypalService.refundPayment(paymentState.paymentRequest);
    }

    @Override
    protected void onSuccessUiCallback() {
        // A null response does nothing. A response with "Error" severity shows the server message
        // and leaves the history untouched.
        if (response != null) {
            if ("Error".equals(response.messageSeverity)) {
                MfmApp.showMessage(response.message);
            } else {
                MfmApp.showMessageWithAction(Android.getString(R.string.msgCanceledPayment), ViewUtils.finishActivityRunnable);
                // Refetches the history through the injected store, so its read-only history list
                // is replaced with the server's current data.
                historyStore.executeAndGet();
            }
        }
    }

    @Override
    protected void onFailureUiCallback() {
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
}
