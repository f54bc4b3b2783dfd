/*
 * Describes one payment card: its id, number, type, enabled state, limits, billing address and
 * list of available features. hasAvailableFeature searches that list. DEFAULT_COMPARATOR orders
 * cards enabled first, then by id.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

import org.apache.commons.lang3.ObjectUtils;

import java.util.Comparator;
import java.util.List;

@Keep
public class Card {
    public String backgroundColor;
    public String id;
    public Boolean isCardEnabled;
    public String number;
    public CardType cardType;
    public String cardTypeName;
    public boolean isEnablingRestricted;
    public String expirationDate;
    public String cardholder;
    public List<AvailableFeature> availableFeaturesIds;
    public Double dailyLimit;
    public Double maximumLimit;
    public Boolean isDailyLimitEditable;
    public Boolean isBillingAddressEditable;
    public BillingAddress billingAddress;

    /**
     * Linear scan comparing enum constants by identity. availableFeaturesIds must be non-null, or
     * the loop throws NullPointerException.
     */
    public boolean hasAvailableFeature(AvailableFeature feature) {
        for (AvailableFeature f : this.availableFeaturesIds) {
            if (f == feature)
                return true;
        }
        return false;
    }

    public static final Comparator<Card> DEFAULT_COMPARATOR = new Comparator<Card>() {
        @Override
        public int compare(Card a, Card b) {
            if (a == b)
                return 0;
            // A null card sorts before any non-null card.
            if (a == null)
                return -1;
            if (b == null)
                return +1;

            // ObjectUtils.compare ranks null below false and false below true, so negating it
            // orders cards true, then false, then null. For example, enabled a against disabled b
            // gives 1, which is returned as -1, so a comes first. When the enabled states are
            // equal, ids sort ascending with null ids first.
            final int enabled = ObjectUtils.compare(a.isCardEnabled, b.isCardEnabled);
            if (enabled == 0)
                return ObjectUtils.compare(a.id, b.id);

            return -enabled;
        }
    };
}
