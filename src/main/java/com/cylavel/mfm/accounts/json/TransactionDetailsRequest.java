/*
 * Request body asking for the details of one transaction, identified by its id.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class TransactionDetailsRequest
{
    public String transactionId;

    //region Constructors

    public  TransactionDetailsRequest(String transactionId) {
        this.transactionId = transactionId;
    }
    //endregion
}
