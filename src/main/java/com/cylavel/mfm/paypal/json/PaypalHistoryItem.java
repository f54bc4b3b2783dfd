/*
 * Represents a payment history entry: every PaymentRequest field plus a status, time stamp,
 * description, rule message and actual amount. The last two fields are package-private.
 */
package com.cylavel.mfm.paypal.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.ofx.OfxDate;

public class PaypalHistoryItem extends PaymentRequest {
    @JsonProperty("Status")
    public HistoryItemStatus status;

    @JsonProperty("TimeStamp")
    public OfxDate timeStamp;

    @JsonProperty("Description")
    public String description;

    @JsonProperty("RuleMessage")
    String ruleMessage;

    @JsonProperty("ActualAmount")
    Double actualAmount;
}
