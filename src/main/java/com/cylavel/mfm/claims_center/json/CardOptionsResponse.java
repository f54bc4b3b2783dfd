/*
 * Status response that returns the string-keyed card options map used by the request.
 */
package com.cylavel.mfm.claims_center.json;

import com.cylavel.mfm.StringStatusResponse;

import java.util.Map;

public class CardOptionsResponse extends StringStatusResponse {
    public Map<String, CardOption> cardOptions;
}
