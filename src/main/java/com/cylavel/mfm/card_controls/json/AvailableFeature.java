/*
 * Per-card features that Card.hasAvailableFeature looks for in a card's feature list.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

@Keep
public enum AvailableFeature {
    UNKNOWN,
    LIMITS,
    DISABLE,
    REORDERNEW,
    REORDERSAME,
    MARKLOST,
    BILLINGADDRESS,
    TRAVEL,
    PIN,
}
