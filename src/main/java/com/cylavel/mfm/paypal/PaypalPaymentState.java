/*
 * Shared PayPal payment data: the request that is registered and then executed, its disclosure,
 * and the pay-key holder that refunds send.
 */
package com.cylavel.mfm.paypal;

import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.paypal.json.PayKeyHolder;
import com.cylavel.mfm.paypal.json.PaymentDisclosure;
import com.cylavel.mfm.paypal.json.PaymentRequest;

@MemberScoped
public class PaypalPaymentState {
    PayKeyHolder paymentRequest;
    public PaymentRequest registrationRequest;
    PaymentDisclosure disclosure;
}
