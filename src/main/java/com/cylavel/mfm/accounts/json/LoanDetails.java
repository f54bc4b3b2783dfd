/*
 * Loan data attached to an Account: due and statement dates, loan type, and several amounts, each
 * as a BigDecimal plus a preformatted string, with the payment options offered.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Keep
@SuppressWarnings("unused")
public class LoanDetails
{
    public Date dueDate;

    public Date lastStatementDate;

    /**
     * Account passes this to LoanType.isCloseEnd to decide whether the available balance applies.
     */
    public LoanType loanType;






    public BigDecimal payoffAmount;

    public String payoffAmountFormatted;

    public BigDecimal minAmount;

    public String minAmountFormatted;

    public BigDecimal dueAmount;

    public String dueAmountFormatted;

    public BigDecimal overdueAmount;

    public String overdueAmountFormatted;

    public BigDecimal lastStatementBalance;

    public String lastStatementBalanceFormatted;



    public List<PaymentOption2> paymentOptions;
}
