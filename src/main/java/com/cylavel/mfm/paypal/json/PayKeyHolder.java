/*
 * Base holder for the PayKey JSON property, inherited by PaymentRequest and its subclasses.
 */
package com.cylavel.mfm.paypal.json;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PayKeyHolder {

    @JsonProperty("PayKey")
    public String payKey;
}
