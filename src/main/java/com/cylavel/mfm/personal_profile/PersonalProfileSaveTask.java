/*
 * Posts an edited profile to the service in onRun, then stores the profile the server returns, not
 * the one sent, in onSuccess. The profile field carries that server copy between the steps, so
 * onSuccess relies on onRun having completed on the same instance.
 */
package com.cylavel.mfm.personal_profile;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.personal_profile.json.PersonalProfileData;

import javax.inject.Inject;

@MemberScoped
public class PersonalProfileSaveTask extends BackgroundTask {

    @Inject
    private PersonalProfileService service;

    @Inject
    private PersonalProfileStore store;

    private PersonalProfileData profile;

    @Override
    protected void onSuccess(Object input) {
        persistProfile((PersonalProfileData) input);
    }

    @Override
    protected void onRun(Object input) {
        requestUpdate((PersonalProfileData) input);
    }

    protected void requestUpdate(PersonalProfileData input) {
        profile = service.updatePersonalProfile(input);
    }

    /**
     * The input argument is ignored; the store receives the server's copy held in the profile
     * field.
     */
    protected void persistProfile(PersonalProfileData input) {
        store.update(profile);
    }
}
