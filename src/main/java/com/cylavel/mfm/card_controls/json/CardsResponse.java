/*
 * Response carrying the list of cards plus a flag saying whether inactive cards exist.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.MwResponse;

import java.util.List;

@Keep
public class CardsResponse extends MwResponse {
    public boolean hasInactiveCards;
    public List<Card> cards;
}
