/*
 * Status response that carries summary text and has an explicit no-argument constructor.
 */
package com.cylavel.mfm.claims_center.json;

import com.cylavel.mfm.StringStatusResponse;

public class ClaimSummaryResponse extends StringStatusResponse {

    public ClaimSummaryResponse() {}

    public String summary;
}
