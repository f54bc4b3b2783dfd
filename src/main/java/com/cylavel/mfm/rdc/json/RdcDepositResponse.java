/*
 * Deposit result whose status defaults to FAILED, so a response without Status reads as failed.
 */
package com.cylavel.mfm.rdc.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.MwResponse;

public class RdcDepositResponse extends MwResponse{
    @JsonProperty("Status")
    public RdcDepositStatus status = RdcDepositStatus.FAILED;
}
