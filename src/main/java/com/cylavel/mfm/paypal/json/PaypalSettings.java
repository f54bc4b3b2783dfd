/*
 * Settings response listing payable accounts, countries and saved recipients, plus fee text and a
 * fee flag. isFeeCharged is primitive, so it reads false when absent.
 */
package com.cylavel.mfm.paypal.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.MwResponse;

import java.util.List;

public class PaypalSettings extends MwResponse {
    @JsonProperty("Accounts")
    public List<PaypalAccount> accounts;

    @JsonProperty("Countries")
    public List<PaypalCountry> countries;

    @JsonProperty("Recipients")
    public List<PaypalRecipient> recipients;

    @JsonProperty("FeeDescription")
    public String feeDescription;

    @JsonProperty("IsFeeCharged")
    public boolean isFeeCharged;
}
