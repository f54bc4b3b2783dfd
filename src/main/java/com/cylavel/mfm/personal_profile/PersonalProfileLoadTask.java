/*
 * Fetches the profile in doRun and, on success, hands it to the member-scoped store; the profile
 * field carries the result between the two steps.
 */
package com.cylavel.mfm.personal_profile;

import com.cylavel.common.android.VoidTask;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.personal_profile.json.PersonalProfileData;

import javax.inject.Inject;

@MemberScoped
public class PersonalProfileLoadTask extends VoidTask {

    @Inject
    private PersonalProfileService service;

    @Inject
    private PersonalProfileStore store;

    private PersonalProfileData profile;

    @Override
    protected void doRun() {
        profile = service.fetchPersonalProfile();
    }

    @Override
    protected void onSuccessCallback() {
        store.update(profile);
    }
}
