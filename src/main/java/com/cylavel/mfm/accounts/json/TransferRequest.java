/*
 * Transfer request body. With NON_NULL inclusion, Jackson omits every null field, so optional
 * parameters left unset are dropped from the JSON rather than sent as null.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
@SuppressWarnings("unused")
public class TransferRequest {
    // mandatory transfer request parameters
    public final String sourceTransferPointId;
    public String destinationTransferPointId;
    /**
     * Boxed Double, so a null amount is left out of the body as well.
     */
    public final Double amount;
    public String memo;

    // optional transfer request parameters
    public String destinationAccountNumber;
    public String destinationVerificationName;
    /**
     * Boxed Boolean, so leaving it null omits the flag instead of sending false.
     */
    public Boolean savePayeeToList;
    public String destinationShareType;
    public String destinationShareLoanId;
    public Date scheduledDate;
    public String paymentOptionId;

    //region Constructors
    public TransferRequest(String sourceTransferPointId, String destinationTransferPointId, Double amount, String memo){
        this.sourceTransferPointId = sourceTransferPointId;
        this.destinationTransferPointId = destinationTransferPointId;
        this.amount = amount;
        this.memo = memo;
    }
    //endregion
}
