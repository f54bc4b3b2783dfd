/*
 * Background task, scoped by RecordScoped, whose run asks PersonalProfileService to confirm the
 * profile; the confirm screen starts it and reads its completion time and error.
 */
package com.cylavel.mfm.personal_profile;

import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.context.RecordScoped;

import javax.inject.Inject;

@RecordScoped
public class PersonalProfileRefresher extends VoidTask {

    @Inject
    private PersonalProfileService profileLoader;

    @Override
    protected void doRun() {
        profileLoader.confirmPersonalProfile();
    }
}
