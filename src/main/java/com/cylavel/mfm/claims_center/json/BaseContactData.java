/*
 * Plain contact fields that claim contacts and claim user info both inherit.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class BaseContactData {
    public String firstName;

    public String lastName;

    public String phone;

    public String email;

    public String city;
}
