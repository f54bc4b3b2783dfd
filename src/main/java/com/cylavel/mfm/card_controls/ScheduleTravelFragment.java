/*
 * Builds the screen for scheduling a new card travel notice or editing an existing one, with
 * dates, destinations, cards, an optional purpose, a preferred contact, an authorized contact and
 * optional SSN or CVV checks. Every listener writes into the shared editedTravel draft and then
 * calls refreshState, which re-runs validate without moving focus. validate shows no errors until
 * the first save press sets validationRequested. Save runs validate with focus and, if it passes,
 * starts a CardControlsBaseFragment task that calls cardControlsModel.saveTravel; on success it
 * either switches to the travels tab or finishes the host activity with RESULT_OK. Date picker
 * results come back through the static DatePickerCallback, which looks up the live fragment again
 * through findInstance before applying the date.
 */
package com.cylavel.mfm.card_controls;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentManager;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.CodeNamePair;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.card_controls.json.AuthorizedContact;
import com.cylavel.mfm.card_controls.json.AvailableFeature;
import com.cylavel.mfm.card_controls.json.Card;
import com.cylavel.mfm.card_controls.json.Destination;
import com.cylavel.mfm.card_controls.json.Feature;
import com.cylavel.mfm.card_controls.json.Settings;
import com.cylavel.mfm.card_controls.json.Travel;
import com.cylavel.mfm.how_it_works.HowItWorksActivity;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.SelectableClearableAutoCompleteTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.DatePickerTextInput;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrSubstitutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import roboguice.inject.InjectView;

public class ScheduleTravelFragment extends RegionFragment {
    /**
     * Contact reason code that makes the free-text field authorizedContactReasonOther appear and
     * keep its text.
     */
    private static final String OTHER_REASON_CODE = "OtherReason";
    /**
     * Help key passed to HowItWorksActivity for the read-only purpose row; the help icon is shown
     * only when hasHelpFor reports help for it.
     */
    private static final String PURPOSE_HELP_KEY = "CC TRAVEL PURPOSE READ ONLY";
    /**
     * Help key opened when the read-only preferred contact block is clicked.
     */
    private static final String CONTACT_HELP_KEY = "CC TRAVEL PREFERRED CONTACT READ ONLY";
    /**
     * Sentinel placed first in the authorized contact dropdown to mean no contact; validate,
     * onAuthorizedContactSelected and AuthorizedContactAdjuster compare against it with ==, so
     * only this exact instance counts as the no-contact choice.
     */
    private static final AuthorizedContact NO_AUTHORIZED_CONTACT = new AuthorizedContact();
    /**
     * Bundle key for the embedded flag; newInstance stores true under it and onBeforeInflate reads
     * it to choose the region.
     */
    private static final String ARG_EMBEDDED = LangUtils.uniqueKey();

    @InjectView(R.id.preferredContactEmail)
    private FloatingLabelTextInput preferredContactEmailInput;
    @InjectView(R.id.preferredContactEmailCaption)
    private TextView preferredContactEmailCaption;
    @InjectView(R.id.preferredContactEmailText)
    private TextView preferredContactEmailText;
    @InjectView(R.id.preferredContactNote)
    private FloatingLabelTextInput preferredContactNoteInput;
    @InjectView(R.id.preferredContactNoteCaption)
    private TextView preferredContactNoteCaption;
    @InjectView(R.id.preferredContactNoteText)
    private TextView preferredContactNoteText;

    @InjectView(R.id.authorizedContactLabel)
    private View authorizedContactLabel;
    @InjectView(R.id.authorizedContactList)
    private Dropdown<AuthorizedContact> authorizedContactList;
    @InjectView(R.id.authorizedContactPhone)
    private FloatingLabelTextInput authorizedContactPhoneInput;
    @InjectView(R.id.authorizedContactRelation)
    private FloatingLabelTextInput authorizedContactRelationInput;
    @InjectView(R.id.authorizedContactReasons)
    private Dropdown<CodeNamePair<String>> authorizedContactReasons;
    @InjectView(R.id.authorizedContactReasonOther)
    private FloatingLabelTextInput authorizedContactReasonOther;
    @InjectView(R.id.authorizedContactFields)
    private View authorizedContactFields;
    @InjectView(R.id.label_verification)
    private View verificationLabel;

    @InjectView(R.id.ssn_number)
    private FloatingLabelTextInput ssnInput;

    @InjectView(R.id.cvv2_number)
    private FloatingLabelTextInput cvv2Input;

    @InjectView(R.id.saveTravelButton)
    private Button saveButton;

    /**
     * Draft travel that every input listener mutates and that saveTravel submits; built once in
     * onViewInitialized.
     */
    @RecordManaged
    private Travel editedTravel;
    /**
     * True when the arguments carried a travel; it picks the read-only or editable purpose and
     * contact sections and the save button label.
     */
    @RecordManaged
    private boolean isExisting;
    /**
     * Stays false until the first save press; before that validate returns true without touching
     * any error, so a half-filled form shows no errors.
     */
    @RecordManaged
    private boolean validationRequested;

    @Inject
    private CardControlManager cardService;

    @InjectView(R.id.startDate)
    private DatePickerTextInput startDateInput;
    @InjectView(R.id.endDate)
    private DatePickerTextInput endDateInput;
    @InjectView(R.id.locationsContainer)
    private ViewGroup destinationsContainer;
    @InjectView(R.id.locationCountry)
    private SelectableClearableAutoCompleteTextInput countryInput;
    @InjectView(R.id.locationState)
    private SelectableClearableAutoCompleteTextInput stateInput;
    @InjectView(R.id.plus)
    private View addDestinationButton;

    @InjectView(R.id.allCardsCheckbox)
    private CompoundButton allCardsCheckbox;
    @InjectView(R.id.cardsPanel)
    private ViewGroup cardsPanel;
    @InjectView(R.id.cardsPanelError)
    private TextView cardsPanelError;

