/*
 * JSON model of the profile exchanged with the service: email, user name, phones and addresses.
 */
package com.cylavel.mfm.personal_profile.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PersonalProfileData {

    public String email;
    public UserName userName;
    public List<Phone> phones;
    public List<Address> addresses;
}
