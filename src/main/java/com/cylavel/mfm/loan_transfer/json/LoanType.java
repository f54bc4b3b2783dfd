/*
 * Five loan categories used by transfer info, profit requests and loan type lists.
 */
package com.cylavel.mfm.loan_transfer.json;

import androidx.annotation.Keep;

@Keep
public enum LoanType {
    AUTO,
    CREDIT_CARD,
    PERSONAL,
    HOME_EQUITY_LINE,
    OTHER;
}
