/*
 * Holds the sender and recipient sides of a disclosed payment as JSON-bound fields: currencies,
 * amounts, fees, totals and the exchange rate.
 */
package com.cylavel.mfm.paypal.json;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentDisclosureData {

    @JsonProperty("SenderCurrency")
    public String senderCurrency;

    @JsonProperty("SenderAmount")
    public Double senderAmount;

    @JsonProperty("SenderFees")
    public Double senderFees;

    @JsonProperty("SenderTotal")
    public Double senderTotal;

    @JsonProperty("AmountRecipientFromSender")
    public Double amountRecipientFromSender;

    @JsonProperty("RecipientCurrency")
    public String recipientCurrency;

    @JsonProperty("RecipientFees")
    public Double recipientFees;

    @JsonProperty("ActualAmountReceived")
    public Double actualAmountReceived;

    /**
     * This is a primitive, so it stays false when the property is absent, unlike the nullable
     * Double amounts, which stay null.
     */
    @JsonProperty("DisplayExchangeRate")
    public boolean displayExchangeRate;

    @JsonProperty("ExchangeRate")
    public Double exchangeRate;
}
