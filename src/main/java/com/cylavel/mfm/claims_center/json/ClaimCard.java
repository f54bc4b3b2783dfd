/*
 * A card offered in the claims flow, with a derived check for whether it is closed.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class ClaimCard {
    public String id;

    public String accountId;

    public String name;

    public String type;

    public String number;

    public String cardType;

    public String closedStatus;

    public String holder;

    /**
     * A card counts as closed only when closedStatus exactly equals "Lost" or "Captured", with
     * case mattering. Null or any other value gives false.
     */
    public boolean isClosed() {
        return "Lost".equals(closedStatus) || "Captured".equals(closedStatus);
    }
}
