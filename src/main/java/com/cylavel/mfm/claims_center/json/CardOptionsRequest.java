/*
 * Request body that carries a draft id plus card options keyed by string.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class CardOptionsRequest extends DraftRequest {
    public Map<String, CardOption> cardOptions;

    public CardOptionsRequest(String draftId, Map<String, CardOption> cardOptions) {
        // Fills the field inherited from DraftRequest, which has no constructor for it.
        this.draftId = draftId;
        this.cardOptions = cardOptions;
    }
}
