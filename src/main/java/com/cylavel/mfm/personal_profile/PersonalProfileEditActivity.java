/*
 * Edits the personal profile. On first creation it fills the address, phone and email inputs from
 * PersonalProfileStore and takes any validation errors passed in as the default extra. Submitting
 * builds a PersonalProfileData from the inputs and enqueues it on saveTask. onRefreshViews then
 * watches that task: it closes with RESULT_OK once the task completes after this screen started,
 * or keeps the task's validation errors in validationErrors. notifyHeightListeners shows those
 * errors on their inputs through fieldsByError, or in a banner when no input matches.
 */
package com.cylavel.mfm.personal_profile;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.layered_security.AuthorizationException;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.layered_security.VerificationNotPossibleActivity;
import com.cylavel.mfm.personal_profile.json.Address;
import com.cylavel.mfm.personal_profile.json.Error;
import com.cylavel.mfm.personal_profile.json.PersonalProfileData;
import com.cylavel.mfm.personal_profile.json.Phone;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SelectableClearableAutoCompleteTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.UsaStatesSupportUtils;
import com.cylavel.ofxclmobile.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PersonalProfileEditActivity extends MfmActivity {

    @InjectView(R.id.workPhoneNumberField)
    private FloatingLabelTextInput workPhoneNumberField;

    @InjectView(R.id.workPhoneNumberExtField)
    private FloatingLabelTextInput workPhoneNumberExtField;

    @InjectView(R.id.primaryEmailAddressField)
    private FloatingLabelTextInput primaryEmailAddressField;

    @InjectView(R.id.copyPrimaryAddressButton)
    private View copyPrimaryAddressButton;

    @InjectView(R.id.submitButton)
    private View submitButton;

    @InjectView(R.id.cancelButton)
    private View cancelButton;

    /**
     * Validation errors of the last save attempt; reset to null while a save is pending.
     */
    @RecordManaged
    private List<Error> validationErrors;

    @Inject
    private Executor executor;

    @Inject
    private PersonalProfileStore profileRepository;

    @Inject
    private PersonalProfileSaveTask saveTask;

    @InjectView(com.cylavel.mfm.common.R.id.scrollView)
    private View scrollView;

    @InjectView(R.id.primaryAddressLine1Field)
    private FloatingLabelTextInput primaryAddressLine1Field;

    @InjectView(R.id.primaryAddressLine2Field)
    private FloatingLabelTextInput primaryAddressLine2Field;

    @InjectView(R.id.primaryAddressCityField)
    private FloatingLabelTextInput primaryAddressCityField;

    @InjectView(R.id.primaryAddressStateField)
    private SelectableClearableAutoCompleteTextInput primaryAddressStateField;

    @InjectView(R.id.primaryAddressZipField)
    private FloatingLabelTextInput primaryAddressZipField;

    @InjectView(R.id.mailingAddressLine1Field)
    private FloatingLabelTextInput mailingAddressLine1Field;

    @InjectView(R.id.mailingAddressLine2Field)
    private FloatingLabelTextInput mailingAddressLine2Field;

    @InjectView(R.id.mailingAddressCityField)
    private FloatingLabelTextInput mailingAddressCityField;

    @InjectView(R.id.mailingAddressStateField)
    private SelectableClearableAutoCompleteTextInput mailingAddressStateField;

    @InjectView(R.id.mailingAddressZipField)
    private FloatingLabelTextInput mailingAddressZipField;

    @InjectView(R.id.mobilePhoneNumberField)
    private FloatingLabelTextInput mobilePhoneNumberField;

    @InjectView(R.id.homePhoneNumberField)
    private FloatingLabelTextInput homePhoneNumberField;

    @InjectView(R.id.personalProfileEdit_failureMessageView)
    private View failureMessageView;

    @InjectView(R.id.personalProfileEdit_failureMessage)
    private TextView failureMessageText;

    /**
     * Maps a server property name to the input that shows its error; initFieldErrorMap fills 19
     * keys, several of which point to the same input.
     */
    private Map<String, TextInputLayout> fieldsByError = new HashMap<>(19);

    public PersonalProfileEditActivity() {
        super(UiRegions.personalProfileEditRegion);
    }

    @Override
    protected void updateStateOwner() {
        // The layout is set before anything else, since the injected inputs used below come from
        // it.
        setContentView(R.layout.personal_profile_edit_activity);
        setTitle(R.string.personalProfile);

        initFieldErrorMap();
        primaryAddressStateField.setAutocompleteValues(UsaStatesSupportUtils.STATE_LABELS);
        mailingAddressStateField.setAutocompleteValues(UsaStatesSupportUtils.STATE_LABELS);

        // Only the first creation copies the stored profile into the inputs and takes errors from
        // the default extra, which the confirm screen sets when the server rejects the profile;
        // later creations skip both steps.
        if (isFirstCreate()) {
            updateAccountMenuItem();
            validationErrors = (List<Error>) getDefaultExtra();
        }

        // Phone inputs get the dash formatter and both zip inputs the card formatter, applied as
        // the user types.
        ViewListeners.addTextWatcher(mobilePhoneNumberField.getEditText(), TextFormatUtils.DASH_FORMATTER);
        ViewListeners.addTextWatcher(workPhoneNumberField.getEditText(), TextFormatUtils.DASH_FORMATTER);
        ViewListeners.addTextWatcher(homePhoneNumberField.getEditText(), TextFormatUtils.DASH_FORMATTER);
        ViewListeners.addTextWatcher(mailingAddressZipField.getEditText(), TextFormatUtils.CARD_FORMATTER);
        ViewListeners.addTextWatcher(primaryAddressZipField.getEditText(), TextFormatUtils.CARD_FORMATTER);

        ViewListeners.setOnClickListener(cancelButton, ViewUtils.finishActivityRunnable);

        // Copies every primary address input, state included, into the matching mailing input,
        // overwriting what is there.
        ViewListeners.setOnClickListener(copyPrimaryAddressButton, new Runnable() {
            @Override
            public void run() {
                mailingAddressLine1Field.setText(primaryAddressLine1Field.getText());
                mailingAddressLine2Field.setText(primaryAddressLine2Field.getText());
                mailingAddressCityField.setText(primaryAddressCityField.getText());
                mailingAddressZipField.setText(primaryAddressZipField.getText());
                mailingAddressStateField.setText(primaryAddressStateField.getText());
            }
        });

        // Hides the keyboard, then builds and enqueues the save; the result arrives later through
        // onRefreshViews.
        ViewListeners.setOnClickListener(submitButton, new Runnable() {
            @Override
            public void run() {
                ViewUtils.hideKeyboard();
                goBack();
            }
        });

    }

    /**
     * Starts from the stored profile through PersonalProfileBuilder and sets both addresses, the
     * email and three phones from the inputs. The type keys Primary, Mailing, Mobile, Home and
     * Work are the ones updateAccountMenuItem looks up, and only the work phone carries an
     * extension.
     */
    private void goBack() {
        PersonalProfileData data = new PersonalProfileBuilder(profileRepository)
                .addAddress("Primary",
                        primaryAddressLine1Field.getText(),
                        primaryAddressLine2Field.getText(),
                        primaryAddressCityField.getText(),
                        primaryAddressStateField.getText(),
                        primaryAddressZipField.getText())
                .addAddress("Mailing",
                        mailingAddressLine1Field.getText(),
                        mailingAddressLine2Field.getText(),
                        mailingAddressCityField.getText(),
                        mailingAddressStateField.getText(),
                        mailingAddressZipField.getText())
                .setEmail(primaryEmailAddressField.getText().toString())
                .addPhone("Mobile", mobilePhoneNumberField.getText(), null)
                .addPhone("Home", homePhoneNumberField.getText(), null)
                .addPhone("Work", workPhoneNumberField.getText(), workPhoneNumberExtField.getText())
                .build();
        // Queues the save on saveTask without waiting for it.
        saveTask.enqueue2(data);
    }

    @Override
    protected void onRefreshViews() {

        // When the save task's completion time reaches the start time, the screen reports RESULT_OK
        // and closes, which also closes the confirm screen.
        if (saveTask.getCompletionTime() >= getActivityState().startTime) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        // The progress dialog follows the pending state of the save.
        showProgressDialog(saveTask.hasPending(), "");
        // While a save is pending, old errors are dropped so they are not shown against the new
        // submission.
        if (saveTask.hasPending()) {
            validationErrors = null;
        } else {
            Throwable error = saveTask.getError();
            // A validation failure is cleared from the task, and its error list is kept for
            // notifyHeightListeners.
            if (error instanceof PersonalProfileValidationException) {
                saveTask.clearError();
                validationErrors = ((PersonalProfileValidationException) error).errors;
            } else if (error instanceof AuthorizationException) {
                saveTask.clearError();
                // A user cancel ends quietly; any other authorization result opens the
                // verification-not-possible screen.
                if (((AuthorizationException)error).result != AuthorizationResult.USER_CANCELED) {
                    ActivityNavigator.create().start(VerificationNotPossibleActivity.class);
                }
                // Returns before field errors and the generic error message are refreshed, since
                // this error has been handled.
                return;
            }
        }
        // Field errors are redrawn on every refresh that gets this far.
        notifyHeightListeners();
        // Any error still on the task, such as a non-validation failure, goes through
        // showErrorResource with the update-failed text.
        showErrorResource(saveTask, R.string.personalProfileUpdateFailed);
    }

    /**
     * Fills the inputs from the store. If two addresses or phones share a type, the later one
     * wins; entries of other types are ignored.
     */
    private void updateAccountMenuItem() {
        Address primaryAddress = null;
        Address mailingAddress = null;
        for (Address address : profileRepository.getAddresses()) {
            if ("Primary".equals(address.type)) {
                primaryAddress = address;
            } else if ("Mailing".equals(address.type)) {
                mailingAddress = address;
            }
        }
        fillAddressFields(primaryAddress, primaryAddressLine1Field, primaryAddressLine2Field, primaryAddressCityField, primaryAddressStateField, primaryAddressZipField);
        fillAddressFields(mailingAddress, mailingAddressLine1Field, mailingAddressLine2Field, mailingAddressCityField, mailingAddressStateField, mailingAddressZipField);

        Phone mobilePhone = null;
        Phone homePhone = null;
        Phone workPhone = null;
        for (Phone phone : profileRepository.getPhones()) {
            if ("Mobile".equals(phone.type)) {
                mobilePhone = phone;
            } else if ("Home".equals(phone.type)) {
                homePhone = phone;
            } else if ("Work".equals(phone.type)) {
                workPhone = phone;
            }
        }

        // A missing phone type leaves its input as it is rather than clearing it.
        if (mobilePhone != null) {
            mobilePhoneNumberField.setText(mobilePhone.number);
        }

        if (homePhone != null) {
            homePhoneNumberField.setText(homePhone.number);
        }

        if (workPhone != null) {
            workPhoneNumberField.setText(workPhone.number);
            // The extension is set only together with a stored work phone.
            workPhoneNumberExtField.setText(workPhone.extension);
        }

        primaryEmailAddressField.setText(profileRepository.getEmail());
    }

    /**
     * A null address leaves all five inputs untouched. The state input is given as a
     * TextInputLayout and written through its EditText, using the text UsaStatesSupportUtils
     * builds from the state code; a null state leaves that input as it is.
     */
    private void fillAddressFields(
            Address address,
            FloatingLabelTextInput line1,
            FloatingLabelTextInput line2,
            FloatingLabelTextInput city,
            TextInputLayout state,
            FloatingLabelTextInput zip
    ) {
        if (address == null) return;
        line1.setText(address.address1);
        line2.setText(address.address2);
        city.setText(address.city);
        if (address.state != null) {
            state.getEditText().setText(UsaStatesSupportUtils.withStateName(address.state.code));
        }
        zip.setText(address.zip);
    }

    /**
     * Clears every field error first, so only the current errors are drawn.
     */
    private void notifyHeightListeners() {
        for (TextInputLayout textInputLayout : fieldsByError.values()) {
            textInputLayout.setError(null);
        }
        // Errors are shown only when no save is pending and a list is present; otherwise the
        // banner is hidden.
        if (!saveTask.hasPending() && validationErrors != null) {
            StringBuilder failureMessageErrors = null;
            TextInputLayout errorView = null;
            for (Error error : validationErrors) {
                // Errors whose property name has no input go into the banner text, one per line;
                // the rest are set on their input. For example, errors for Email and for an
                // unmapped name put one message under the email input and the other in the banner.
                errorView = fieldsByError.get(error.propertyName);

                if (errorView == null) {
                    if (failureMessageErrors == null) {
                        failureMessageErrors = new StringBuilder();
                    }
                    failureMessageErrors.append(error.errorMessage).append("\n");
                } else {
                    errorView.setError(error.errorMessage);
                }
            }

            // Any unmatched error shows the banner, with the trailing newline trimmed, and scrolls
            // to the top.
            if (failureMessageErrors != null) {
                ViewUtils.setVisible(failureMessageView, true);
                failureMessageText.setText(failureMessageErrors.toString().trim());
                scrollView.scrollTo(0, 0);
            } else {
                // With all errors matched, the banner is hidden and errorView holds the input of
                // the last error. An empty list leaves errorView null, so nothing is focused.
                ViewUtils.setVisible(failureMessageView, false);
                failureMessageText.setText(null);
                if (errorView != null) {
                    ViewParent parent = errorView.getParent();
                    // bring the field of the last reported error into view
                    parent.requestChildFocus(errorView, errorView);
                }
            }
        } else {
            ViewUtils.setVisible(failureMessageView, false);
        }
    }

    private void initFieldErrorMap() {
        // Fill error to field mapping
        fieldsByError.clear();
        fieldsByError.put("Addresses", primaryAddressLine1Field);
        fieldsByError.put("Addresses.Primary.Address", primaryAddressLine1Field);
        fieldsByError.put("Addresses.Mailing.Address", mailingAddressLine1Field);
        fieldsByError.put("Addresses.Primary.Address1", primaryAddressLine1Field);
        fieldsByError.put("Addresses.Mailing.Address1", mailingAddressLine1Field);
        fieldsByError.put("Addresses.Primary.Address2", primaryAddressLine2Field);
        fieldsByError.put("Addresses.Mailing.Address2", mailingAddressLine2Field);
        fieldsByError.put("Addresses.Primary.City", primaryAddressCityField);
        fieldsByError.put("Addresses.Mailing.City", mailingAddressCityField);
        fieldsByError.put("Addresses.Primary.State", primaryAddressStateField);
        fieldsByError.put("Addresses.Mailing.State", mailingAddressStateField);
        fieldsByError.put("Addresses.Primary.Zip", primaryAddressZipField);
        fieldsByError.put("Addresses.Mailing.Zip", mailingAddressZipField);
        fieldsByError.put("Phones", mobilePhoneNumberField);
        fieldsByError.put("Phones.Mobile.Number", mobilePhoneNumberField);
        fieldsByError.put("Phones.Home.Number", homePhoneNumberField);
        fieldsByError.put("Phones.Work.Number", workPhoneNumberField);
        fieldsByError.put("Phones.Work.Extension", workPhoneNumberExtField);
        fieldsByError.put("Email", primaryEmailAddressField);
    }
}
