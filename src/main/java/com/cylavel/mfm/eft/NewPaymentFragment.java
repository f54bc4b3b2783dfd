/*
 * Builds the form for a new funds transfer: source and destination accounts, an amount, and, in
 * the scheduled modes, a start date, optional weekly or monthly recurrence with an end rule, and a
 * memo. refreshAccountLists refills both account dropdowns on every selection and load, so each
 * list leaves out or depends on the other side's choice. The chosen dates, frequency and end rule
 * are kept in fields that updateRecurrenceViews corrects and writes back to the views. The date
 * pickers return through static callbacks that look up the live fragment in the activity's pager.
 * Validation errors appear only after the first submit attempt, and a valid submit passes a
 * TransferRequest2 to EftTransferConfirmActivity.
 */
package com.cylavel.mfm.eft;

import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.FundAccount;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.accounts.AccountSelectionAdapter;
import com.cylavel.mfm.billpay.json.DayOfWeek;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.DateRangeHelper;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.daterangepicker.BlockedDateStyle;
import com.cylavel.mfm.ui.dropdown.DatePickerTextInput;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;

import javax.inject.Inject;
import javax.inject.Singleton;

import roboguice.inject.InjectView;

public class NewPaymentFragment extends RegionFragment {
    @Inject
    private Settings2 settings2;

    @Inject
    private EftService eftService;

    @Inject
    private MemberSettings memberSettings;

    @InjectView(R.id.fromDropdownField)
    private Dropdown<FundAccount> fromAccountDropdown;

    @InjectView(R.id.accountFromDetailsTextView)
    private TextView fromAccountDetails;

    @InjectView(R.id.toDropdownField)
    private Dropdown<FundAccount> toAccountDropdown;

    @InjectView(R.id.accountToDetailsTextView)
    private TextView toAccountDetails;

    @InjectView(R.id.amountField)
    private MoneyFloatingLabelTextInput amountField;

    @InjectView(R.id.startDateField)
    private DatePickerTextInput startDateField;

    @InjectView(R.id.frequencyField)
    private Dropdown<Frequency> frequencyField;

    @InjectView(R.id.endRecurrenceField)
    private Dropdown<EndRecurrence> endRecurrenceField;

    @InjectView(R.id.endDateField)
    private DatePickerTextInput endDateField;

    @InjectView(R.id.numberOfTransfersField)
    private FloatingLabelTextInput numberOfTransfersField;

    @InjectView(R.id.memoField)
    private FloatingLabelTextInput memoField;

    @InjectView(R.id.timezoneOffsetWarningMessage)
    private TextView timezoneWarningMessage;

    @InjectView(R.id.warningMessage)
    private View warningMessage;

    @InjectView(R.id.submitButton)
    private Button submitButton;

    /**
     * Set by submit, and until then validate reports nothing. It stays true after a failed submit,
     * so every later edit re-checks the form and shows errors as the user types.
     */
    @RecordManaged
    private boolean submitting;

    /**
     * Set at the end of onViewReady; refresh returns early until then, so selection callbacks
     * fired during setup neither reset endDate nor redraw.
     */
    private boolean initialized;

    /**
     * Moved forward off weekend days by updateRecurrenceViews and showStartDatePicker.
     */
    @RecordManaged
    private Date startDate = new Date();

    /**
     * Null only until updateRecurrenceViews fills in a default. refresh(true) sets it back to null
     * so that a new frequency or end rule gets a fresh default.
     */
    @RecordManaged
    private Date endDate;

    @RecordManaged
    private Frequency frequency = Frequency.NONE;

    @RecordManaged
    private EndRecurrence endRecurrence = EndRecurrence.NO_END_DATE;

    private final Runnable noAccountsCallback = () -> showNoAccountsAvailable();

    /**
     * Blocks Saturdays and Sundays; it moves stored dates off weekends and is also handed to both
     * date pickers.
     */
    private final BlockedDateStyle weekendFilter = new BlockedDateStyle(EnumSet.of(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY),
            null);

