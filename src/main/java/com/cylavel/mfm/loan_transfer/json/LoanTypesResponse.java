/*
 * Response body holding the list of available loan types.
 */
package com.cylavel.mfm.loan_transfer.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LoanTypesResponse {
    public List<LoanType> loanTypes;
}
