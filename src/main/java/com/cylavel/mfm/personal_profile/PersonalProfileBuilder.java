/*
 * Collects a user's edits into a PersonalProfileData for saving. addAddress and addPhone store
 * entries by type, so a later call for the same type replaces the earlier one, and build copies
 * the collected values into lists. addAddress reads the store's current addresses by type. That
 * lookup decides whether a blank address can be skipped and supplies the id and country to carry
 * over. The store must therefore be updated before addAddress is called. Only addresses and phones
 * passed to this builder appear in the result.
 */
package com.cylavel.mfm.personal_profile;

import android.text.Editable;

import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.personal_profile.json.Address;
import com.cylavel.mfm.personal_profile.json.Country;
import com.cylavel.mfm.personal_profile.json.PersonalProfileData;
import com.cylavel.mfm.personal_profile.json.Phone;
import com.cylavel.mfm.personal_profile.json.State;
import com.cylavel.mfm.util.UsaStatesSupportUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

 class PersonalProfileBuilder {

    private final PersonalProfileStore store;

    private String email;
    /**
     * Keyed by phone type; addPhone with empty digits removes the type, so build leaves it out.
     */
    private Map<String, Phone> phoneMap = new HashMap<>(3);
    /**
     * Keyed by address type, such as the Address TYPE_ constants; a second addAddress for the same
     * type replaces the first.
     */
    private Map<String, Address> addressMap = new HashMap<>(2);

    /**
     * Country given to an address type that has no stored address yet; stored addresses keep their
     * own country.
     */
    private static final Country USA_COUNTRY;

    static {
        USA_COUNTRY = new Country();
        USA_COUNTRY.code = "US";
        USA_COUNTRY.name = "USA";
    }

    PersonalProfileBuilder(PersonalProfileStore store) {
        this.store = store;
    }

    PersonalProfileBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    PersonalProfileBuilder addAddress(String addressType, CharSequence addressLine1, CharSequence addressLine2,
                                      CharSequence city, CharSequence state, CharSequence zipCode) {
        Address existingAddress = findAddress(addressType);

        // An all-blank address is dropped only when nothing is stored for that type. If a stored
        // address exists, the blank values still replace it, so the cleared address is sent.
        if (existingAddress == null
                && StringUtils.isEmpty(addressLine1)
                && StringUtils.isEmpty(addressLine2)
                && StringUtils.isEmpty(city)
                && StringUtils.isEmpty(state)
                && StringUtils.isEmpty(zipCode)) {
            return this;
        }

        Address address = new Address();
        address.type = addressType;
        address.address1 = addressLine1.toString().trim();
        address.address2 = addressLine2.toString().trim();
        address.city = city.toString().trim();
        // An empty state leaves address.state null; otherwise code and name are both derived from
        // the same input text.
        if (!StringUtils.isEmpty(state)) {
            address.state = new State();
            address.state.code = UsaStatesSupportUtils.toStateCode(state.toString());
            address.state.name = UsaStatesSupportUtils.toStateName(state.toString());
        }
        address.zip = TextUtils2.normalize(zipCode);

        // A new address gets the US country. A replaced address keeps the stored id and country,
        // so only the edited fields differ.
        if (existingAddress == null) {
            address.country = USA_COUNTRY;
        } else {
            address.id = existingAddress.id;
            address.country = existingAddress.country;
        }

        addressMap.put(addressType, address);

        return this;
    }

    PersonalProfileBuilder addPhone(String phoneType, Editable phoneDigits, Editable extension) {
        if (StringUtils.isEmpty(phoneDigits)) {
            phoneMap.remove(phoneType);
        } else {
            Phone phone = new Phone();
            phone.type = phoneType;
            // The number goes through TextUtils2.normalize, but the extension is only trimmed.
            phone.number = TextUtils2.normalize(phoneDigits);
            if (extension != null) {
                phone.extension = extension.toString().trim();
            }
            phoneMap.put(phoneType, phone);
        }
        return this;
    }

    /**
     * Each call builds new lists from the current maps; their order follows HashMap iteration, not
     * the order of the add calls.
     */
    PersonalProfileData build() {
        PersonalProfileData personalProfile = new PersonalProfileData();
        personalProfile.phones = new ArrayList<Phone>(phoneMap.values());
        personalProfile.addresses = new ArrayList<Address>(addressMap.values());
        personalProfile.email = email;

        return personalProfile;
    }

    /**
     * Returns the first stored address whose type matches, or null if none does; addressType must
     * be non-null because equals is called on it.
     */
    private Address findAddress(String addressType) {
        for (Address address : store.getAddresses()) {
            if (addressType.equals(address.type)) {
                return address;
            }
        }

        return null;
    }
}