    public NewPaymentFragment() {
        super(R.layout.eft_new_payment_fragment, UiRegions.eftTabsRegion2);
    }

    private static void showNoAccountsAvailable() {
        MfmApp.showMessage(Android.getText(R.string.eftNoAccountsAvailable));
    }

    @Override
    protected void onViewReady(final View view) {
        fromAccountDropdown.setAdjusterClass(AccountSelectionAdapter.class);
        toAccountDropdown.setAdjusterClass(AccountSelectionAdapter.class);

        fromAccountDropdown.setOnSelectionChangedListener(account -> onFromAccountSelected(account));
        // The destination dropdown gets the same empty-click callback only in refreshAccountLists,
        // and only when the service has no eligible destinations at all.
        fromAccountDropdown.onEmptyClick = noAccountsCallback;
        toAccountDropdown.setOnSelectionChangedListener(account -> onToAccountSelected(account));

        ViewListeners.addTextWatcher(amountField.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        });
        // The start date, the scheduled-transfer warning and the recurrence fields appear only in
        // the scheduled modes reported by EftDisplay.
        ViewUtils.setVisible(startDateField, EftDisplay.isScheduled());
        ViewListeners.setOnClickListener(startDateField, () -> showStartDatePicker());

        ViewUtils.setVisible(frequencyField, EftDisplay.isScheduledRecurring());
        frequencyField.setAdjusterClass(FrequencyAdapter.class);
        // Without recurring scheduling the only choice is NONE, so frequency stays NONE and the
        // end-rule views stay hidden.
        frequencyField.setItems(EftDisplay.isScheduledRecurring() ?
                Arrays.asList(Frequency.NONE, Frequency.WEEKLY, Frequency.MONTHLY) :
                Collections.singletonList(Frequency.NONE));
        frequencyField.setOnSelectionChangedListener((frequency1) -> onFrequencySelected(frequency1));

        endRecurrenceField.setAdjusterClass(EndRecurrenceAdapter.class);
        endRecurrenceField.setItems(Arrays.asList(EndRecurrence.NO_END_DATE, EndRecurrence.SPECIFIC_END_DATE,
                EndRecurrence.NUMBER_OF_TRANSFERS));
        endRecurrenceField.setOnSelectionChangedListener((recurrence) -> onEndRecurrenceSelected(recurrence));

        ViewListeners.setOnClickListener(endDateField, () -> showEndDatePicker());

