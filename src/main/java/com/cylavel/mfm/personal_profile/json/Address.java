/*
 * JSON model of one profile address. The type field identifies the address, and the builder uses
 * it to match edits to stored addresses.
 */
package com.cylavel.mfm.personal_profile.json;

import androidx.annotation.Keep;

@Keep
public class Address {

    /**
     * Values of the type field.
     */
    public static final String TYPE_MAILING = "Mailing";
    public static final String TYPE_PRIMARY = "Primary";

    public String id;
    public String type;
    public String displayName;

    public Country country;
    public State state;

    public String address1;
    public String address2;
    public String city;
    public String zip;

}
