/*
 * Request carrying loan type, amount, interest rate, monthly payment and account id; the full
 * constructor marks type and id non-null, and the empty one leaves fields at their defaults (null
 * or 0.0).
 */
package com.cylavel.mfm.loan_transfer.json;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class ProfitRequest {
  public LoanType loanType;
  public double amount;
  public double interestRate;
  public double monthlyPayment;
  public String accountId;

  public ProfitRequest(
      @NonNull LoanType loanType,
      double amount,
      double interestRate,
      double monthlyPayment,
      @NonNull String accountId) {
    this.loanType = loanType;
    this.amount = amount;
    this.interestRate = interestRate;
    this.monthlyPayment = monthlyPayment;
    this.accountId = accountId;
  }

  public ProfitRequest() {
  }
}
