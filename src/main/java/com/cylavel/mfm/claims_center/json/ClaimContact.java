/*
 * Claim contact that adds a preferred method, state, street address, zip and extra phone and email
 * to the base fields.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.CodeNamePair;

@Keep
public class ClaimContact extends BaseContactData {

    /**
     * Final and always true, so every instance reports its contact info as changed.
     */
    final public boolean isContactInfoChanged = true;

    public CodeNamePair<ContactMethodType> contactMethod;

    public CodeNamePair<String> state;

    public String streetAddress;

    public String zipCode;

    public String additionalPhone;

    public String additionalEmail;
}
