/*
 * Result of a transfer, with its info and processing date; ProcessingDateUtc in the JSON is mapped
 * onto processingDate by an explicit property name.
 */
package com.cylavel.mfm.accounts.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.StringStatusResponse;
import com.cylavel.mfm.accounts.TransferInfo;
import com.cylavel.mfm.ofx.OfxDate;

public class TransferResponse extends StringStatusResponse
{
    public static final String STATUS_WILL_PROCESS = "WillProcessOn";
    public static final String STATUS_POSTED_ON = "PostedOn";

    public TransferInfo transferInfo;

    @JsonProperty("ProcessingDateUtc")
    public OfxDate processingDate;
}
