/*
 * REST client for the profile endpoints under the "UserService" name. fetchPersonalProfile reads
 * the profile. updatePersonalProfile wraps the data in a request envelope and posts it.
 * confirmPersonalProfile posts to the confirm path. Each read unwraps personalProfile from the
 * response envelope. A 400 response becomes a PersonalProfileValidationException with the server's
 * per-field errors.
 */
package com.cylavel.mfm.personal_profile;

import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.personal_profile.json.FailedValidationResponse;
import com.cylavel.mfm.personal_profile.json.PersonalProfileData;
import com.cylavel.mfm.personal_profile.json.PersonalProfileRequest;
import com.cylavel.mfm.personal_profile.json.PersonalProfileResponse;

import javax.inject.Inject;

@MemberScoped
public class PersonalProfileService extends MwRestClient {

    /**
     * Status the server uses for a failed validation; its body is parsed as
     * FailedValidationResponse.
     */
    private static final int VALIDATION_ERROR_CODE = 400;

    @Inject
    private PersonalProfileService() {
        super("UserService");
    }

    @Override
    protected void onErrorResponse(HttpResponse r) {
        // Only a 400 throws here; any other status returns from this override without throwing.
        if (VALIDATION_ERROR_CODE == r.statusCode) {
            throw new PersonalProfileValidationException(
                    r.statusCode, "Validation error", fromJson(r.body.text(), FailedValidationResponse.class).errors);
        }
    }

    PersonalProfileData fetchPersonalProfile() {
        return fromJson(getText(null, "PersonalProfile"), PersonalProfileResponse.class).personalProfile;
    }

    PersonalProfileData updatePersonalProfile(PersonalProfileData personalProfile) {
        PersonalProfileRequest hostRequest = new PersonalProfileRequest();
        hostRequest.personalProfile = personalProfile;

        // The returned profile is the server's version after the update, which
        // PersonalProfileSaveTask then stores.
        return fromJson(postTextWith(null, "PersonalProfile", toRequestBody(hostRequest)), PersonalProfileResponse.class).personalProfile;
    }

    void confirmPersonalProfile() {
        postText(null, "PersonalProfile/Confirm");
    }

}
