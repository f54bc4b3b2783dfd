/*
 * Status response that lists cards together with the card statuses and delivery options offered
 * with them.
 */
package com.cylavel.mfm.claims_center.json;

import com.cylavel.mfm.CodeNamePair;
import com.cylavel.mfm.StringStatusResponse;

import java.util.List;

public class GetCardsResponse extends StringStatusResponse {
    public List<ClaimCard> cards;

    public List<CodeNamePair<String>> cardStatuses;

    public List<CardDeliveryOption> deliveryOptions;
}