        ViewListeners.addTextWatcher(numberOfTransfersField.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        });
        // Leaving the field strips leading zeros from its text.
        ViewListeners.setOnFocusChangeListener(numberOfTransfersField.getEditText(), () -> readNumberOfTransfers());

        FeatureSettings settings = memberSettings.getFeatureSettings(InternalFeature.EFT.name());
        // The memo shows when there are no EFT feature settings or when they enable memos; its
        // length limit comes from Settings2, not from these member settings.
        ViewUtils.setVisible(memoField, settings.eftSettings == null || settings.eftSettings.isTransferMemoEnabled);
        memoField.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(settings2.eftSettings.memoMaxLength)});

        ViewListeners.setOnClickListener(submitButton, () -> submit());

        ViewUtils.setVisible(warningMessage, EftDisplay.isScheduled());

        // Runs before initialized is set, so the default end date and the initial date texts are
        // in place before any refresh.
        updateRecurrenceViews();

        initialized = true;
    }

    private void onFromAccountSelected(FundAccount account) {
        // Rebuilding both lists after a choice either removes the chosen account from the other
        // side or reloads the eligible destinations for the new source.
        refreshAccountLists();
        UserInteractionTracker.trackMenuItem(account);
        ViewUtils.setTextOrHide(fromAccountDetails, fromAccountDropdown.getDisplayText());
    }

    private void onToAccountSelected(FundAccount account) {
        refreshAccountLists();
        UserInteractionTracker.trackMenuItem(account);
        ViewUtils.setTextOrHide(toAccountDetails, toAccountDropdown.getDisplayText());
    }

    /**
     * Shows Start Date picker
     */
    private void showStartDatePicker() {
        //Sync the currently selected start date
        Calendar minDate = Calendar.getInstance();
        minDate.setTime(startDate);
        // If the stored date falls on a weekend, the filter moves it forward, and startDate takes
        // that value so the field and the dialog agree.
        weekendFilter.advancePastBlocked(minDate);
        startDate = minDate.getTime();

        Calendar maxDate = Calendar.getInstance();
        // The latest selectable day is today plus maxStartDateDays; for example, 30 allows a date
        // up to thirty days ahead.
        maxDate.add(Calendar.DAY_OF_MONTH, settings2.eftSettings.maxStartDateDays);

        DateRangeHelper.showDatePickerDialog(
                calendar -> onStartDateSelected(calendar), minDate, weekendFilter, true,
                Android.getString(R.string.eftWeekendWarningMessage), Calendar.getInstance(), maxDate,
                Android.getString(R.string.eftNonBusinessDayWarningMessage));
    }

    /**
     * Static, and posted through the activity state, so it holds no reference to this fragment.
     * setStartDate then finds whichever NewPaymentFragment the pager holds when the post runs, and
     * drops the date if there is none.
     */
    private static void onStartDateSelected(final Calendar calendar) {
        EftTabsActivity activity = (EftTabsActivity) Android.getActivity();
        activity.getActivityState().post(() -> setStartDate(activity, calendar));
    }

    private static void setStartDate(EftTabsActivity activity, Calendar calendar) {
        NewPaymentFragment fragment = CurrencyFormatUtils.getPageFragmentByClass(activity.pager,
                NewPaymentFragment.class);
        if (fragment != null) {
            fragment.startDate = calendar.getTime();
            // false keeps the chosen end date; updateRecurrenceViews then raises it to the new
            // start date if it now falls earlier.
            fragment.refresh(false);
        }
    }

    private void onFrequencySelected(Frequency frequency) {
        this.frequency = frequency;
        // true discards endDate, so updateRecurrenceViews computes a default that matches the new
        // frequency or end rule.
        refresh(true);
    }

    private void onEndRecurrenceSelected(EndRecurrence endRecurrence) {
        this.endRecurrence = endRecurrence;
        refresh(true);
    }

    /**
     * Shows End Date picker
     */
    private void showEndDatePicker() {
        //Sync the currently selected end date
        Calendar minDate = Calendar.getInstance();
        // endDate is not null here: every path that clears it runs updateRecurrenceViews straight
        // after, and that method refills it.
        minDate.setTime(endDate);
        weekendFilter.advancePastBlocked(minDate);
        endDate = minDate.getTime();

        Calendar maxDate = Calendar.getInstance();
        // The start date goes into the argument where the start picker passes the current time,
        // and null goes where that picker passes maxDate.
        maxDate.setTime(startDate);

        DateRangeHelper.showDatePickerDialog((calendar) -> onEndDateSelected(calendar), minDate, weekendFilter, true,
                Android.getString(R.string.eftWeekendWarningMessage), maxDate, null,
                Android.getString(R.string.eftNonBusinessDayWarningMessage));
    }

    private static void onEndDateSelected(final Calendar calendar) {
        EftTabsActivity activity = (EftTabsActivity) Android.getActivity();
        activity.getActivityState().post(() -> setEndDate(activity, calendar));
    }

    private static void setEndDate(EftTabsActivity activity, Calendar calendar) {
        NewPaymentFragment fragment = CurrencyFormatUtils.getPageFragmentByClass(activity.pager,
                NewPaymentFragment.class);
        if (fragment != null) {
            fragment.endDate = calendar.getTime();
            fragment.refresh(false);
        }
    }

    private void submit() {
        // Set before validating, so that validate actually checks the fields instead of returning
        // true.
        submitting = true;
        if (!validate()) {
            return;
        }

        // A null start date falls back to today plus defaultStartDateDays.
        if (startDate == null) {
            //Set default xfer date from the configured number of days from now
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.add(Calendar.DAY_OF_MONTH, settings2.eftSettings.defaultStartDateDays);
            startDate = new Date(calendar.getTimeInMillis());
        }

        // The end date is sent only for SPECIFIC_END_DATE, and the transfer count only for a
        // recurring NUMBER_OF_TRANSFERS choice; otherwise both are null. The count is parsed from
        // field text that validate has already checked for blank, all-zero and over-long input.
        ActivityNavigator.create()
                .putExtra(EftTransferConfirmActivity.TRANSFER_KEY, new EftService.TransferRequest2()
                        .from(fromAccountDropdown.getSelectedItem())
                        .to(toAccountDropdown.getSelectedItem())
                        .amount(amountField.getAmountText())
                        .startDate(startDate)
                        .frequency(frequency)
                        .endRecurrence(endRecurrence)
                        .endDate(endRecurrence != EndRecurrence.SPECIFIC_END_DATE ? null : endDate)
                        .numberOfTransfers(frequency != Frequency.NONE
                                && endRecurrence == EndRecurrence.NUMBER_OF_TRANSFERS ?
                                Integer.valueOf(numberOfTransfersField.getText().toString()) :
                                null)
                        .memo(memoField.getText().toString()))
                .start(EftTransferConfirmActivity.class);

        // Cleared only after a successful hand-off, so errors stay hidden on this form until the
        // next submit.
        submitting = false;
    }

    @Override
    protected void onLoadData() {
        // Both dropdowns show loading while eligibility is pending, and their lists are rebuilt
        // only once it is not pending.
        fromAccountDropdown.setLoading(eftService.eligibilityLoader.hasPending());
        toAccountDropdown.setLoading(eftService.eligibilityLoader.hasPending());
        if (!eftService.eligibilityLoader.hasPending()) {
            refreshAccountLists();
        }

        validate();

        // Only scheduled transfers show the timezone warning, and only when EftService reports a
        // different timezone; the message names that timezone as formatted by EftDisplay from its
        // short name.
        if (EftDisplay.isScheduled() && eftService.isTimezoneDifferent()) {
            timezoneWarningMessage.setText(MfmApp
                    .formatResource(R.string.eftTimezoneOffsetWarningMessage, "timezone", EftDisplay
                            .getTimezoneDisplayName(eftService.getTimezoneInfo2().getShortName())));
            ViewUtils.setVisible(timezoneWarningMessage, true);
        } else {
            ViewUtils.setVisible(timezoneWarningMessage, false);
        }
    }

    private void refreshAccountLists() {
        FundAccount oldSource = fromAccountDropdown.getSelectedItem();
        FundAccount oldDestination = toAccountDropdown.getSelectedItem();

        Collection<FundAccount> from = new ArrayList<>();
        Collection<FundAccount> to = new ArrayList<>();
        // Once eligibility has loaded, the service decides both lists; destinations depend on the
        // selected source's accountKey, which is null when no source is chosen.
        if (eftService.eligibilityLoader.isCompleted()) {
            from.addAll(eftService.getEligibleFromAccounts());
            to.addAll(eftService.getEligibleToAccounts(oldSource == null ? null : oldSource.accountKey));
            // The unfiltered query with a null key decides whether the destination dropdown gets
            // the no-accounts callback.
            if (eftService.getEligibleToAccounts(null).isEmpty()) {
                toAccountDropdown.onEmptyClick = noAccountsCallback;
            }
        } else {
            // Until eligibility is known, every active account is offered on both sides. The one
            // exception is that the current destination is left out of the sources and the current
            // source out of the destinations, compared by reference.
            for (FundAccount account : eftService.getFundAccounts()) {
                if (account.active) {
                    if (account != oldDestination) {
                        from.add(account);
                    }
                    if (account != oldSource) {
                        to.add(account);
                    }
                }
            }
        }

        fromAccountDropdown.setItems(from);
        toAccountDropdown.setItems(to);
    }

    /**
     * Once a submit was attempted, validates the fields and returns whether all of them are valid
     */
    private boolean validate() {
        if (!submitting) {
            return true;
        }

        boolean isValid = true;

        FundAccount source = fromAccountDropdown.getSelectedItem();
        if (source == null) {
            fromAccountDropdown.setError(Android.getText(R.string.eftMsgErrXferAcctFromEmpty));
            isValid = false;
        }

        FundAccount destination = toAccountDropdown.getSelectedItem();
        if (destination == null) {
            toAccountDropdown.setError(Android.getText(R.string.eftMsgErrXferAcctToEmpty));
            isValid = false;
        }

        // A transfer must pair one eligible account with one that is not; two eligible or two
        // non-eligible accounts put the same message on both dropdowns.
        if (source != null && source.eligible && destination != null && destination.eligible) {
            Spanned message = Html
                    .fromHtml(MfmApp.substituteText(Android.getString(R.string.eftMsgErrXferAcctBothExt)));
            fromAccountDropdown.setError(message);
            toAccountDropdown.setError(message);
            isValid = false;
        }

        if (source != null && !source.eligible && destination != null && !destination.eligible) {
            Spanned message = Html
                    .fromHtml(MfmApp.substituteText(Android.getString(R.string.eftMsgErrXferAcctBothInt)));
            fromAccountDropdown.setError(message);
            toAccountDropdown.setError(message);
            isValid = false;
        }

        if (StringUtils.isBlank(amountField.getText())) {
            amountField.setError(Android.getText(R.string.eftMsgErrXferAmountEmpty));
            isValid = false;
        } else {
            BigDecimal amount = amountField.getAmount();

            // Both limits are inclusive and are converted through doubleValue before comparing.
            // For example, with minAmount 1 and maxAmount 500, both 1 and 500 clear the error,
            // 0.99 is too small and 500.01 is too large.
            if (BigDecimal.valueOf(settings2.eftSettings.minAmount.doubleValue()).compareTo(amount) > 0) {
                amountField.setError(Html.fromHtml(MfmApp
                        .formatResource(R.string.eftMsgErrXferAmountTooSmall, "XferMinAmount",
                                CurrencyFormatUtils.ensureTwoDecimals(String.valueOf(settings2.eftSettings.minAmount)))));
                isValid = false;
            } else if (BigDecimal.valueOf(settings2.eftSettings.maxAmount.doubleValue())
                    .compareTo(amount) >= 0) {
                amountField.clearError();
            } else {
                amountField.setError(Html.fromHtml(MfmApp
                        .formatResource(R.string.eftMsgErrXferAmountTooLarge, "XferMaxAmount",
                                CurrencyFormatUtils.ensureTwoDecimals(String.valueOf(settings2.eftSettings.maxAmount)))));
                isValid = false;
            }
        }

        // The transfer count is checked only when it is shown and used: recurring scheduling, a
        // frequency other than NONE, and the NUMBER_OF_TRANSFERS end rule.
        if (EftDisplay.isScheduledRecurring() && frequency != Frequency.NONE && endRecurrence == EndRecurrence.NUMBER_OF_TRANSFERS) {
            if (StringUtils.isBlank(numberOfTransfersField.getEditText().getText().toString())) {
                numberOfTransfersField.setError(Android.getText(R.string.msgRequiredField));
                isValid = false;
            } else {
                String nots = readNumberOfTransfers();
                // After leading zeros are stripped, input made only of zeros, such as 000, becomes
                // empty and is reported as not greater than zero; 007 becomes 7 and passes.
                if (!TextUtils2.isNotEmpty((CharSequence) nots)) {
                    numberOfTransfersField.setError(Android.getText(R.string.eftNumberOfTransfersGreaterThanZeroError));
                    isValid = false;
                } else if (nots.length() > getResources().getInteger(R.integer.numberOfTransfersLength)) {
                    numberOfTransfersField.setError(Android.getText(R.string.eftNumberOfTransfersToLargeError));
                    isValid = false;
                } else {
                    numberOfTransfersField.clearError();
                }
            }
        }

        return isValid;
    }

    @Singleton
    private static class FrequencyAdapter extends DefaultRenderer<Frequency> {
        @Override
        public CharSequence toText(Frequency item) {
            return item.value;
        }
    }

    @Singleton
    private static class EndRecurrenceAdapter extends DefaultRenderer<EndRecurrence> {
        @Override
        public CharSequence toText(EndRecurrence item) {
            return item.value;
        }
    }

    private String readNumberOfTransfers() {
        String notsText = numberOfTransfersField.getEditText().getText().toString();
        String notsValue = StringUtils.stripStart(notsText, "0");
        // Writes back only when something was stripped; for example, 0012 becomes 12 both in the
        // field and in the returned value.
        if (!notsText.equals(notsValue)) {
            numberOfTransfersField.setText(notsValue);
            return notsValue;
        }
        return notsText;
    }

    private void refresh(boolean resetEndDate) {
        // onViewReady itself calls updateRecurrenceViews once, so skipping here before setup
        // finishes loses nothing.
        if (!initialized) {
            return;
        }

        if (resetEndDate) {
            endDate = null;
        }

        updateRecurrenceViews();
    }

    private void updateRecurrenceViews() {
        Calendar startDateCalendar = Calendar.getInstance();
        startDateCalendar.setTime(startDate);
        // startDate is moved off a weekend again on every redraw, so the stored value always
        // matches the displayed one.
        weekendFilter.advancePastBlocked(startDateCalendar);
        startDate = startDateCalendar.getTime();

        startDateField.setText(DateFormats.longDateFormat.format(startDateCalendar.getTime()));
        frequencyField.setSelectedItem(frequency);

        // The end-rule field shows only for a frequency other than NONE; the end-date field also
        // needs SPECIFIC_END_DATE, and the count field needs NUMBER_OF_TRANSFERS.
        final boolean visible = frequencyField.getSelectedItem() != Frequency.NONE;
        ViewUtils.setVisible(endRecurrenceField, visible);
        endRecurrenceField.setSelectedItem(endRecurrence);
        ViewUtils.setVisible(endDateField, visible && endRecurrence == EndRecurrence.SPECIFIC_END_DATE);

        // The default end date is one month after the start for WEEKLY, one year after for
        // MONTHLY, and the start date itself for NONE; for example, a weekly plan starting on the
        // 10th ends on the 10th of the next month.
        if (endDate == null) {
            Calendar endDateCalendar = Calendar.getInstance();
            endDateCalendar.setTime(startDate);
            if (frequency == Frequency.WEEKLY) {
                endDateCalendar.add(Calendar.MONTH, 1);
            } else if (frequency == Frequency.MONTHLY) {
                endDateCalendar.add(Calendar.YEAR, 1);
            }
            endDate = endDateCalendar.getTime();
        }

        // An end date before the start is raised to the start, then moved off a weekend the same
        // way as the start date.
        if (endDate.compareTo(startDate) < 0) {
            endDate = startDate;
        }

        Calendar endDateCalendar = Calendar.getInstance();
        endDateCalendar.setTime(endDate);
        weekendFilter.advancePastBlocked(endDateCalendar);
        endDate = endDateCalendar.getTime();

        endDateField.setText(DateFormats.longDateFormat.format(endDateCalendar.getTime()));

        ViewUtils.setVisible(numberOfTransfersField, visible && endRecurrence == EndRecurrence.NUMBER_OF_TRANSFERS);
        // Each redraw clears any error on the count field.
        numberOfTransfersField.setError(null);
    }
}
