/*
 * Lists of source and destination transfer points, plus flags for member-to-member transfers and
 * whether this set is final.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
@SuppressWarnings("unused")
public class TransferPointsResponse
{
    public List<TransferPoint> sourceTransferPoints;

    public List<TransferPoint> destinationTransferPoints;

    public Boolean isMemberToMemberEnabled;

    public Boolean isFinalSet;


}
