/*
 * Loan details with amount, type, contact strings and account strings; accountItem is left out of
 * Jackson JSON by @JsonIgnore and supplies the account id for UploadLoanRequest.
 */
package com.cylavel.mfm.loan_transfer.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

@Keep
public class LoanTransferInfo {

    public BigDecimal amount;

    public LoanType loanType;

    public String fiName;

    public String department;

    public String streetAddress;

    public String city;

    public String state;

    public String zip;

    public String phone;

    public String accountNumber;

    @JsonIgnore
    public AccountItem accountItem;
}
