/*
 * Maps a payment disclosure response on top of the MwResponse base: the pay key, the amount and
 * fee breakdown, a PaymentStatus and a verification id.
 */
package com.cylavel.mfm.paypal.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.MwResponse;

public class PaymentDisclosure extends MwResponse {
    @JsonProperty("PayKey")
    public String payKey;

    @JsonProperty("PaymentDisclosureData")
    public PaymentDisclosureData paymentDisclosureData;

    @JsonProperty("Status")
    public PaymentStatus status;

    @JsonProperty("VerificationId")
    public String verificationId;
}
