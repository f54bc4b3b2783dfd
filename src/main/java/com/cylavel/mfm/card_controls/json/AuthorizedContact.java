/*
 * Holds one authorized contact's name, phone, relation to the cardholder and contact reason as
 * public mutable fields. It also offers a copy constructor and a Guava Equivalence that matches
 * contacts by name only. @Keep stops code shrinking from removing or renaming the class and its
 * fields.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

import com.google.common.base.Equivalence;
import com.cylavel.common.lang.LangUtils;

import javax.annotation.Nonnull;

@Keep
public class AuthorizedContact  {
    public String contactReason;
    public String contactReasonText;
    public String firstName;
    public String lastName;
    public String phone;
    public String relationToCardHolder;

    public AuthorizedContact(){}

    /**
     * Copies all six fields from src, which must not be null. The fields are immutable Strings, so
     * sharing the references still leaves the copy independent.
     */
    public AuthorizedContact(@Nonnull AuthorizedContact src){
        firstName = src.firstName;
        lastName = src.lastName;
        phone = src.phone;
        relationToCardHolder = src.relationToCardHolder;
        contactReason = src.contactReason;
        contactReasonText = src.contactReasonText;
    }

    /**
     * Two contacts match when both lastName and firstName match, whatever their phone, relation or
     * reason. Guava's Equivalence handles identical references and nulls itself, so the methods
     * here only see two non-null contacts.
     */
    public static final Equivalence<AuthorizedContact> EQUIVALENCE = new Equivalence<AuthorizedContact>() {
        @Override
        protected boolean doEquivalent(AuthorizedContact c1, AuthorizedContact c2) {
            return LangUtils.isEqual(c1.lastName, c2.lastName) && LangUtils.isEqual(c1.firstName, c2.firstName);
        }

        @Override
        protected int doHash(AuthorizedContact c) {
            // Hashes exactly the two names compared in doEquivalent, so matching contacts get
            // equal hashes. A null name gets a fixed constant in place of hashCode(), and int
            // overflow simply wraps.
            int h = (c.firstName == null ? 1214325001 : c.firstName.hashCode()) - 1951227585;
            h = h * 2116249331 + (c.lastName == null ? -1546281125 : c.lastName.hashCode());
            return h;
        }
    };
}
