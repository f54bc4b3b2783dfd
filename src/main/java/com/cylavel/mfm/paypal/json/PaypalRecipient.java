/*
 * Represents a saved recipient as a JSON name, email and phone; all three fields are
 * package-private.
 */
package com.cylavel.mfm.paypal.json;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PaypalRecipient {
    @JsonProperty("Name")
    String name;

    @JsonProperty("Email")
    String email;

    @JsonProperty("Phone")
    String phone;
}
