/*
 * Status response that reads the JSON "Case" object into a ClaimDraft holding an id and
 * transactions.
 */
package com.cylavel.mfm.claims_center.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.StringStatusResponse;

public class SubmittedClaimResponse extends StringStatusResponse {
    @JsonProperty("Case")
    public ClaimDraft claimDraft;
}
