/*
 * Wraps loan info with its account id, copied from loan.accountItem, which must be set before
 * construction.
 */
package com.cylavel.mfm.loan_transfer.json;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class UploadLoanRequest {
    public String accountId;
    public LoanTransferInfo loan;

    public UploadLoanRequest(@NonNull LoanTransferInfo loan) {
        this.accountId = loan.accountItem.id;
        this.loan = loan;
    }
}
