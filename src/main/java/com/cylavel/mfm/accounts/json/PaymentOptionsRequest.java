/*
 * Request body naming the source and destination transfer points whose payment options are wanted;
 * both ids are fixed at construction.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@Keep
public class PaymentOptionsRequest
{

    public final String sourceTransferPointId;
    public final String destinationTransferPointId;


    public PaymentOptionsRequest(String sourceTransferPointId, String destinationTransferPointId)
    {
        this.sourceTransferPointId = sourceTransferPointId;
        this.destinationTransferPointId = destinationTransferPointId;
    }
}
