/*
 * A card linked to a claim, with its number, sent state and delivery choice.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

@Keep
public class CardInfo {
    public String id;

    public String name;

    public String cardNumber;

    public boolean isSent;

    public CardDeliveryOption deliveryOption;
}
