/*
 * Response envelope from which fetch and update take the profile.
 */
package com.cylavel.mfm.personal_profile.json;

import com.cylavel.mfm.MwResponse;

public class PersonalProfileResponse extends MwResponse {

    public PersonalProfileData personalProfile;
}
