/*
 * Lets the user pick the phone number that should receive a code, then opens OtpActivity in OTP
 * mode with the session as an extra. If the session asks to retain its selection, first creation
 * goes straight to OtpActivity. Otherwise the numbers are reused from the session, or fetched by
 * PhoneNumbersLoader, which stores them on the session. When there is exactly one number, it is
 * selected and navigation happens without showing a list. With several numbers, goBack builds the
 * radio buttons once per instance.
 */
package com.cylavel.mfm.layered_security;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accessibility.SpokenTextConverter;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.layered_security.json.ObtainPhoneNumbersResponse;
import com.cylavel.mfm.layered_security.json.PhoneNumber;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class SelectPhoneNumberActivity extends LeaveAwareLsActivity {

    @Inject
    private PhoneNumbersLoader phoneNumbersLoader;


    @InjectView(R.id.phoneNumbersViewGroup)
    private RadioGroup phoneNumbersGroup;

    @InjectView(R.id.initialLoadingProgressBarViewGroup)
    private View loadingViewGroup;

    @InjectView(R.id.initialLoadingProgressBar)
    private ProgressBar loadingProgressBar;

    @InjectView(R.id.initialLoadingProgressBarText)
    private TextView loadingText;

    @InjectView(R.id.continueButton)
    private Button continueButton;

    /**
     * Compared by identity with entries of lsSession.phoneNumbers to restore the checked button.
     */
    @RecordManaged
    private PhoneNumber selectedPhoneNumber;

    /**
     * Prevents a second launch of OtpActivity from repeated taps on continue.
     */
    @RecordManaged
    private boolean phoneNumberChosen;

    private boolean numbersShown;


    public SelectPhoneNumberActivity() {
        super(UiRegions.obtainAuthorizationStatusRegion3);
    }


    @Override
    protected void updateStateOwner() {

        setContentView(R.layout.ls_selectphonenumber_activity);
        setTitle(R.string.lsSelectPhoneNumberTitle);

        ViewUtils.tintProgressBar(loadingProgressBar, Android.resources.getColor(R.color.primary));
        loadingText.setText(Android.getString(R.string.lsProgressBarLoadingText));

        ViewListeners.setOnClickListener(continueButton, new Runnable() {
            @Override
            public void run() {
                if (!phoneNumberChosen) {
                    phoneNumberChosen = true;
                    // The choice is written into the session, and that session is what OtpActivity
                    // receives as an extra.
                    lsSession.selectedPhone = selectedPhoneNumber;
                    lsSession.selectedValue = null;
                    ActivityNavigator.create()
                            .putExtra("com.cylavel.mfm.layered_security.LsManager#EXTRA_LS_SESSION", lsSession)
                            .putExtra("com.cylavel.mfm.layered_security.OtpActivity#EXTRA_OTP_MODE", true)
                            .start(OtpActivity.class);
                }
            }
        });

        if (isFirstCreate()) {
            if (lsSession.retainSelection) {
                ActivityNavigator.create()
                        .putExtra("com.cylavel.mfm.layered_security.LsManager#EXTRA_LS_SESSION", lsSession)
                        .putExtra("com.cylavel.mfm.layered_security.OtpActivity#EXTRA_OTP_MODE", true)
                        .start(OtpActivity.class);
            } else {
                // Fetches only when the session has no numbers yet. Otherwise the session's
                // earlier choice is preselected.
                if (CollectionHelper.isEmptyOrNull(lsSession.phoneNumbers))
                    phoneNumbersLoader.start(lsSession);
                else
                    selectedPhoneNumber = lsSession.selectedPhone;
            }
        }

    }

    @Override
    protected void onRefreshViews() {
        // Without numbers on the session, visibility follows the loader, and the method returns
        // until loading completes with a non-empty list. With numbers present, the list shows at
        // once.
        if (CollectionHelper.isEmptyOrNull(lsSession.phoneNumbers)) {
            ViewUtils.setVisible(phoneNumbersGroup, !phoneNumbersLoader.hasPending());
            ViewUtils.setVisible(loadingViewGroup, phoneNumbersLoader.hasPending());

            if (!phoneNumbersLoader.isCompleted() || CollectionHelper.isEmptyOrNull(lsSession.phoneNumbers))
                return;
        } else {
            ViewUtils.setVisible(phoneNumbersGroup, true);
            ViewUtils.setVisible(loadingViewGroup, false);
        }

        // With exactly one number there is nothing to choose, so it is stored on the session and
        // the OTP step opens directly.
        if (lsSession.phoneNumbers.size() == 1) {
            lsSession.selectedPhone = lsSession.phoneNumbers.get(0);
            ActivityNavigator.create()
                    .putExtra("com.cylavel.mfm.layered_security.LsManager#EXTRA_LS_SESSION", lsSession)
                    .putExtra("com.cylavel.mfm.layered_security.OtpActivity#EXTRA_OTP_MODE", true)
                    .start(OtpActivity.class);
            return;
        }

        if (!numbersShown) {
            numbersShown = true;
            goBack();
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        new CancelStepDialog(lsSession).show();
    }

    /**
     * Builds one radio button per number. The label shows the number, and the content description
     * passes it through SpokenTextConverter.spellEach for accessibility.
     */
    private void goBack() {
        for (final PhoneNumber phoneNumber : lsSession.phoneNumbers) {
            RadioButton button = (RadioButton) ViewListeners.inflateAndPrepareAttached(R.layout.ls_question_radioitem, null);
            button.setText(MfmApp.formatResource(R.string.lsSendTo, "phoneNumber", phoneNumber.value));
            button.setContentDescription(MfmApp.formatResource(R.string.lsSendTo, "phoneNumber", SpokenTextConverter.spellEach(phoneNumber.value)));
            phoneNumbersGroup.addView(button);

            // Restores the earlier selection using the button's own id, and enables continue
            // because a choice already exists.
            if (phoneNumber == selectedPhoneNumber) { //checking by identity
                phoneNumbersGroup.check(button.getId());
                continueButton.setEnabled(true);
            }

            // A click stores the clicked number and enables continue. Navigation waits for the
            // continue button.
            ViewListeners.setOnClickListener(button, new Runnable() {
                @Override
                public void run() {
                    if (ViewOverride.getView() == null) return;
                    AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", "MENU_SELECT_PHONE");
                    selectedPhoneNumber = phoneNumber;
                    continueButton.setEnabled(true);
                }
            });
        }
    }


    /**
     * Unlike the other loaders, it writes the fetched numbers to the session rather than to the
     * activity, and onRefreshViews reads them from there.
     */
    @RecordScoped
    static class PhoneNumbersLoader extends LsSessionHandler {

        ObtainPhoneNumbersResponse response;

        @Override
        protected void onSuccessUi(Object arg) {
            applyResponse((LsSession) arg);
        }

        @Override
        protected void onRun(Object arg) {
            fetchPhoneNumbers((LsSession) arg);
        }

        protected void fetchPhoneNumbers(LsSession session) {
            this.response = service.getPhoneNumbers(session.verificationId);
        }

        protected void applyResponse(LsSession session) {
            SelectPhoneNumberActivity activity = (SelectPhoneNumberActivity) Android.getActivity();

            // Success requires severity "Info" and at least one number. Otherwise the
            // authorization is marked FAILED and the activity finishes.
            if ("Info".equals(response.messageSeverity) &&
                    !CollectionHelper.isEmptyOrNull(response.phoneNumbers)) {

                session.phoneNumbers = response.phoneNumbers;

            } else {
                session.resultCallback.set(AuthorizationResult.FAILED);
                activity.finish();
            }
        }

    }

}
