/*
 * A draft id plus the chosen ClaimContact, built on the MwResponse base.
 */
package com.cylavel.mfm.claims_center.json;

import com.cylavel.mfm.MwResponse;

public class ContactMethodRequest extends MwResponse {
    public String draftId;

    public ClaimContact contactMethod;
}
