/*
 * Reads and writes the card number under the same "number" key, so a card saved with saveTo is
 * read back by the PropertyMap constructor.
 */
package com.cylavel.mfm.wallet;

import com.cylavel.common.lang.PropertyMap;
import com.cylavel.mfm.ParamsBuilder;

/**
 * A card in the member's wallet, keyed there by its number. saveTo and the PropertyMap
 * constructor use the same key.
 */
public class EvmCard {
    private static final String numberKey = "number";

    public final String number;

    public EvmCard(PropertyMap params) {
        number = params.getString(numberKey);
    }

    public void saveTo(ParamsBuilder params) {
        params.put(numberKey, number);
    }
}
