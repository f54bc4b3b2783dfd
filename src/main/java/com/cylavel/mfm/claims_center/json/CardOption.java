/*
 * Pairs a card status code-name with a delivery option for a single card.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.CodeNamePair;

@Keep
public class CardOption {
    public CodeNamePair<String> cardStatus;

    public CardDeliveryOption cardDeliveryOption;
}
