/*
 * Response wrapper that adds a single card, cardEntity, to MwResponse.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.MwResponse;

@Keep
public class  CardEntityResponse extends MwResponse {
    public Card cardEntity;
}
