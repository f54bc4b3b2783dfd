/*
 * Loan kinds, with two static checks that sort them into close-ended and open-ended groups.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public enum LoanType
{
    UNDEFINED,
    UNKNOWN,
    OPENEND,
    CLOSEEND,
    LINEOFCREDIT,
    CREDITCARD,
    LEASE;

    /**
     * Null, UNDEFINED and UNKNOWN fall into neither group, so both checks return false for them.
     */
    public static boolean isCloseEnd(@Nullable LoanType loanType)
    {
        return loanType == CLOSEEND || loanType == LEASE;
    }

    public static boolean isOpenEnd(@Nullable LoanType loanType)
    {
        return loanType == OPENEND || loanType == LINEOFCREDIT || loanType == CREDITCARD;
    }
}
