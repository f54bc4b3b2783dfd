/*
 * User details that add two address lines, a state and a postal code to the base contact fields.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class ClaimUserInfo extends BaseContactData {
    public String address1;

    public String address2;

    public String state;

    public String postalCode;
}
