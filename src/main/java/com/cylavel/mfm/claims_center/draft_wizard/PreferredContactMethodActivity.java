/*
 * Collects the claimant's contact details and preferred contact method for a claim draft, then
 * submits the draft through a claims session and moves on to the review screen. On first creation
 * it resets the session, starts a fresh ClaimContact and starts the claim loader. onRefreshViews
 * then fills the name dropdown and the contact method radios from the loaded draft, and it
 * preselects a user only once. Text watchers copy each field into the contact as it changes, and
 * after Continue has been pressed they also re-check their own field. Continue runs the full
 * validation in updateAccountMenuItem, copies the contact into the draft and starts the session,
 * whose success posts navigation to review.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.CodeNamePair;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.claims_center.ClaimDraft;
import com.cylavel.mfm.claims_center.ClaimLoader;
import com.cylavel.mfm.claims_center.ClaimsSession;
import com.cylavel.mfm.claims_center.json.ClaimContact;
import com.cylavel.mfm.claims_center.json.ClaimUserInfo;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SelectableClearableAutoCompleteTextInput;
import com.cylavel.mfm.ui.SelectableClearableTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.util.UsaStatesSupportUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import roboguice.inject.InjectView;

public class PreferredContactMethodActivity extends MfmActivity {
    @InjectView(R.id.zipcodeField)
    private SelectableClearableTextInput zipCodeField;
    @InjectView(R.id.additionalPhoneNumberField)
    private SelectableClearableTextInput additionalPhoneField;
    @InjectView(R.id.additionalEmailField)
    private SelectableClearableTextInput additionalEmailField;
    @InjectView(R.id.contactMethodErrorMessage)
    private TextView contactMethodError;
    @InjectView(R.id.claimsCenterPreferredContactMethodLabel)
    private TextView preferredContactLabel;


    /**
     * Working copy of the contact being edited, kept with the record so edits survive recreation;
     * it is only copied into claimDraft.contact once validation passes in goBack.
     */
    @RecordManaged
    private ClaimContact contact;
    /**
     * submitAttempted turns on live validation in every watcher and on each refresh;
     * userPreselected and noContactMethodsErrorShown make their one-time steps in onRefreshViews
     * run once per record rather than once per refresh.
     */
    @RecordManaged
    private boolean submitAttempted, userPreselected, noContactMethodsErrorShown;

    @Inject
    private ClaimDraft claimDraft;
    @Inject
    private ClaimsSession claimsSession;
    @Inject
    private ReviewNavigation reviewNavigation;
    @Inject
    private ClaimLoader claimLoader;

    public PreferredContactMethodActivity() {
        super(UiRegions.preferredContactMethodRegion);
    }

    @InjectView(R.id.claimContactRefresh)
    private SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.preferredContactScrollView)
    private ScrollView scrollView;
    @InjectView(R.id.cancelClaimButton)
    private Button cancelButton;
    @InjectView(R.id.continueClaimButton)
    private Button continueButton;

    @InjectView(R.id.contactDetailsGroup)
    private View contactDetailsGroup;
    @InjectView(R.id.contactMethodRadioGroup)
    private RadioGroup contactMethodRadioGroup;
    @InjectView(R.id.firstContactMethodRadioButton)
    private RadioButton firstContactMethodRadio;
    @InjectView(R.id.secondContactMethodRadioButton)
    private RadioButton secondContactMethodRadio;

    @InjectView(R.id.claimUserNameField)
    private Dropdown<ClaimUserInfo> userNameField;
    @InjectView(R.id.streetAddressField)
    private SelectableClearableTextInput streetAddressField;
    @InjectView(R.id.phoneNumberField)
    private SelectableClearableTextInput phoneNumberField;
    @InjectView(R.id.emailField)
    private SelectableClearableTextInput emailField;
    @InjectView(R.id.cityField)
    private SelectableClearableTextInput cityField;
    @InjectView(R.id.stateField)
    private SelectableClearableAutoCompleteTextInput stateField;

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        setContentView(R.layout.claims_center_preferred_contact);
        setTitle(R.string.claimsCenterPreferredContactTitle);

        MfmApp.substituteTextView(preferredContactLabel);

        // Only on the first creation is the state reset and loading started; on recreation the
        // record-managed contact and flags are kept as they were.
        if (isFirstCreate()) {
            claimsSession.reset();
            contact = new ClaimContact();
            claimLoader.start();
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The guard stops a swipe from starting a second load while one is already
                // running.
                if (!claimLoader.isRunning())
                    claimLoader.start();
            }
        });

        userNameField.setAdjusterClass(UserNameAdapter.class);
        userNameField.setOnSelectionChangedListener(new Consumer<ClaimUserInfo>() {
            @Override
            public void accept(ClaimUserInfo user) {
                onUserSelected(user);
            }

            // A null selection is ignored, so clearing the dropdown leaves the details group and
            // the fields as they are.
            public void onUserSelected(ClaimUserInfo user) {
                if (user != null) {
                    AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION",
                            "MENU_SELECT_NAME");
                    ViewUtils.setVisible(contactDetailsGroup, true);

                    // Overwrites the phone, email, address, city, state and zip fields; their
                    // watchers then copy the new values into contact.
                    fillFromUser(user);
                }
            }
        });
        ViewListeners.addTextWatcher(phoneNumberField.getEditText(), TextFormatUtils.PHONE_FORMATTER);
        ViewListeners.addTextWatcher(phoneNumberField.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The phone format is checked only when the required check passes, so an empty
                // phone shows just the "required" error and not also the "not valid" one.
                if (submitAttempted && CurrencyFormatUtils.requireSelectableInput(phoneNumberField,
                        Android.getText(R.string.claimsCenterCaseContactPhoneRequiredError)))
                    validatePhone(phoneNumberField,
                            Android.getText(R.string.claimsCenterCaseContactPhoneIsNotValidError),
                            false);
                // Phone, email and zip are stored trimmed, while street address and city further
                // down are stored exactly as typed.
                contact.phone = phoneNumberField.getText().toString().trim();
            }
        });
        ViewListeners.addTextWatcher(emailField.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (submitAttempted)
                    CurrencyFormatUtils.requireSelectableInput(emailField,
                            Android.getText(R.string.claimsCenterCaseContactEmailRequiredError));
                contact.email = emailField.getText().toString().trim();
            }
        });
        ViewListeners.addTextWatcher(streetAddressField.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (submitAttempted)
                    CurrencyFormatUtils.requireSelectableInput(streetAddressField,
                            Android.getText(R.string.claimsCenterCaseContactStreetRequiredError));
                contact.streetAddress = streetAddressField.getText().toString();
            }
        });
        ViewListeners.addTextWatcher(cityField.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (submitAttempted)
                    CurrencyFormatUtils.requireSelectableInput(cityField,
                            Android.getText(R.string.claimsCenterCaseContactCityRequiredError));
                contact.city = cityField.getText().toString();
            }
        });
        stateField.setAutocompleteValues(UsaStatesSupportUtils.STATE_LABELS);

        ViewListeners.addTextWatcher(stateField.getAutoCompleteTextView(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Before the first submit, every edit counts as valid. After it, an unrecognised
                // state leaves contact.state holding its last accepted value.
                boolean valid = !submitAttempted ||
                        validateState(stateField,
                                Android.getText(R.string.claimsCenterCaseContactSateRequiredError),
                                false);
                if (valid) {
                    contact.state = new CodeNamePair<String>();
                    String state = stateField.getText().toString();
                    // Code and name are both derived from the typed text, so typing either form of
                    // a state fills the CodeNamePair.
                    contact.state.code = UsaStatesSupportUtils.toStateCode(state);
                    contact.state.name = UsaStatesSupportUtils.toStateName(state);
                }
            }
        });

        ViewListeners.addTextWatcher(zipCodeField.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (submitAttempted) {
                    if (CurrencyFormatUtils.requireSelectableInput(zipCodeField,
                            Android.getText(R.string.claimsCenterCaseContactZipRequiredError))) {
                        CurrencyFormatUtils.validatePostalCodeWithError(zipCodeField,
                                Android.getText(R.string.claimsCenterCaseContactZipIsNotValidError));
                    }
                }
                contact.zipCode = zipCodeField.getText().toString().trim();
            }
        });
        ViewListeners.addTextWatcher(additionalPhoneField.getEditText(), TextFormatUtils.PHONE_FORMATTER);
        ViewListeners.addTextWatcher(additionalPhoneField.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The additional phone and email are optional: they are stored on every change,
                // and validatePhone and validateEmail accept blank text.
                contact.additionalPhone = additionalPhoneField.getText().toString();
                if (submitAttempted) {
                    validatePhone(additionalPhoneField,
                            Android.getText(R.string.claimsCenterCaseContactPhoneIsNotValidError),
                            false);
                }
            }
        });
        ViewListeners.addTextWatcher(additionalEmailField.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                contact.additionalEmail = additionalEmailField.getText().toString().trim();
                if (submitAttempted) {
                    validateEmail(additionalEmailField,
                            Android.getText(R.string.claimsCenterCaseContactEmailIsNotValidError),
                            false);
                }
            }
        });

        ViewListeners.setOnRadioGroupCheckedChangeListener(contactMethodRadioGroup, new Runnable() {
            @Override
            public void run() {
                // The first radio maps to contactMethods index 0 and the second to index 1, which
                // is also the value sent with the analytics event; this relies on the draft having
                // at least two methods whenever the group is shown.
                if (contactMethodRadioGroup.getCheckedRadioButtonId() == R.id.firstContactMethodRadioButton) {
                    contact.contactMethod = claimDraft.contactMethods.get(0);
                    firstContactMethodRadio.setTextColor(Android.getColor(R.color.textPrimaryOnBackground));
                    secondContactMethodRadio.setTextColor(Android.getColor(R.color.textSecondaryOnBackground));
                    AnalyticsFacade.trackEvent(UserInteractionTracker.getCurrentRegionLabel(),
                            "USER_INTERACTION",
                            "BUTTON_BEST_CONTACT_METHOD",
                            0);
                } else {
                    contact.contactMethod = claimDraft.contactMethods.get(1);
                    firstContactMethodRadio.setTextColor(Android.getColor(R.color.textSecondaryOnBackground));
                    secondContactMethodRadio.setTextColor(Android.getColor(R.color.textPrimaryOnBackground));
                    AnalyticsFacade.trackEvent(UserInteractionTracker.getCurrentRegionLabel(),
                            "USER_INTERACTION",
                            "BUTTON_BEST_CONTACT_METHOD",
                            1);
                }

                if (submitAttempted)
                    validateContactMethod(false);
            }
        });

        ViewListeners.setOnClickListener(cancelButton, new Runnable() {
            @Override
            public void run() {
                new CancelWizardDialog().show();
            }
        });
        ViewListeners.setOnClickListener(continueButton, new Runnable() {
            @Override
            public void run() {
                // Setting the flag before goBack means the watchers keep validating live from now
                // on, even if this submit fails.
                submitAttempted = true;
                goBack();
            }
        });
    }

    @Override
    protected void onRefreshViews() {
        // The spinner stays on while either the loader or the submit session is running.
        refreshLayout.setRefreshing(claimLoader.isRunning() ||
                claimsSession.isRunning());

        if (claimLoader.isSuccessful()) {
            if (CollectionHelper.isNotEmptyOrNull(claimDraft.users)) {
                userNameField.setItems(claimDraft.users);
                // Preselection runs once, so a user's later choice is not replaced when the view
                // refreshes again.
                if (!userPreselected) {
                    userPreselected = true;
                    if (claimDraft.contact != null) {
                        // A saved contact is matched to a user by first and last name together; if
                        // no user matches, the saved values are still filled in below.
                        for (ClaimUserInfo user : claimDraft.users) {
                            if (StringUtils.equals(claimDraft.contact.firstName, user.firstName) &&
                                    StringUtils.equals(claimDraft.contact.lastName, user.lastName)) {
                                userNameField.setSelectedItem(user);
                                break;
                            }
                        }
                        fillFromContact(claimDraft.contact);
                    }
                    // With no match and exactly one user, that user is selected automatically; the
                    // dropdown is then disabled just below.
                    if (userNameField.getSelectedItem() == null && claimDraft.users.size() == 1) {
                        userNameField.selectPosition(0);
                    }
                }
                if (claimDraft.users.size() == 1) {
                    userNameField.setEnabled(false);
                }
            }
            if (CollectionHelper.isNotEmptyOrNull(claimDraft.contactMethods)) {
                if (claimDraft.contactMethods.size() > 1) {
                    firstContactMethodRadio.setText(claimDraft.contactMethods.get(0).name);
                    secondContactMethodRadio.setText(claimDraft.contactMethods.get(1).name);
                } else {
                    // With a single method there is nothing to choose, so the group is hidden and
                    // that method is assigned directly.
                    ViewUtils.setVisible(contactMethodRadioGroup, false);
                    contact.contactMethod = claimDraft.contactMethods.get(0);
                }
            } else {
                ViewUtils.setVisible(contactMethodRadioGroup, false);
                if (!noContactMethodsErrorShown) {
                    noContactMethodsErrorShown = true;
                    // When the draft offers no contact methods, the message appears once per
                    // record and its action closes this screen.
                    MfmApp.showMessageWithAction(
                            Android.getText(R.string.claimsCenterCaseContactNoContactMethodsError),
                            new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                }
            }
        }

        // After a failed submit, each refresh re-runs the full validation so that error states
        // stay current.
        if (submitAttempted)
            updateAccountMenuItem();

        showErrorResource(claimLoader, R.string.claimsCenterOperationError);

        // Session errors are shown only once loading has succeeded, so a load failure is not
        // joined by a second error for the submit.
        if (claimLoader.isSuccessful())
            showErrorResource(claimsSession, R.string.claimsCenterOperationError);
    }

    @Override
    protected void handleBackPressedDefault() {
        // Leaving by back discards any submit in progress and returns to ClaimSummaryActivity.
        claimsSession.reset();
        ActivityNavigator.create().returnTo(ClaimSummaryActivity.class);
    }

    private static boolean validatePhone(SelectableClearableTextInput field,
                                         CharSequence errorMessage, boolean setFocus) {
        String value = field.getText().toString().trim();
        // Blank counts as valid here because whether the field is required is checked separately;
        // for example "   " trims to blank, so its error is cleared and true is returned.
        if (StringUtils.isBlank(value) || TextUtils2.isValidPhone(value)) {
            field.clearError();
            return true;
        }
        field.setError(errorMessage);
        if (setFocus)
            field.requestFocus();
        return false;
    }

    private static boolean validateEmail(SelectableClearableTextInput field,
                                         CharSequence errorMessage, boolean setFocus) {
        String value = field.getText().toString().trim();
        if (StringUtils.isBlank(value) || TextUtils2.isValidEmail(value)) {
            field.clearError();
            return true;
        }
        field.setError(errorMessage);
        if (setFocus)
            field.requestFocus();
        return false;
    }

    private static boolean validateState(SelectableClearableTextInput field,
                                         CharSequence errorMessage, boolean setFocus) {
        // The value is not trimmed, and it is valid exactly when toStateCode recognises it, that
        // is, returns a non-null code.
        String value = field.getText().toString();
        if (UsaStatesSupportUtils.toStateCode(value) != null) {
            field.clearError();
            return true;
        }
        field.setError(errorMessage);
        if (setFocus)
            field.requestFocus();
        return false;
    }

    /**
     * Hides the keyboard first. On validation failure it returns and leaves the draft unchanged;
     * otherwise it stores the contact in the draft and starts the session with ReviewNavigation as
     * its success callback.
     */
    private void goBack() {
        ViewUtils.hideKeyboard();

        if (!updateAccountMenuItem())
            return;

        claimDraft.contact = contact;

        claimsSession.start().onSuccess(reviewNavigation);
    }

    /**
     * Validates the whole form and returns true only if every check passes. The running valid flag
     * is passed as setFocus, so only the first failing field takes focus while later failures
     * still show their errors. For example, if the phone is blank, the phone field takes focus,
     * and a bad email after it is marked but not focused.
     */
    private boolean updateAccountMenuItem() {
        boolean valid = requireDropdown(userNameField,
                Android.getText(R.string.claimsCenterCaseContactNameRequiredError));

        // A missing name returns at once, without marking any other field.
        if (!valid)
            return false;

        valid &= requireField(phoneNumberField,
                Android.getText(R.string.claimsCenterCaseContactPhoneRequiredError),
                valid);

        // The phone format is checked only while everything so far is valid, which here means the
        // phone is present.
        if (valid) {
            valid &= validatePhone(phoneNumberField,
                    Android.getText(R.string.claimsCenterCaseContactPhoneIsNotValidError),
                    valid);
        }

        boolean emailPresent = requireField(emailField,
                Android.getText(R.string.claimsCenterCaseContactEmailRequiredError), valid);
        valid &= emailPresent;

        // The email format is checked only when an email is present, so a blank email gets just
        // the "required" error.
        if (emailPresent) {
            valid &= validateEmail(emailField,
                    Android.getText(R.string.claimsCenterCaseContactEmailIsNotValidError),
                    valid);
        }

        valid &= requireField(streetAddressField, Android.getText(R.string.claimsCenterCaseContactStreetRequiredError), valid);
        valid &= requireField(cityField, Android.getText(R.string.claimsCenterCaseContactCityRequiredError), valid);
        valid &= validateState(stateField, Android.getText(R.string.claimsCenterCaseContactSateRequiredError), valid);
        boolean zipPresent = requireField(zipCodeField,
                Android.getText(R.string.claimsCenterCaseContactZipRequiredError), valid);
        valid &= zipPresent;
        if (zipPresent) {
            // The postal code check reports a bad format without taking a focus flag, so focus is
            // requested here, and only if this is the first failure.
            if (!CurrencyFormatUtils.validatePostalCodeWithError(zipCodeField, Android.getText(R.string.claimsCenterCaseContactZipIsNotValidError))) {
                if (valid)
                    zipCodeField.requestFocus();
                valid = false;
            }
        }
        valid &= validatePhone(additionalPhoneField,
                Android.getText(R.string.claimsCenterCaseContactPhoneIsNotValidError),
                valid);
        valid &= validateEmail(additionalEmailField,
                Android.getText(R.string.claimsCenterCaseContactEmailIsNotValidError),
                valid);
        valid &= validateContactMethod(valid);

        return valid;
    }

    /**
     * Shows the error view and announces it for accessibility when no method is chosen. Whenever
     * setFocus is true it scrolls to the radio group, whatever the result.
     */
    private boolean validateContactMethod(boolean setFocus) {
        boolean valid = (contact.contactMethod != null);
        ViewUtils.setVisible(contactMethodError, !valid);
        if (!valid)
            AccessibilityUtils.announce(contactMethodError,
                    Android.getText(R.string.claimsCenterCaseContactMethodRequiredError));
        if (setFocus) {
            scrollView.smoothScrollTo(0,
                    ViewUtils.getRectRelativeTo(scrollView, contactMethodRadioGroup).top);
        }
        return valid;
    }

    /**
     * The names go straight onto the contact because they have no text fields. The other values go
     * through the fields so that their watchers update contact; the two address lines are joined
     * with a space.
     */
    private void fillFromUser(ClaimUserInfo user) {
        contact.firstName = user.firstName;
        contact.lastName = user.lastName;
        phoneNumberField.setText(user.phone);
        emailField.setText(user.email);
        streetAddressField.setText(TextUtils2.join(" ", user.address1, user.address2));
        cityField.setText(user.city);
        stateField.setText(UsaStatesSupportUtils.withStateName(user.state));
        zipCodeField.setText(user.postalCode);
    }

    /**
     * The parameter shadows the contact field. The fields' watchers copy these values back into
     * the working contact, and the additional phone and email are restored here as well.
     */
    private void fillFromContact(ClaimContact contact) {
        phoneNumberField.setText(contact.phone);
        emailField.setText(contact.email);
        streetAddressField.setText(contact.streetAddress);
        cityField.setText(contact.city);
        zipCodeField.setText(contact.zipCode);
        additionalPhoneField.setText(contact.additionalPhone);
        additionalEmailField.setText(contact.additionalEmail);
        if (contact.state != null)
            stateField.setText(UsaStatesSupportUtils.withStateName(contact.state.code));
        if (contact.contactMethod != null) {
            // Methods are matched by comparing codes with ==. Any code that differs from index 0
            // checks the second radio, which in turn runs the group's change listener.
            contactMethodRadioGroup.check(contact.contactMethod.code == claimDraft.contactMethods.get(0).code ?
                    R.id.firstContactMethodRadioButton :
                    R.id.secondContactMethodRadioButton);
        }
    }

    /**
     * Focus is requested only when the field fails and the caller is the first to fail.
     */
    private static boolean requireField(SelectableClearableTextInput field,
                                        CharSequence errorMessage, boolean setFocus) {
        boolean valid = CurrencyFormatUtils.requireSelectableInput(field, errorMessage);
        if (!valid && setFocus)
            field.requestFocus();
        return valid;
    }

    private static boolean requireDropdown(Dropdown<?> field, CharSequence errorMessage) {
        Object selected = field.getSelectedItem();
        if (selected != null) {
            field.setError(null);
            return true;
        }
        field.setError(errorMessage);
        return false;
    }

    @Singleton
    private static class UserNameAdapter extends DefaultRenderer<ClaimUserInfo> {

        @Override
        public CharSequence toText(ClaimUserInfo item) {
            return item.firstName + " " + item.lastName;
        }

        @Override
        public CharSequence getLabel(ClaimUserInfo item) {
            return "";
        }
    }

    @RecordScoped
    private static class ReviewNavigation implements Runnable {
        @Inject
        ActivityState recordContext;

        @Override
        public void run() {
            recordContext.post(new Runnable() {
                @Override
                public void run() {
                    ActivityNavigator.startActivity(ReviewClaimActivity.class);
                }
            });
        }
    }
}
