/*
 * Describes one travel notification: its date range, destinations, covered card ids, purpose and
 * authorized and preferred contacts. The copy constructor gives the copy its own lists and contact
 * objects, so editing them leaves the source unchanged. The Joda LocalDate values are immutable
 * and can be shared.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.joda.time.LocalDate;

@Keep
public class Travel {
    public LocalDate beginDateUtc;
    public LocalDate endDateUtc;
    public String travelId;
    /**
     * Both lists and preferredContact start as empty objects so a new Travel can be filled in
     * directly. authorizedContact starts null.
     */
    public List<Destination> destinations = new ArrayList<>();
    public List<String> cardIds = new ArrayList<>();
    public String purpose;
    public AuthorizedContact authorizedContact;
    public PreferredContact preferredContact = new PreferredContact();

    public Travel() {
    }

    public Travel(@Nonnull Travel src) {
        beginDateUtc = src.beginDateUtc;
        endDateUtc   = src.endDateUtc;
        travelId     = src.travelId;
        // Only the lists are new; the Destination elements inside them are shared with src. A null
        // source list makes the ArrayList constructor throw.
        destinations = new ArrayList<>(src.destinations);
        cardIds      = new ArrayList<>(src.cardIds);
        purpose      = src.purpose;
        // A null contact on src leaves this copy's initial value in place: a fresh empty
        // PreferredContact, or a null AuthorizedContact.
        final PreferredContact preferredContact = src.preferredContact;
        if(preferredContact != null){
            this.preferredContact = new PreferredContact(preferredContact);
        }
        final AuthorizedContact authorizedContact = src.authorizedContact;
        if(authorizedContact != null){
            this.authorizedContact = new AuthorizedContact(authorizedContact);
        }
    }
}
