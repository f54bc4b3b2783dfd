/*
 * Member-scoped holder of the last profile loaded or saved. update replaces every field together
 * and wraps the phone and address lists as read-only views. Each getter returns null until the
 * first update.
 */
package com.cylavel.mfm.personal_profile;

import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.personal_profile.json.Address;
import com.cylavel.mfm.personal_profile.json.PersonalProfileData;
import com.cylavel.mfm.personal_profile.json.Phone;
import com.cylavel.mfm.personal_profile.json.UserName;

import java.util.Collections;
import java.util.List;

@MemberScoped
class PersonalProfileStore {

    private List<Phone> phones;

    private List<Address> addresses;

    private String email;

    private UserName userName;

    void update(PersonalProfileData profile) {
        email = profile.email;
        // Collections.unmodifiableList wraps rather than copies the list and throws on a null
        // list, so the profile must carry both lists.
        phones = Collections.unmodifiableList(profile.phones);
        addresses = Collections.unmodifiableList(profile.addresses);
        userName = profile.userName;
    }

    List<Phone> getPhones() {
        return phones;
    }

    List<Address> getAddresses() {
        return addresses;
    }

    String getEmail() {
        return email;
    }

    UserName getUserName() {
        return userName;
    }
}
