/*
 * Shows the sender and formatted amount of the Payment passed as the default extra, and fills a
 * dropdown with the cards held by PeoplePayService. The rows are drawn by
 * P2pHelper.CardDropdownAdapter. Tapping claim hands the payment and the chosen card to
 * P2pHelper.confirmPayment.
 */
package com.cylavel.mfm.p2p;

import android.widget.Button;
import android.widget.TextView;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Claims a received person-to-person payment, passed as the default extra, onto one of the
 * user's cards. The card for automatic deposits is chosen first.
 */
public class P2pPaymentClaimActivity extends MfmActivity {

    @InjectView(R.id.senderField)
    private TextView senderField;

    @InjectView(R.id.amountField)
    private TextView amountField;

    @InjectView(R.id.cardDropdown)
    private Dropdown<Card> cardDropdown;

    @InjectView(R.id.claimButton)
    private Button claimButton;

    @Inject
    private PeoplePayService paymentService;

    public P2pPaymentClaimActivity() {
        super(UiRegions.p2pPaymentClaimRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.peoplepay_payment_claim_activity);
        setTitle(R.string.titlePeoplePay);

        // A default extra is required: without one, reading payment.sender on the next line
        // throws.
        final Payment payment = getDefaultExtra();
        senderField.setText(payment.sender);
        amountField.setText(P2pHelper.formatAmount(payment));

        cardDropdown.setAdjusterClass(P2pHelper.CardDropdownAdapter.class);
        cardDropdown.setItems(paymentService.cards);
        // Only the first create preselects the auto-deposit card; later calls of updateStateOwner
        // do not set the selection again.
        if (isFirstCreate()) {
            cardDropdown.setSelectedItem(paymentService.getAutoDeliveryCard());
        }

        ViewListeners.setOnClickListener(claimButton, new Runnable() {
            @Override
            public void run() {
                // confirmPayment is reached only when showRequiredError returns true;
                // msgEmptyDebitCard is the error passed for an empty card choice.
                if (cardDropdown.showRequiredError(R.string.msgEmptyDebitCard)) {
                    P2pHelper.confirmPayment(payment, cardDropdown.getSelectedItem());
                }
            }
        });
    }
}
