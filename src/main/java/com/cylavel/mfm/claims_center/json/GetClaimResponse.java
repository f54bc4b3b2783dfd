/*
 * Status response that wraps one claim, where @JsonProperty maps the JSON key "Case" onto the
 * claim field.
 */
package com.cylavel.mfm.claims_center.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.StringStatusResponse;

public class GetClaimResponse extends StringStatusResponse {
    @JsonProperty("Case")
    public Claim claim;
}
