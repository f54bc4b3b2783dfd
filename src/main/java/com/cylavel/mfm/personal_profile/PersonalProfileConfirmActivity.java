/*
 * Turns the profile view screen into a confirm step: it swaps in its own layout, greets the user
 * by first name, and lets them confirm the loaded profile or skip. Confirm runs profileRefresher.
 * The base onRefreshViews calls notifyHeightListeners once loading is done and no task is pending;
 * there this screen closes if the refresher has completed, or opens the edit screen for result
 * with the validation errors. A RESULT_OK from that edit screen closes this screen too.
 */
package com.cylavel.mfm.personal_profile;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.TextAutoSizer;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;

public class PersonalProfileConfirmActivity extends PersonalProfileViewActivity {

    /**
     * Request code for the edit screen; onActivityResultHook matches it to close this screen after
     * a successful edit.
     */
    private static final short REQUEST_EDIT_PROFILE = 1;

    @InjectView(R.id.welcomeLabel)
    private TextView welcomeLabel;

    @InjectView(R.id.appbarCollapsingContent)
    private View appbarCollapsingContent;

    public PersonalProfileConfirmActivity() {
        super(UiRegions.personalProfileConfirmRegion);
    }

    /**
     * Runs first in the base updateStateOwner, so this layout is in place before the base sets the
     * title and its listeners.
     */
    @Override
    protected void goBack() {
        setContentLayout(R.layout.personal_profile_confirm_activity,
                0, R.layout.personal_profile_confirm_appbar_collapsing);
        // Passes the subheader label's text size to TextAutoSizer for the welcome label.
        TextAutoSizer.apply(welcomeLabel, findTextView(R.id.subheaderLabel).getTextSize());
        ViewListeners.setOnClickListener((View) findViewById(R.id.confirmButton), new Runnable() {
            @Override
            public void run() {
                // Starts the confirm call in the background; its outcome is handled in
                // notifyHeightListeners on a later refresh.
                profileRefresher.executeAndGet();
            }
        });
        ViewListeners.setOnClickListener((View) findViewById(R.id.skipButton), new Runnable() {
            @Override
            public void run() {
                // Skipping closes the screen without confirming.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResultHook(int requestCode, int responseCode, Intent data) {
        // Only a successful return from the edit screen started with REQUEST_EDIT_PROFILE closes
        // this screen; a cancelled edit leaves it open.
        if (requestCode == REQUEST_EDIT_PROFILE && responseCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void updateAccountMenuItem() {
        super.updateAccountMenuItem();
        // Shows the collapsing app-bar content each time the base fills the profile sections.
        ViewUtils.setVisible(appbarCollapsingContent, true);
        // Greets by name only when a first name is present and not blank. The name is lowercased
        // and then capitalised, so an all-caps name shows with only its first letter upper case,
        // and it replaces the username placeholder.
        if (profileRepository.getUserName() != null
                && StringUtils.isNotBlank(profileRepository.getUserName().firstName)) {
            welcomeLabel.setText(MfmApp.substituteTextWithArg(
                    Android.getString(R.string.personalProfileWelcomeUsername),
                    "username",
                    StringUtils.capitalize(profileRepository.getUserName().firstName.toLowerCase()))
            );
        }
    }

    @Override
    protected void notifyHeightListeners() {
        // Once the refresher's completion time reaches the screen's start time, the screen
        // closes and no errors are shown.
        if (profileRefresher.getCompletionTime() >= getActivityState().startTime) {
            finish();
            return;
        }
        Throwable error = profileRefresher.getError();
        // A validation failure is cleared from the task so it is handled once. Its errors go as
        // the default extra to the edit screen, which reads them on first creation.
        if (error instanceof PersonalProfileValidationException) {
            profileRefresher.clearError();
            ActivityNavigator.create().withExtra(((PersonalProfileValidationException) error).errors).startForResult(PersonalProfileEditActivity.class, REQUEST_EDIT_PROFILE);
        }
        // Any refresher error still set is passed to showErrorResource with the loading-error
        // message.
        showErrorResource(profileRefresher, R.string.personalProfileLoadingError);
    }
}
