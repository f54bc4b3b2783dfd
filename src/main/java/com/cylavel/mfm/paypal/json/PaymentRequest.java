/*
 * Describes an outgoing payment as JSON: the funding account, amount, memo, payment type, and the
 * recipient's country, email, name and phone, plus the inherited pay key.
 */
package com.cylavel.mfm.paypal.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import org.apache.commons.lang3.StringUtils;

public class PaymentRequest extends PayKeyHolder {
    @JsonProperty("Account")
    public PaypalAccount account;

    @JsonProperty("Amount")
    public Double amount;

    @JsonProperty("Memo")
    public String memo;

    @JsonProperty("PaymentType")
    public PaymentType paymentType;

    @JsonProperty("RecipientCountryCode")
    public String recipientCountryCode;

    @JsonProperty("RecipientEmail")
    public String recipientEmail;

    @JsonProperty("RecipientName")
    public String recipientName;

    @JsonProperty("RecipientPhone")
    public String recipientPhone;

    /**
     * Prefers the email. A null or empty email falls back to the phone, which may itself be null;
     * for example, email "" and phone "555" gives "555".
     */
    public String getRecipientContact() {
        return StringUtils.isNotEmpty(recipientEmail) ? recipientEmail : recipientPhone;
    }

    public boolean hasRecipientEmail() {
        return StringUtils.isNotEmpty(recipientEmail);
    }
}