    @InjectView(R.id.travelPurposeLayout)
    private View travelPurposeLayout;
    @InjectView(R.id.travelPurposeText)
    private TextView travelPurposeText;
    @InjectView(R.id.hiwTravelPurpose)
    private View hiwTravelPurposeView;
    @InjectView(R.id.travelPurposeRadioGroup)
    private RadioGroup travelPurposeRadioGroup;
    @InjectView(R.id.travelPurposeError)
    private TextView travelPurposeError;

    @InjectView(R.id.preferredContactLayout)
    private View preferredContactLayout;
    @InjectView(R.id.preferredContactTextLayout)
    private View preferredContactTextLayout;
    @InjectView(R.id.preferredContactPhone)
    private FloatingLabelTextInput preferredContactPhoneInput;
    @InjectView(R.id.preferredContactPhoneText)
    private TextView preferredContactPhoneText;

    /**
     * Every instance inflates the same layout, whether embedded or not.
     */
    public ScheduleTravelFragment() {
        super(R.layout.cc_schedule_travel_fragment);
    }

    /**
     * A null travel means a new travel; the embedded flag is always set to true here, so instances
     * made through this method get no region.
     */
    static ScheduleTravelFragment newInstance(@Nullable Travel travel) {
        Bundle args = new Bundle();
        ViewUtils.putBundleExtra(args, ScheduleTravelActivity.travelExtraKey, travel);
        ViewUtils.putBundleExtra(args, ARG_EMBEDDED, true);
        ScheduleTravelFragment fragment = new ScheduleTravelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBeforeInflate() {
        // Embedded instances get a null region; any other instance gets cardControlsTabsRegion5
        // whether or not a travel was passed.
        region = BooleanUtils.isTrue(ViewUtils.<Boolean>getBundleExtra(getArguments(), ARG_EMBEDDED))
                ? null
                : ViewUtils.getBundleExtra(getArguments(), ScheduleTravelActivity.travelExtraKey) == null
                ? UiRegions.cardControlsTabsRegion5
                : UiRegions.cardControlsTabsRegion5;
    }

    @Override
    protected void onViewInitialized(View view, Bundle savedInstanceState) {
        // The travel passed in the arguments is read on every call, so isExisting is recomputed
        // even when the draft already exists.
        Travel travel = ViewUtils.getBundleExtra(getArguments(), ScheduleTravelActivity.travelExtraKey);
        isExisting = travel != null;
        // The draft is built only while the field is null, so a draft the field already holds is
        // kept and the user's edits are not replaced by the argument.
        if (editedTravel == null) {
            if (isExisting) {
                // Edits go to a new Travel built from the argument rather than to the argument
                // itself.
                editedTravel = new Travel(travel);
            } else {
                editedTravel = new Travel();
                // A new travel runs from today to tomorrow, for example the 10th to the 11th,
                // which already meets validate's rule that the end be strictly after the start.
                editedTravel.beginDateUtc = LocalDate.now();
                editedTravel.endDateUtc = editedTravel.beginDateUtc.plusDays(1);
            }
        }

        // Only cards that offer the TRAVEL feature are listed, counted for the all-cards checkbox
        // and auto-selected.
        final List<Card> cards = getTravelCards();
        // A card id from the launching intent wins; without one, a user with exactly one travel
        // card gets that card preselected.
        String preselectedCardId = ViewUtils.getExtra(Android.getActivity().getIntent(), AppScreen.ParamKeys.PRESELECTED_CARD_ID);
        if (StringUtils.isEmpty(preselectedCardId) && cards.size() == 1)
            preselectedCardId = cards.get(0).id;

        // Preselect the card only when the fragment is created for the first time
        if (savedInstanceState == null && StringUtils.isNotEmpty(preselectedCardId)) {
            // Skipped when savedInstanceState is present, so a recreated fragment does not add the
            // preselected card again.
            editedTravel.cardIds.add(preselectedCardId);
        }

        // Filled by createCardView with each card's checkbox, so updateSelectedCards can later set
        // every box.
        Map<Card, CompoundButton> card2Button = new HashMap<>();
        for (int i = 0; i < cards.size(); i++) {
            View cardView = createCardView(cards.get(i), card2Button);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Divider spacing goes above every card except the first.
            if (i > 0) {
                int dim = getResources().getDimensionPixelSize(R.dimen.divider);
                p.topMargin = dim;
            }
                cardsPanel.addView(cardView, p);
        }

        cardsPanel.setFocusable(true);

        // Both date fields show the draft dates in the long Joda format; tapping them opens the
        // pickers instead of typing.
        startDateInput.setText(editedTravel.beginDateUtc.toString(DateFormats.longJodaFormat));
        ViewListeners.setOnClickListener(startDateInput, () -> showStartDatePicker());

        endDateInput.setText(editedTravel.endDateUtc.toString(DateFormats.longJodaFormat));
        ViewListeners.setOnClickListener(endDateInput, () -> showEndDatePicker());

        // The country field suggests countries and states together, while the state field below
        // suggests states only; both adapters receive the draft's destination list.
        Collection<CodeNamePair<String>> destinations = new ArrayList<>(cardService.countries);
        destinations.addAll(cardService.states);
        countryInput.getAutoCompleteTextView().setAdapter(new DestinationSuggestionAdapter(getActivity(), cardService, destinations, editedTravel.destinations));
        // Typing a full country name may add it as a destination and clear the inputs;
        // refreshState then updates the destination error.
        ViewListeners.addTextWatcher(countryInput.getAutoCompleteTextView(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onLocationTextChanged(s.toString());
                refreshState();
            }
        });
        // The IME Done action runs the same country matching as typing.
        countryInput.getAutoCompleteTextView().setOnEditorActionListener(this::onLocationEditorAction);

        ViewUtils.setVisible(stateInput, false);
        stateInput.getAutoCompleteTextView().setAdapter(new DestinationSuggestionAdapter(getActivity(), cardService, cardService.states, editedTravel.destinations));
        ViewListeners.addTextWatcher(stateInput.getAutoCompleteTextView(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A typed text that resolves to a state is added at once, then both inputs are
                // cleared and the state field hidden again.
                Destination typedStateDestination = cardService.findStateDestination(s.toString());

                if (typedStateDestination != null) {
                    addDestination(typedStateDestination);
                    clearLocationInputs(countryInput, stateInput);
                    refreshState();
                }
            }
        });

