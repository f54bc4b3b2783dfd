/*
 * Request body with a destination and a source transfer point id; the constructor takes the
 * destination first, the reverse of PaymentOptionsRequest, so swapped arguments still compile.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class PointsRequest
{
    public String destinationTransferPointId;
    public String sourceTransferPointId;

    //region Constructors
    public PointsRequest(String destinationTransferPointId, String sourceTransferPointId)
    {
        this.destinationTransferPointId = destinationTransferPointId;
        this.sourceTransferPointId = sourceTransferPointId;
    }
    //endregion
}
