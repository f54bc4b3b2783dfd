/*
 * Shows one person-to-person payment, taken from the default extra, and offers only the actions
 * that its direction and status allow. updateStateOwner fills the fields and hides the optional
 * rows that have no text. It shows claim and decline only for a pending received payment, and
 * cancel only for a pending sent one. Claim opens P2pPaymentClaimActivity with the same payment.
 * Decline and cancel each start a PaymentAction that calls PeoplePayService; on success the action
 * sets the refresh result for the tab screen and finishes.
 */
package com.cylavel.mfm.p2p;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.Date;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Details of one person-to-person payment, passed as the default extra. A pending received
 * payment can be claimed or declined; a pending sent one can be canceled.
 */
public class P2pPaymentDetailsActivity extends MfmActivity {

    @InjectView(R.id.counterpartField)
    private TextView counterpartField;

    @InjectView(R.id.amountField)
    private TextView amountField;

    @InjectView(R.id.statusField)
    private TextView statusField;

    @InjectView(R.id.dateField)
    private TextView dateField;

    @InjectView(R.id.payingFromWrapper)
    private View payingFromWrapper;

    @InjectView(R.id.payingFromField)
    private TextView payingFromField;

    @InjectView(R.id.memoWrapper)
    private View memoWrapper;

    @InjectView(R.id.memoField)
    private TextView memoField;

    @InjectView(R.id.declineMessageWrapper)
    private View declineMessageWrapper;

    @InjectView(R.id.declineMessageField)
    private TextView declineMessageField;

    @InjectView(R.id.claimButton)
    private Button claimButton;

    @InjectView(R.id.declineButton)
    private Button declineButton;

    @InjectView(R.id.cancelPaymentButton)
    private Button cancelPaymentButton;

    public P2pPaymentDetailsActivity() {
        super(UiRegions.p2pPaymentDetailsRegion);
    }

    @Override
    protected void updateStateOwner() {
        // The injected views are found in this layout, so it is set before any field is used.
        setContentView(R.layout.peoplepay_payment_details_activity);
        setTitle(R.string.titlePeoplePay);

        final Payment payment = getDefaultExtra();
        // A null recipient marks a received payment, whose counterpart is the sender.
        final boolean received = payment.recipient == null;
        final boolean pending = payment.status == P2pStatus.PENDING;

        counterpartField.setText(received ? payment.sender : payment.recipient);
        amountField.setText(P2pHelper.formatAmount(payment));
        statusField.setText(P2pHelper.statusLabel(payment));
        // The action date wins over the sent date; with neither, the field is set to null, so no
        // text from an earlier use of the view remains.
        Date date = payment.actionDate != null ? payment.actionDate : payment.sentDate;
        dateField.setText(date == null ? null : DateFormats.longDateFormat.format(date));
        // The wrapper is passed along with the field so that the whole row around the value can go
        // when the text is absent.
        ViewUtils.setTextOrHideView(payingFromField, payment.payingFrom, payingFromWrapper);
        ViewUtils.setTextOrHideView(memoField, payment.notifyMessage, memoWrapper);
        ViewUtils.setTextOrHideView(declineMessageField, payment.declineMessage, declineMessageWrapper);

        // Example: a pending received payment shows claim and decline and hides cancel; an
        // accepted payment in either direction shows no button at all.
        ViewUtils.setVisible(claimButton, received && pending);
        ViewUtils.setVisible(declineButton, received && pending);
        ViewUtils.setVisible(cancelPaymentButton, !received && pending);

        // The payment is captured as a final local, so each listener acts on exactly the payment
        // this screen shows.
        ViewListeners.setOnClickListener(claimButton, new Runnable() {
            @Override
            public void run() {
                // The claim needs its own screen, which is handed the same payment object.
                ActivityNavigator.startActivity(P2pPaymentClaimActivity.class, payment);
            }
        });
        ViewListeners.setOnClickListener(declineButton, new Runnable() {
            @Override
            public void run() {
                new PaymentAction() {
                    @Override
                    protected void execute() {
                        // No decline message is collected on this screen, so null goes in its
                        // place.
                        paymentService.declinePayment(payment, null);
                    }
                }.start();
            }
        });
        ViewListeners.setOnClickListener(cancelPaymentButton, new Runnable() {
            @Override
            public void run() {
                new PaymentAction() {
                    @Override
                    protected void execute() {
                        // Canceling a pending sent payment is done by deleting it through the
                        // service.
                        paymentService.deletePayment(payment);
                    }
                }.start();
            }
        });
    }

    /**
     * A change to the payment; on success the list below is told to refresh and this screen
     * closes.
     */
    private abstract static class PaymentAction extends ServiceProgressController {
        /**
         * Injected into each action; the class is static, so it holds no reference to the activity
         * and reaches the screen through Android.getActivity instead.
         */
        @Inject
        PeoplePayService paymentService;

        @Override
        protected void onSuccess() {
            // setResult must come before finish for P2pTabsActivity to receive the refresh code
            // and reload its lists.
            Android.getActivity().setResult(P2pTabsActivity.RESULT_CODE_REFRESH);
            Android.getActivity().finish();
        }
    }
}
