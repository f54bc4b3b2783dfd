/*
 * Holds two card-control flags, fixed in the constructor and read through public final fields.
 */
package com.cylavel.mfm.card_controls;

import androidx.annotation.Keep;

@Keep
public class CardControlsSettingsJsBean {
    public final boolean hasInactiveCards;
    public final boolean hasTravelManagement;

    public CardControlsSettingsJsBean(boolean hasInactiveCards, boolean hasTravelManagement) {
        this.hasInactiveCards = hasInactiveCards;
        this.hasTravelManagement = hasTravelManagement;
    }
}
