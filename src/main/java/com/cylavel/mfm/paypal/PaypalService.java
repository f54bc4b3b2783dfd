/*
 * Wraps the PayPalService operations. Each method names one operation, sends a GET or a POST, and
 * parses the text reply with fromJson into the matching type. Settings and History are plain
 * reads. The three payment operations serialize their argument with toRequestBody as the POST
 * body. PaypalPaymentCheckActivity copies the pay key from registration onto the request before
 * that request is executed.
 */
package com.cylavel.mfm.paypal;

import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.paypal.json.PayKeyHolder;
import com.cylavel.mfm.paypal.json.PaymentDisclosure;
import com.cylavel.mfm.paypal.json.PaymentRequest;
import com.cylavel.mfm.paypal.json.PaymentResult;
import com.cylavel.mfm.paypal.json.PaypalHistory;
import com.cylavel.mfm.paypal.json.PaypalSettings;

@MemberScoped
public class PaypalService extends MwRestClient {

    private static final Log2 log = Log2.LogFactory.create();

    protected PaypalService() {
        // "PayPalService" is the service name given to the base client, and every operation name
        // below is sent under it.
        super("PayPalService");
    }

    final PaypalSettings fetchSettings() {
        return fromJson(getText(null, "Settings"),
                PaypalSettings.class);
    }

    final PaypalHistory fetchHistory(){
        return fromJson(getText(null, "History"),
                PaypalHistory.class);
    }

    final PaymentDisclosure registerPayment(PaymentRequest paymentRequest) {
        return fromJson(postTextWith(null, "RegisterNewPaymentAndGetDisclosure", toRequestBody(paymentRequest)),
                PaymentDisclosure.class);
    }

    final PaymentResult executePayment(PayKeyHolder payment) {
        return fromJson(postTextWith(null, "ExecutePayment", toRequestBody(payment)),
                PaymentResult.class);
    }

    final MwResponse refundPayment(PayKeyHolder model) {
        return fromJson(postTextWith(null, "RefundPayment", toRequestBody(model)),
                MwResponse.class);
    }

}
