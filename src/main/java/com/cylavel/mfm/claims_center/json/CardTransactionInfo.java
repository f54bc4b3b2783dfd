/*
 * Name and number of the card behind a draft transaction.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

@Keep
public class CardTransactionInfo {
    public String name;

    public String number;
}
