/*
 * Bill-pay account whose type is bound from the JSON key AccountType and whose bill-pay id is the
 * inherited id field.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.cylavel.mfm.accounts.json.AccountType;

@Keep
public class BillPayAccount2 extends BillPayAccountBase {

    /**
     * Jackson calls this setter for the capitalized key.
     */
    @JsonSetter("AccountType")
    public void setType(AccountType type) {
        this.accountType = type;
    }

    private AccountType accountType;


    private String titleForAvailable;
    private String titleForLedger;

    @Override
    public String getBpId() {
        return id;
    }

    @Override
    public AccountType getType() {
        return accountType;
    }
}
