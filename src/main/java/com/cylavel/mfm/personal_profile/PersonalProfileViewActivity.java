/*
 * Shows the stored personal profile read-only and opens the edit screen from its edit button. On
 * first creation it runs loadTask. Each onRefreshViews then shows the progress bar while the load,
 * save or confirm task is pending, reveals the body once loading completes, and fills the sections
 * from PersonalProfileStore. When nothing is pending it also calls notifyHeightListeners. goBack,
 * updateAccountMenuItem and notifyHeightListeners are hooks that the confirm subclass overrides.
 */
package com.cylavel.mfm.personal_profile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.personal_profile.json.Address;
import com.cylavel.mfm.personal_profile.json.Phone;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PersonalProfileViewActivity extends MfmActivity {

    @InjectView(R.id.primaryEmailAddressLabel)
    private TextView primaryEmailAddressLabel;

    @InjectView(R.id.progressBar)
    private View progressBar;

    @InjectView(R.id.editButton)
    private Button editButton;

    @InjectView(R.id.buttonsPanel)
    private View buttonsPanel;

    /**
     * Package-private so the confirm subclass can run and watch the refresher and read the store.
     */
    @Inject
    PersonalProfileRefresher profileRefresher;
    @Inject
    PersonalProfileStore profileRepository;
    @Inject
    private PersonalProfileSaveTask saveTask;
    @Inject
    private PersonalProfileLoadTask loadTask;

    @InjectView(R.id.personalProfileBody)
    private View personalProfileBody;

    @InjectView(R.id.primaryAddressSection)
    private View primaryAddressSection;

    @InjectView(R.id.mailingAddressSection)
    private View mailingAddressSection;

    @InjectView(R.id.mobilePhoneNumberSection)
    private View mobilePhoneNumberSection;

    @InjectView(R.id.homePhoneNumberSection)
    private View homePhoneNumberSection;

    @InjectView(R.id.workPhoneNumberSection)
    private View workPhoneNumberSection;

    @InjectView(R.id.workPhoneNumberExtSection)
    private View workPhoneNumberExtSection;

    @InjectView(R.id.primaryEmailAddressSection)
    private View primaryEmailAddressSection;

    @InjectView(R.id.primaryAddressLabel)
    private TextView primaryAddressLabel;

    @InjectView(R.id.mailingAddressLabel)
    private TextView mailingAddressLabel;

    @InjectView(R.id.mobilePhoneNumberLabel)
    private TextView mobilePhoneNumberLabel;

    @InjectView(R.id.homePhoneNumberLabel)
    private TextView homePhoneNumberLabel;

    @InjectView(R.id.workPhoneNumberLabel)
    private TextView workPhoneNumberLabel;

    @InjectView(R.id.workPhoneNumberExtLabel)
    private TextView workPhoneNumberExtLabel;

    public PersonalProfileViewActivity() {
        super(UiRegions.personalProfileViewRegion);
    }

    /**
     * Lets a subclass supply its own UI region.
     */
    PersonalProfileViewActivity(UiRegion region) {
        super(region);
    }

    @Override
    protected void updateStateOwner() {
        // goBack sets the layout first, so subclasses can swap it before the title and edit
        // listener are set.
        goBack();
        setTitle(R.string.personalProfile);

        // The load runs only on first creation; later creations rely on the task's existing state.
        if (isFirstCreate()) {
            loadTask.executeAndGet();
        }

        ViewListeners.setOnClickListener(editButton, new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.startActivity(PersonalProfileEditActivity.class);
            }
        });
    }

    protected void goBack() {
        setContentView(R.layout.personal_profile_view_activity);
    }

    @Override
    protected void onRefreshViews() {
        showErrorResource(loadTask, R.string.personalProfileLoadingError);
        // The confirm refresher counts as pending too, so confirming also shows the progress bar
        // and hides the buttons.
        boolean savePending = BackgroundTask.anyPending(loadTask, saveTask, profileRefresher);
        ViewUtils.setVisible(progressBar, savePending);

        ViewUtils.setVisible(personalProfileBody, loadTask.isCompleted());
        ViewUtils.setVisible(buttonsPanel, loadTask.isCompleted() && !savePending);

        // Sections are not filled before loading completes.
        if (!loadTask.isCompleted())
            return;

        updateAccountMenuItem();
        // notifyHeightListeners runs only once every task is idle, so subclasses act on a settled
        // result.
        if (savePending)
            return;
        notifyHeightListeners();
    }

    /**
     * Hides every address and phone section, then shows those for which the store has an entry of
     * that type. Other types are ignored, and a later entry of a type overwrites an earlier one.
     * The work extension section is not reset here; only a work phone entry sets it.
     */
    protected void updateAccountMenuItem() {
        ViewUtils.setVisible(primaryAddressSection, false);
        ViewUtils.setVisible(mailingAddressSection, false);
        ViewUtils.setVisible(mobilePhoneNumberSection, false);
        ViewUtils.setVisible(homePhoneNumberSection, false);
        ViewUtils.setVisible(workPhoneNumberSection, false);

        ViewUtils.setTextOrHideView(primaryEmailAddressLabel, profileRepository.getEmail(), primaryEmailAddressSection);

        for (Address address : profileRepository.getAddresses()) {
            switch (address.type) {
                case "Primary":
                    ViewUtils.setVisible(primaryAddressSection, true);
                    ViewUtils.setTextOrHideView(primaryAddressLabel, address.displayName, primaryAddressSection);
                    break;
                case "Mailing":
                    ViewUtils.setVisible(mailingAddressSection, true);
                    ViewUtils.setTextOrHideView(mailingAddressLabel, address.displayName, mailingAddressSection);
                    break;
            }
        }

        for (Phone phone : profileRepository.getPhones()) {
            switch (phone.type) {
                case "Mobile":
                    ViewUtils.setVisible(mobilePhoneNumberSection, true);
                    // Phone numbers are shown through TextFormatUtils.formatPhone.
                    ViewUtils.setTextOrHideView(mobilePhoneNumberLabel, TextFormatUtils.formatPhone(phone.number), mobilePhoneNumberSection);
                    break;
                case "Home":
                    ViewUtils.setVisible(homePhoneNumberSection, true);
                    ViewUtils.setTextOrHideView(homePhoneNumberLabel, TextFormatUtils.formatPhone(phone.number), homePhoneNumberSection);
                    break;
                case "Work":
                    ViewUtils.setVisible(workPhoneNumberSection, true);
                    ViewUtils.setTextOrHideView(workPhoneNumberLabel, TextFormatUtils.formatPhone(phone.number), workPhoneNumberSection);
                    ViewUtils.setTextOrHideView(workPhoneNumberExtLabel, phone.extension, workPhoneNumberExtSection);
                    break;
            }
        }
    }

    /**
     * Empty hook called after a settled refresh; the confirm screen overrides it.
     */
    protected void notifyHeightListeners() {
    }
}
