/*
 * Envelope that nests the profile under personalProfile for the update post.
 */
package com.cylavel.mfm.personal_profile.json;

import androidx.annotation.Keep;

@Keep
public class PersonalProfileRequest {

    public PersonalProfileData personalProfile;
}
