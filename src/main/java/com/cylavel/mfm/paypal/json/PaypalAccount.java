/*
 * Identifies a funding account as JSON by type, bank id and account id; it is used by
 * PaymentRequest and by the account list of PaypalSettings.
 */
package com.cylavel.mfm.paypal.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.accounts.json.AccountType;

public class PaypalAccount {

    @JsonProperty("Type")
    public AccountType type;

    @JsonProperty("BankId")
    public String bankId;

    @JsonProperty("Id")
    public String accountId;

}