        // The plus button adds whatever the visible location field holds, or opens a dropdown when
        // nothing matches.
        ViewListeners.setOnClickListener(addDestinationButton, () -> addDestinationFromInput());

        // Add exisiting destinations if they match the card service destinations
        for (Destination destination : editedTravel.destinations) {
            if (cardService.matchDestination(destination) != null)
                destinationsContainer.addView(createDestinationView(destination));
        }

        // Checked when every travel card is selected, for example 3 ids for 3 travel cards.
        allCardsCheckbox.setChecked(editedTravel.cardIds.size() == cards.size());
        ViewListeners.setOnCheckedChangeListener2(allCardsCheckbox, () -> updateSelectedCards(cards, card2Button));

        // The SSN and CVV fields appear only when settings list TRAVEL for that check, and the
        // heading appears when either one does; validate uses the same tests.
        Settings settings = cardService.getSettings();
        boolean ssnRequired = settings.featuresWithSsnValidation.contains(Feature.TRAVEL);
        ViewUtils.setVisible(ssnInput, ssnRequired);
        boolean cvvRequired = settings.featuresWithCvvValidation.contains(Feature.TRAVEL);
        ViewUtils.setVisible(cvv2Input, cvvRequired);
        ViewUtils.setVisible(verificationLabel, ssnRequired || cvvRequired);

        // Existing travels get the save label, new ones the submit label.
        saveButton.setText(isExisting ? R.string.cardControlsSaveTravelButton : R.string.cardControlsSubmitTravelButton);
        ViewListeners.setOnClickListener(saveButton, () -> onSaveTravel());

        // The state field is visible only when the country field's text matches the default
        // country's name, ignoring case.
        ViewUtils.setVisible(stateInput, cardService.getDefaultCountry().name.equalsIgnoreCase(countryInput.getAutoCompleteTextView().getText().toString()));

