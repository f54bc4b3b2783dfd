/*
 * Plain mutable holder for a card's billing address lines, city, state, country, zip and phone.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

@Keep
public class BillingAddress {
    public String city;
    public String country;
    public String state;
    public String line1;
    public String line2;
    public String phone;
    public String zip;
}
