/*
 * Mutable email, phone and note for the contact preferred during travel, with a copy constructor
 * used by Travel's copy constructor.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

@Keep
public class PreferredContact  {
    public String email;
    public String phone;
    public String note;

    public PreferredContact(){}

    /**
     * A null src leaves all three fields null instead of throwing.
     */
    public PreferredContact(PreferredContact src){
        if(src != null) {
            this.phone = src.phone;
            this.email = src.email;
            this.note = src.note;
        }
    }
}
