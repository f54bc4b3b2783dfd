/*
 * Card-control configuration. It holds flags for which card and travel features are shown or
 * editable, and the features that need SSN or CVV checks. It also holds the PIN-on-activation
 * mode, the authorized and preferred contacts, and code-name lists of countries, states, purposes
 * and contact reasons.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.CodeNamePair;

import java.util.List;

@Keep
public class Settings {
    /**
     * True when built through the constructor; every other boolean flag starts false.
     */
    public boolean hasCardManagement = true;
    public boolean hasTravelManagement;
    public boolean hasTravelPreferredContact;
    public boolean canEditPreferredContact;
    public boolean hasTravelPurpose;
    public boolean canEditTravelPurpose;
    public boolean hasTravelAuthorizedContact;
    public List<Feature> featuresWithSsnValidation;
    public List<Feature> featuresWithCvvValidation;
    public PinOnActivation pinOnActivation;
    public String cardCanNotBeEnabledMessage;
    public boolean hasInactiveCards;
    public boolean newTravelAsTab;
    public List<AuthorizedContact> authorizedContacts;
    public PreferredContact preferredContact;
    public List<CodeNamePair<String>> countries;
    public List<CodeNamePair<String>> states;

    public List<CodeNamePair<String>> purposes;
    public List<CodeNamePair<String>> contactReasons;
}