        // These three read settings and isExisting, so they must run after the draft and
        // isExisting are set above.
        updatePurposeSection();
        updateContactSection();
        bindAuthorizedContact();
    }

    /**
     * The picker opens on the draft start date, and today is the earliest date it offers; null
     * passes no upper bound.
     */
    private void showStartDatePicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(editedTravel.beginDateUtc.toDate());
        Calendar minDate = Calendar.getInstance();

        DatePickerCallback callback = new DatePickerCallback(true);
        com.cylavel.mfm.ui.DateRangeHelper.showDatePickerRange(callback, startDate, minDate, null);
    }

    /**
     * Clears the selection, then re-adds every travel card only when
     * ViewOverride.getSecondaryFlag() is true, and gives each card's checkbox that same value
     * before cardsUpdater re-syncs the all-cards box and validation.
     */
    private void updateSelectedCards(List<Card> cards, Map<Card, CompoundButton> card2Button) {
        editedTravel.cardIds.clear();
        for (Card card : cards) {
            // Every card is selected when the all-cards checkbox is checked
            if (ViewOverride.getSecondaryFlag()) {
                editedTravel.cardIds.add(card.id);
            }

            ViewListeners.setCheckedKeepingListeners(card2Button.get(card), ViewOverride.getSecondaryFlag());
        }

        cardsUpdater.run();
    }

    /**
     * Holds only isStart and no fragment reference; the fragment is looked up again when the date
     * arrives, so the callback still reaches the live instance.
     */
    private static class DatePickerCallback implements Consumer {
        final boolean isStart;

        @Override
        public void accept(Object value) {
            onDatePicked((Calendar) value);
        }

        DatePickerCallback(boolean isStart) {
            this.isStart = isStart;
        }

        public void onDatePicked(Calendar selectedDate) {
            EnhancedActivity activity = Android.getActivity();
            // The date is applied in a task posted to the current activity's state rather than
            // straight from the picker callback.
            activity.getActivityState().post(() -> applyDate(activity, selectedDate));
        }

        private void applyDate(EnhancedActivity activity, Calendar selectedDate) {
            // If no fragment is found, the picked date is dropped.
            ScheduleTravelFragment instance = findInstance(activity);
            if (instance != null) {
                if (isStart) {
                    instance.onStartDatePicked(selectedDate);
                } else {
                    instance.onEndDatePicked(selectedDate);
                }
            }
        }
    }

    /**
     * The end picker opens on the draft end date and offers nothing before the draft start date.
     */
    private void showEndDatePicker() {
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(editedTravel.endDateUtc.toDate());

        Calendar minDate = Calendar.getInstance();
        minDate.setTime(editedTravel.beginDateUtc.toDate());

        DatePickerCallback callback = new DatePickerCallback(false);
        com.cylavel.mfm.ui.DateRangeHelper.showDatePickerRange(callback, endDate, minDate, null);
    }

    /**
     * Consumes only IME_ACTION_DONE, returning true; other actions return false.
     */
    private boolean onLocationEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onLocationTextChanged(v.getText().toString());
            return true;
        } else
            return false;
    }

    /**
     * Resolves a destination from whichever field applies, adds it if it is new, and otherwise
     * opens a suggestion list so the user can choose.
     */
    private void addDestinationFromInput() {
        Destination typedDestination;

        // With the default country typed, the state text is looked up; otherwise the country text
        // is looked up directly.
        boolean isDefaultCountry = cardService.getDefaultCountry().name.equalsIgnoreCase(countryInput.getText().toString());
        if (isDefaultCountry) {
            typedDestination = cardService.findStateDestination(stateInput.getText().toString());
        } else {
            typedDestination = cardService.findCountryDestination(countryInput.getText().toString());
        }

        // Both no match and a duplicate fall through to the else branch, which focuses the visible
        // field and opens its dropdown instead of adding anything.
        if (typedDestination != null && !CardControlUtils.containsDestination(editedTravel.destinations, typedDestination)) {
            addDestination(typedDestination);
            clearLocationInputs(countryInput, stateInput);
        } else {
            if (stateInput.getVisibility() == View.VISIBLE) {
                stateInput.requestFocus();
                stateInput.getAutoCompleteTextView().showDropDown();
            } else {
                countryInput.requestFocus();
                countryInput.getAutoCompleteTextView().showDropDown();
            }
        }


    }

    /**
     * The flag must be set before saveTravel so validate checks the form instead of returning
     * true; the SSN and CVV texts are passed even when those fields are hidden.
     */
    private void onSaveTravel() {
        validationRequested = true;
        saveTravel(editedTravel,
                ssnInput.getText().toString(),
                cvv2Input.getText().toString());
    }

    /**
     * Re-runs validation without focus, which does nothing before the first save press.
     */
    @Override
    protected void onLoadData() {
        refreshState();
    }

    Travel getTravel() {
        return editedTravel;
    }

    private static boolean supportsTravel(Card card) {
        return card.hasAvailableFeature(AvailableFeature.TRAVEL);
    }

    private List<Card> getTravelCards() {
        return CollectionHelper.filter(cardService.cards, ScheduleTravelFragment::supportsTravel);
    }

    /**
     * Stores the picked day, updates the field, and pushes the end date forward when needed.
     */
    private void onStartDatePicked(Calendar date) {
        editedTravel.beginDateUtc = LocalDate.fromDateFields(date.getTime());
        startDateInput.setText(editedTravel.beginDateUtc.toString(DateFormats.longJodaFormat));

        // If the user moves the start date ahead of the end date or equal to the end date, move the end date
        if (editedTravel.beginDateUtc.isAfter(editedTravel.endDateUtc) || editedTravel.beginDateUtc.equals(editedTravel.endDateUtc)) {
            Calendar endTime = Calendar.getInstance();
            // Just lengthen the end date by one day from the start
            endTime.setTime(editedTravel.beginDateUtc.plusDays(1).toDate());

            // onEndDatePicked also updates the end field and calls refreshState.
            onEndDatePicked(endTime);
        }

        refreshState();
    }

    private void onEndDatePicked(Calendar date) {
        editedTravel.endDateUtc = LocalDate.fromDateFields(date.getTime());
        endDateInput.setText(editedTravel.endDateUtc.toString(DateFormats.longJodaFormat));

        refreshState();
    }

    /**
     * Empties both location fields, resets both adapters' filters, hides the state field and
     * closes the keyboard; both adapters must implement Filterable or the casts fail.
     */
    private static void clearLocationInputs(SelectableClearableAutoCompleteTextInput contryInput, SelectableClearableAutoCompleteTextInput stateInput) {
        contryInput.setText("");
        //Update the internal filter, otherwise it will pull up old values
        ((Filterable) contryInput.getAutoCompleteTextView().getAdapter()).getFilter().filter("");

        ((Filterable) stateInput.getAutoCompleteTextView().getAdapter()).getFilter().filter("");

        stateInput.setText("");

        ViewUtils.setVisible(stateInput, false);
        ViewUtils.hideKeyboard();
    }

    /**
     * In the tabs activity the fragment is found among the pager's pages by class; in any other
     * activity it is found by ScheduleTravelActivity's fragment tag. Either lookup may yield null.
     */
    private static ScheduleTravelFragment findInstance(EnhancedActivity activity) {
        if (activity instanceof CardControlsTabsActivity) {
            CardControlsTabsActivity topActivity = (CardControlsTabsActivity) activity;
            return CurrencyFormatUtils.getPageFragmentByClass(topActivity.pager, ScheduleTravelFragment.class);
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            return (ScheduleTravelFragment) fm.findFragmentByTag(ScheduleTravelActivity.travelFragmentTag);
        }
    }

    /**
     * Ignores a destination that containsDestination already finds, so each one gets at most one
     * row and one list entry.
     */
    private void addDestination(Destination destination) {
        if (CardControlUtils.containsDestination(editedTravel.destinations, destination))
            return;

        View destinationView = createDestinationView(destination);
        destinationsContainer.addView(destinationView);
        editedTravel.destinations.add(destination);
    }

    /**
     * Builds a destination row whose delete button has a content description naming the
     * destination; the click closure keeps both the destination and its row so it can remove them
     * together.
     */
    private View createDestinationView(Destination destination) {
        View destinationView = ViewListeners.inflateAndPrepareAttached(R.layout.cc_destination_item, null);
        ViewUtils.findTextView(destinationView, R.id.country).setText(cardService.describeDestination(destination));
        View delete = destinationView.findViewById(R.id.deleteLocation);
        delete.setContentDescription(MfmApp.formatResource(R.string.cardControlsDeleteLocation, "destination", cardService.describeDestination(destination)));
        ViewListeners.setOnClickListener(delete, () -> removeDestination(destination, destinationView));
        return destinationView;
    }

    /**
     * Removes the draft entry through the list's remove and the matching row from the container.
     */
    private void removeDestination(Destination destination, View destinationView) {
        editedTravel.destinations.remove(destination);
        destinationsContainer.removeView(destinationView);
    }

    /**
     * Validation run after edits; errors are shown but focus is not moved.
     */
    private void refreshState() {
        validate(false);
    }

    /**
     * Returns true without checks until validationRequested is set; after that each rule sets or
     * clears its own error and the result is false if any rule fails. With focus, each failing
     * rule requests focus, so the last failing field in order ends up focused.
     */
    private boolean validate(boolean focus) {
        if (!validationRequested)
            return true;
        boolean valid = true;

        //Validate dates
        DateTime startDate = editedTravel.beginDateUtc.toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC);
        // Dates are compared at UTC start of day and the end must be strictly later, so the 10th
        // to the 10th fails; this failure returns at once, leaving every later error as it was.
        if (!editedTravel.endDateUtc.toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).isAfter(startDate)) {
            endDateInput.setError(getString(R.string.cardControlsWrongTravelDates));
            return false;
        } else {
            endDateInput.setError(null);
        }

        //Validate destinations
        SelectableClearableAutoCompleteTextInput focusOnFailedDestinationValidation = stateInput.getVisibility() == View.VISIBLE
                ? stateInput
                : countryInput;

        if (CollectionHelper.isEmptyOrNull(editedTravel.destinations)) {
            valid = false;
            focusOnFailedDestinationValidation.setError(getString(R.string.cardControlsNoLocation));
            if (focus)
                focusOnFailedDestinationValidation.getAutoCompleteTextView().requestFocus();
        } else {
            focusOnFailedDestinationValidation.clearError();
        }

        //Validate selected cards
        if (CollectionHelper.isEmptyOrNull(editedTravel.cardIds)
                && !allCardsCheckbox.isChecked()) {
            ViewUtils.setVisible(cardsPanelError, true);
            valid = false;
            if (focus)
                allCardsCheckbox.requestFocus();
        } else {
            ViewUtils.setVisible(cardsPanelError, false);
        }


        // With purpose enabled, an empty purpose code fails and shows the purpose error text.
        if (cardService.isTravelPurposeEnabled()
                && StringUtils.isEmpty(editedTravel.purpose)) {
            ViewUtils.setVisible(travelPurposeError, true);
            valid = false;
        } else {
            ViewUtils.setVisible(travelPurposeError, false);
        }

        Settings settings = cardService.getSettings();
        // Preferred contact is checked only when enabled and editable, that is for new travels or
        // when settings allow editing.
        if (cardService.isPreferredContactEnabled()
                && (!isExisting || settings.canEditPreferredContact)) {

            String contactPhone = preferredContactPhoneInput.getText().toString().trim();
            // Phone is required and must pass isValidPhone after trimming.
            if (StringUtils.isBlank(contactPhone)
                    || !TextUtils2.isValidPhone(contactPhone)) {
                valid = false;
                preferredContactPhoneInput.setError(getString(R.string.cardControlsPreferredContactContactNumberError));
                if (focus)
                    preferredContactPhoneInput.getEditText().requestFocus();
            } else {
                preferredContactPhoneInput.clearError();
            }

            String contactEmail = preferredContactEmailInput.getText().toString().trim();
            // Email is optional: a blank email passes, a non-blank one must pass isValidEmail.
            if (StringUtils.isNotBlank(contactEmail)
                    && !TextUtils2.isValidEmail(contactEmail)) {
                valid = false;
                preferredContactEmailInput.setError(getString(R.string.cardControlsPreferredContactContactEmailAddressError));
                if (focus)
                    preferredContactEmailInput.getEditText().requestFocus();
            } else {
                preferredContactEmailInput.clearError();
            }
        }

        // Any choice other than the no-contact sentinel needs a trimmed phone that passes
        // isValidPhone.
        if (cardService.isAuthorizedContactEnabled()
                && authorizedContactList.getSelectedItem() != NO_AUTHORIZED_CONTACT) {
            String contactPhone = authorizedContactPhoneInput.getText().toString().trim();
            if (StringUtils.isBlank(contactPhone)
                    || !TextUtils2.isValidPhone(contactPhone)) {
                valid = false;
                authorizedContactPhoneInput.setError(getString(R.string.cardControlsPreferredContactContactNumberError));
                if (focus)
                    authorizedContactPhoneInput.getEditText().requestFocus();
            } else {
                authorizedContactPhoneInput.clearError();
            }
        }

        if (cardService.getSettings().featuresWithSsnValidation.contains(Feature.TRAVEL)) {
            // The SSN field must pass CardControlUtils.isFourDigits while TRAVEL needs SSN
            // validation.
            if (!CardControlUtils.isFourDigits(ssnInput.getText())) {
                valid = false;
                ssnInput.setError(Android.getText(R.string.cardControlsFieldRequired));
                if (focus)
                    ssnInput.requestFocus();
            } else {
                ssnInput.clearError();
            }
        }

        if (cardService.getSettings().featuresWithCvvValidation.contains(Feature.TRAVEL)) {
            if (!CardControlUtils.isCvvLength(cvv2Input.getText())) {
                valid = false;
                // With one card chosen, the CVV message names that card's last four digits, for
                // example a number ending 1234 fills ${last4Digits} with 1234; with any other
                // count a generic message is used.
                if (editedTravel.cardIds.size() == 1) {
                    Card card = cardService.findCard(editedTravel.cardIds.get(0));
                    String message = StrSubstitutor.replace(Android.getText(R.string.cardControlsCvv2SingleCardTravelErrorMessage),
                            ImmutableMap.of("last4Digits", StringUtils.right(card.number, 4)));
                    cvv2Input.setError(message);
                } else {
                    cvv2Input.setError(Android.getText(R.string.cardControlsCvv2MultiCardTravelErrorMessage));
                }

                if (focus)
                    cvv2Input.requestFocus();
            } else {
                cvv2Input.clearError();
            }
        }
        return valid;
    }

    /**
     * Validates with focus and stops on failure; otherwise an anonymous CardControlsBaseFragment
     * runs the save under the current activity's region name as its title.
     */
    private void saveTravel(final Travel travel, @Nullable final String ssn, @Nullable final String cvv) {
        if (!validate(true))
            return;

        new CardControlsBaseFragment() {
            @Override
            protected void execute() {
                cardControlsModel.saveTravel(travel, ssn, cvv);
            }

            @Override
            protected void onSuccess() {
                // In the tabs activity the travels tab is shown; in any other activity RESULT_OK
                // is set and the activity finishes.
                EnhancedActivity activity = Android.getActivity();
                if (activity instanceof CardControlsTabsActivity) {
                    CardControlsTabsActivity tabsActivity = (CardControlsTabsActivity) activity;
                    tabsActivity.showTab(TravelsFragment.class);
                } else {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }.setTitle2(MfmApp.getCurrentActivity().getRegionName()).start();
    }


    /**
     * Checks the all-cards box when every travel card is selected, then re-validates; toggleCard
     * and updateSelectedCards both call it after changing cardIds.
     */
    private final Runnable cardsUpdater = new Runnable() {
        @Override
        public void run() {
            ViewListeners.setCheckedKeepingListeners(allCardsCheckbox, editedTravel.cardIds.size() == getTravelCards().size());
            refreshState();
        }
    };

    /**
     * Adds or removes this card's id depending on ViewOverride.getSecondaryFlag(), then re-syncs through
     * cardsUpdater.
     */
    private void toggleCard(Card card) {
        if (ViewOverride.getSecondaryFlag())
            editedTravel.cardIds.add(card.id);
        else
            editedTravel.cardIds.remove(card.id);
        cardsUpdater.run();
    }

    /**
     * The state field is shown only when the text equals the default country name; any other text
     * that resolves to a country is added and both inputs cleared. A partial text with no match,
     * such as the first letters of a country, changes nothing.
     */
    private void onLocationTextChanged(String s) {
        boolean isDefaultCountry = cardService.getDefaultCountry().name.equalsIgnoreCase(s);
        ViewUtils.setVisible(stateInput, isDefaultCountry);

        if (!isDefaultCountry) {
            Destination country = cardService.findCountryDestination(s);

            if (country != null) {
                addDestination(country);
                clearLocationInputs(countryInput, stateInput);
            }
        }
    }

    /**
     * Hides the whole section when purpose is disabled and stops there, as it also does when
     * settings have no purposes.
     */
    private void updatePurposeSection() {
        ViewUtils.setVisible(travelPurposeLayout, cardService.isTravelPurposeEnabled());
        Settings settings = cardService.getSettings();
        if (!cardService.isTravelPurposeEnabled()
                || CollectionHelper.isEmptyOrNull(settings.purposes))
            return;

        // Existing travels that settings do not allow editing show a text row and optional help
        // icon; all other cases show the radio group.
        ViewUtils.setVisible(travelPurposeText, isExisting && !settings.canEditTravelPurpose);
        ViewUtils.setVisible(travelPurposeRadioGroup, !isExisting || settings.canEditTravelPurpose);
        ViewUtils.setVisible(hiwTravelPurposeView, isExisting && !settings.canEditTravelPurpose && HowItWorksActivity.hasHelpFor(PURPOSE_HELP_KEY, null));

        if (isExisting && !settings.canEditTravelPurpose)
            bindPurposeReadOnly();
        else
            bindPurposeEditable();
    }

    /**
     * Shows the name whose code matches the draft purpose; if no code matches, the text is left
     * unchanged.
     */
    private void bindPurposeReadOnly() {
        for (CodeNamePair codeNamePair : cardService.getSettings().purposes) {
            if (LangUtils.isEqual(editedTravel.purpose, codeNamePair.code)) {
                travelPurposeText.setText(codeNamePair.name);
                break;
            }
        }
        ViewListeners.setOnClickListener(travelPurposeLayout, () -> showPurposeHelp());
        // The accessibility description combines the purpose label and value, and the delegate
        // names the click action as getting help.
        CurrencyFormatUtils.setAccessibilityDescription(travelPurposeLayout,
                (CharSequence) MfmApp.formatResource(R.string.accessibilityCCHowItWorks, "value", getString(R.string.cardControlsTravelPurposeLabel)
                        + ": " + travelPurposeText.getText()));

        ViewCompat.setAccessibilityDelegate(travelPurposeLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK,
                        getString(R.string.accessibilityGetHelpInstructions)));
            }
        });
    }

    private static void showPurposeHelp() {
        HowItWorksActivity.launchForEither(PURPOSE_HELP_KEY, null);
    }

    /**
     * Rebuilds the radio group from settings, tagging each button with its purpose code and
     * checking the one matching the draft purpose.
     */
    private void bindPurposeEditable() {
        Settings settings = cardService.getSettings();

        travelPurposeRadioGroup.removeAllViews();
        for (CodeNamePair codeNamePair : settings.purposes) {
            RadioButton rb = (RadioButton) ViewListeners.inflateAndPrepareAttached(R.layout.cc_travel_purpose_radiobutton, null);
            rb.setText(codeNamePair.name);
            ViewUtils.setTagObject(rb, codeNamePair.code);
            ViewListeners.setCheckedKeepingListeners(rb, LangUtils.isEqual(editedTravel.purpose, codeNamePair.code));
            ViewListeners.setOnCheckedChangeListener2(rb, () -> onPurposeSelected(codeNamePair));

            travelPurposeRadioGroup.addView(rb);
        }

        // Any checked change in the group re-runs validation so the purpose error updates.
        ViewListeners.setOnRadioGroupCheckedChangeListener(travelPurposeRadioGroup, () -> {
            refreshState();
        });
    }

    /**
     * Stores the code, then sets every button so that only the one whose tag equals the code stays
     * checked.
     */
    private void onPurposeSelected(CodeNamePair codeNamePair) {
        editedTravel.purpose = (String) codeNamePair.code;
        for (View radioButton : ViewUtils.getChildViews(travelPurposeRadioGroup))
            ViewListeners.setCheckedKeepingListeners((RadioButton) radioButton, LangUtils.isEqual(editedTravel.purpose, ViewUtils.getTagObject(radioButton)));
    }

    /**
     * Shows the editable layout for new travels or editable settings, and the text layout for
     * existing travels that settings do not allow editing; both stay hidden when the feature is
     * disabled.
     */
    private void updateContactSection() {
        Settings settings = cardService.getSettings();
        ViewUtils.setVisible(preferredContactLayout, (!isExisting || settings.canEditPreferredContact) && cardService.isPreferredContactEnabled());
        ViewUtils.setVisible(preferredContactTextLayout, isExisting && !settings.canEditPreferredContact && cardService.isPreferredContactEnabled());

        // Binding stops here when the feature is disabled or settings have no preferredContact,
        // even if a layout is visible.
        if (!cardService.isPreferredContactEnabled()
                || settings.preferredContact == null)
            return;

        if (isExisting && !settings.canEditPreferredContact)
            bindContactReadOnly();
        else {
            bindContactEditable();
        }
    }

    /**
     * Fills the read-only text from the draft and hides the email and note rows when those values
     * are empty.
     */
    private void bindContactReadOnly() {
        preferredContactPhoneText.setText(editedTravel.preferredContact.phone);
        preferredContactEmailText.setText(editedTravel.preferredContact.email);
        preferredContactNoteText.setText(editedTravel.preferredContact.note);
        boolean isEmailAvailable = StringUtils.isNotEmpty(editedTravel.preferredContact.email);
        boolean isNoteAvailable = StringUtils.isNotEmpty(editedTravel.preferredContact.note);
        ViewUtils.setVisible(preferredContactEmailCaption, isEmailAvailable);
        ViewUtils.setVisible(preferredContactEmailText, isEmailAvailable);
        ViewUtils.setVisible(preferredContactNoteCaption, isNoteAvailable);
        ViewUtils.setVisible(preferredContactNoteText, isNoteAvailable);

        ViewListeners.setOnClickListener(preferredContactTextLayout, () -> showContactHelp());
        // Spoken description built from the label, phone and, when present, email and note, then
        // wrapped in the how-it-works accessibility string.
        String contactText = getString(R.string.cardControlsPreferredContactLabel) + ". "
                + getString(R.string.cardControlsPreferredContactContactNumberHint) + ": " + editedTravel.preferredContact.phone
                + (isEmailAvailable ? getString(R.string.cardControlsPreferredContactEmailAddressHint) + ": " + editedTravel.preferredContact.email : "")
                + (isNoteAvailable ? getString(R.string.cardControlsPreferredContactNoteHint) + ": " + editedTravel.preferredContact.note : "");

        CurrencyFormatUtils.setAccessibilityDescription(preferredContactTextLayout, (CharSequence) MfmApp.formatResource(R.string.accessibilityCCHowItWorks, "value", contactText));

        ViewCompat.setAccessibilityDelegate(preferredContactTextLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK,
                        getString(R.string.accessibilityGetHelpInstructions)));
            }
        });
    }

    private static void showContactHelp() {
        HowItWorksActivity.launchForEither(CONTACT_HELP_KEY, null);
    }

    /**
     * Existing travels prefill only the note from the draft; new travels copy phone and email from
     * settings.preferredContact into the draft first.
     */
    private void bindContactEditable() {
        Settings settings = cardService.getSettings();
        if (isExisting)
            preferredContactNoteInput.setText(editedTravel.preferredContact.note);
        else {
            editedTravel.preferredContact.phone = settings.preferredContact.phone;
            editedTravel.preferredContact.email = settings.preferredContact.email;
        }

        // Only set the phone text if it is valid
        setPhoneOrEmailText(preferredContactPhoneInput, editedTravel.preferredContact.phone);
        preferredContactEmailInput.setText(editedTravel.preferredContact.email);

        // The phone formatter is registered before the watcher that copies the trimmed text into
        // the draft.
        ViewListeners.addTextWatcher(preferredContactPhoneInput.getEditText(), TextFormatUtils.PHONE_FORMATTER);
        ViewListeners.addTextWatcher(preferredContactPhoneInput.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                editedTravel.preferredContact.phone = s.toString().trim();
                refreshState();
            }
        });

        ViewListeners.addTextWatcher(preferredContactEmailInput.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                editedTravel.preferredContact.email = s.toString().trim();
                refreshState();
            }
        });

        // The note is stored untrimmed and triggers no validation.
        ViewListeners.addTextWatcher(preferredContactNoteInput.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                editedTravel.preferredContact.note = s.toString();
            }
        });
    }

    /**
     * Writes an empty string unless the value is non-blank and passes isValidPhone; both callers
     * pass phone numbers.
     */
    private void setPhoneOrEmailText(FloatingLabelTextInput input, String phoneOrEmail) {
        input.setText(StringUtils.isBlank(phoneOrEmail)
                || !TextUtils2.isValidPhone(phoneOrEmail)
                ? ""
                : phoneOrEmail
        );
    }

    /**
     * Shows the label and dropdown only when the feature is enabled, and binds nothing further
     * when it is disabled or settings list no contacts.
     */
    private void bindAuthorizedContact() {
        ViewUtils.setVisible(authorizedContactLabel, cardService.isAuthorizedContactEnabled());
        ViewUtils.setVisible(authorizedContactList, cardService.isAuthorizedContactEnabled());
        Settings settings = cardService.getSettings();
        if (!cardService.isAuthorizedContactEnabled()
                || CollectionHelper.isEmptyOrNull(settings.authorizedContacts))
            return;

        List<AuthorizedContact> contacts = new ArrayList<>();
        // The no-contact sentinel comes first, followed by the contacts from settings.
        contacts.add(NO_AUTHORIZED_CONTACT);
        contacts.addAll(settings.authorizedContacts);
        authorizedContactList.setItems(contacts);
        authorizedContactList.equivalence = AuthorizedContact.EQUIVALENCE;
        authorizedContactList.setAdjusterClass(AuthorizedContactAdjuster.class);
        authorizedContactReasons.setItems(settings.contactReasons);
        authorizedContactReasons.setAdjusterClass(CodeNamePairAdjuster.class);
        authorizedContactReasons.equivalence = CodeNamePair.EQUIVALENCE;

        // Set initial selection based on draft travel
        if (editedTravel.authorizedContact != null) {
            authorizedContactList.setSelectedItem(editedTravel.authorizedContact);
            ViewUtils.setVisible(authorizedContactFields, true);
            setPhoneOrEmailText(authorizedContactPhoneInput, editedTravel.authorizedContact.phone);
            TextFormatUtils.PHONE_FORMATTER.afterTextChanged(authorizedContactPhoneInput.getText());
            authorizedContactRelationInput.setText(editedTravel.authorizedContact.relationToCardHolder);

            CodeNamePair<String> reason = findContactReason(settings.contactReasons, editedTravel.authorizedContact.contactReason);
            authorizedContactReasons.setSelectedItem(reason);


            if (reason != null
                    && LangUtils.isEqual(OTHER_REASON_CODE, reason.code)) {
                authorizedContactReasonOther.setText(editedTravel.authorizedContact.contactReasonText);
                ViewUtils.setVisible(authorizedContactReasonOther, true);
            }
        } else {
            authorizedContactList.setSelectedItem(NO_AUTHORIZED_CONTACT);
        }

        authorizedContactList.setOnSelectionChangedListener(contact -> onAuthorizedContactSelected(settings, contact));
        authorizedContactReasons.setOnSelectionChangedListener(reason -> onContactReasonSelected(reason));

        ViewListeners.addTextWatcher(authorizedContactPhoneInput.getEditText(), TextFormatUtils.PHONE_FORMATTER);
        ViewListeners.addTextWatcher(authorizedContactPhoneInput.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher checks for a draft contact because the no-contact choice sets it to
                // null.
                if (editedTravel.authorizedContact != null) {
                    editedTravel.authorizedContact.phone = s.toString().trim();
                    refreshState();
                }
            }
        });

        ViewListeners.addTextWatcher(authorizedContactRelationInput.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (editedTravel.authorizedContact != null) {
                    editedTravel.authorizedContact.relationToCardHolder = s.toString().trim();
                }
                // No validation for this field
            }
        });

        ViewListeners.addTextWatcher(authorizedContactReasonOther.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (editedTravel.authorizedContact != null) {
                    editedTravel.authorizedContact.contactReasonText = s.toString().trim();
                }
                // No validation for this field
            }
        });
    }

    /**
     * The sentinel clears and hides the fields and sets the draft contact to null; any other
     * choice stores a new AuthorizedContact built from it and fills the fields.
     */
    private void onAuthorizedContactSelected(Settings settings, AuthorizedContact contact) {
        if (contact == NO_AUTHORIZED_CONTACT) {
            ViewUtils.setVisible(authorizedContactFields, false);
            authorizedContactPhoneInput.setText(null);
            authorizedContactPhoneInput.clearError();
            authorizedContactRelationInput.setText(null);
            authorizedContactReasons.setSelectedItem(null);
            authorizedContactReasonOther.setText(null);
            editedTravel.authorizedContact = null;
        } else {
            editedTravel.authorizedContact = new AuthorizedContact(contact);
            ViewUtils.setVisible(authorizedContactFields, true);
            // The phone field stays empty unless the chosen contact's phone passes isValidPhone.
            setPhoneOrEmailText(authorizedContactPhoneInput, editedTravel.authorizedContact.phone);
            authorizedContactRelationInput.setText(editedTravel.authorizedContact.relationToCardHolder);

            CodeNamePair<String> reason = findContactReason(settings.contactReasons, editedTravel.authorizedContact.contactReason);
            authorizedContactReasons.setSelectedItem(reason);
            if (reason != null
                    && LangUtils.isEqual(OTHER_REASON_CODE, reason.code)) {
                authorizedContactReasonOther.setText(editedTravel.authorizedContact.contactReasonText);
                ViewUtils.setVisible(authorizedContactReasonOther, true);
            } else {
                authorizedContactReasonOther.setText(null);
                ViewUtils.setVisible(authorizedContactReasonOther, false);
            }
        }
    }

    /**
     * A null reason clears both code and text; any other reason stores its code and clears the
     * text unless the reason is Other. Both branches expect a draft contact to exist.
     */
    private void onContactReasonSelected(CodeNamePair<String> contactReason) {
        if (contactReason == null) {
            ViewUtils.setVisible(authorizedContactReasonOther, false);
            editedTravel.authorizedContact.contactReason = null;
            editedTravel.authorizedContact.contactReasonText = null;
        } else {
            editedTravel.authorizedContact.contactReason = (String) contactReason.code;

            boolean isOther = LangUtils.isEqual(OTHER_REASON_CODE, contactReason.code);
            ViewUtils.setVisible(authorizedContactReasonOther, isOther);
            if (!isOther)
                editedTravel.authorizedContact.contactReasonText = null;
        }
    }

    /**
     * Builds a card row with logo, type name and a mask filled with the last four digits, and
     * records its checkbox in the given map; the box starts checked when the draft already holds
     * the card id.
     */
    private View createCardView(Card card, Map<Card, CompoundButton> destinationMap) {
        View cardView = ViewListeners.inflateAndPrepareAttached(R.layout.cc_item_card, null);
        ImageView logo = (ImageView) cardView.findViewById(R.id.cardTypeLogo);
        logo.setImageResource(CardControlUtils.getCardLogoResource(card.cardType));
        ViewUtils.findTextView(cardView, R.id.cardDisplayName).setText(card.cardTypeName);

        String cardMask = StrSubstitutor.replace(Android.getText(R.string.cardControlsCardMask),
                ImmutableMap.of("last4Digits", StringUtils.right(card.number, 4)));
        ViewUtils.findTextView(cardView, R.id.cardNumber).setText(cardMask);

        CompoundButton checkbox = (CompoundButton) cardView.findViewById(R.id.compoundButton);
        destinationMap.put(card, checkbox);
        checkbox.setChecked(editedTravel.cardIds.contains(card.id));
        ViewListeners.setOnCheckedChangeListener2(checkbox, () -> {
            toggleCard(card);
        });
        return cardView;
    }

    /**
     * Returns the reason whose code equals the given code, or null when the list or code is null
     * or nothing matches.
     */
    private static CodeNamePair<String> findContactReason(List<CodeNamePair<String>> contactReasons, String contactReasonCode) {
        if (contactReasons != null && contactReasonCode != null) {
            for (CodeNamePair<String> contactReason : contactReasons) {
                if (LangUtils.isEqual(contactReason.code, contactReasonCode))
                    return contactReason;
            }
        }
        return null;
    }

    /**
     * Renders the sentinel with the no-contact string and any other contact as first name, a
     * space, then last name.
     */
    @Singleton
    private static class AuthorizedContactAdjuster extends DefaultRenderer<AuthorizedContact> {
        @Override
        public CharSequence toText(AuthorizedContact authorizedContact) {
            return authorizedContact == NO_AUTHORIZED_CONTACT ?
                    Android.getString(R.string.cardControlsNoAuthorizedContactListItem) : authorizedContact.firstName + " " + authorizedContact.lastName;
        }
    }

    /**
     * Renders a contact reason by its name.
     */
    @Singleton
    private static class CodeNamePairAdjuster extends DefaultRenderer<CodeNamePair<String>> {
        @Override
        public CharSequence toText(CodeNamePair<String> contactReason) {
            return contactReason.name;
        }
    }
}
