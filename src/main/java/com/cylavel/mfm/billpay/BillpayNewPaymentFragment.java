/*
 * Runs the bill pay form for scheduling one payment: a payee, a funding account, a delivery date,
 * an amount and an optional memo, which it then hands to the confirmation screen as a PmtTrn.
 * onViewReady wires the listeners. onLoadData fills the dropdowns and applies prefill values
 * parked on BillpayTabsActivity (a scheduled payment, an account key or an e-bill), clearing each
 * one once it has been used. The amount comes from one of three panels: e-bill radios,
 * last-payment radios or the plain amount field, and e-bill mode takes precedence. Validation
 * stays silent until the first submit, after which every edit rechecks the form. Date pickers send
 * their result back through the activity to whichever instance of this fragment is current in the
 * view pager.
 */
package com.cylavel.mfm.billpay;

import android.graphics.PorterDuff;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.NumberParser;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MemberState;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accounts.AccountSelectionAdapter;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.mfm.billpay.json.Ebill;
import com.cylavel.mfm.billpay.json.PaymentModel;
import com.cylavel.mfm.billpay.json.Settings;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.loan_transfer.LoanTransferTabsActivity;
import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ofx.PayeeRecord;
import com.cylavel.mfm.ofx.PayeeTransaction;
import com.cylavel.mfm.ofx.PmtTrn;
import com.cylavel.mfm.ui.DateRangeHelper;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.daterangepicker.BlockedDateStyle;
import com.cylavel.mfm.ui.dropdown.DatePickerTextInput;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import roboguice.inject.InjectView;

// Bill pay form for scheduling a new payment to a payee.
public class BillpayNewPaymentFragment extends RegionFragment {
    /**
     * Lower bound handed to the date picker dialog. updateDefaultDate sets it to midnight of the
     * date taken from the payee's dateToPay, and sets it to null when no such date applies,
     * including when the default comes only from daysToPay.
     */
    private Calendar earliestDate;

    /**
     * Last payee handled by onPayeeSelected. It is compared by identity so that the remembered
     * radio choices are reset only when the payee actually changes.
     */
    @RecordManaged private PayeeRecord selectedPayee;

    /**
     * Compared by identity in onEbillSelected, so a different bill resets the amount choice to
     * statement balance. submitPayment uses its own local from getSelectedEbill instead.
     */
    @RecordManaged private Ebill selectedEbill;

    /**
     * Its syncState serves two purposes: it is the iterable list of payees, and its syncTask
     * decides the payee dropdown's loading, error and retry behaviour.
     */
    @Inject private OfxMember payeeManager;

    @Inject private Settings2 appSettings;

    @Inject private BillPayService billPayService;

    @Inject private EbillService ebillFeature;

    @InjectView(R.id.deliverDatePicker) private DatePickerTextInput deliverDatePicker;

    @InjectView(R.id.accountDropdown) private Dropdown<BillPayAccountBase> accountDropdown;

    @InjectView(R.id.payeeDropdown) private Dropdown<PayeeRecord> payeeDropdown;

    @InjectView(R.id.ebillsDropdown) private Dropdown<Ebill> ebillDropdown;

    @InjectView(R.id.amountField) private MoneyFloatingLabelTextInput amountField;

    /**
     * Group holding the statement balance and minimum payment radios. It is cleared whenever the
     * Other option is chosen, so only one amount source appears checked.
     */
    @InjectView(R.id.ebillAmountPanel) private RadioGroup ebillAmountPanel;

    @InjectView(R.id.statementBalance) private RadioButton statementBalanceRadio;

    @InjectView(R.id.minimumPayment) private RadioButton minimumPaymentRadio;

    @InjectView(R.id.otherPaymentRadio) private RadioButton otherPaymentRadio;

    @InjectView(R.id.minimumPaymentLabel) private TextView minimumPaymentLabel;

    @InjectView(R.id.otherAmount) private MoneyFloatingLabelTextInput otherAmountField;

    @InjectView(R.id.bpLastPaymentAmountPanel) private View lastPaymentAmountPanel;

    @InjectView(R.id.bpLastPaymentAmountRadioButton) private RadioButton lastPaymentAmountRadio;

    @InjectView(R.id.bpLastPaymentOtherAmountRadioButton) private RadioButton lastPaymentOtherRadio;

    @InjectView(R.id.bpLastPaymentOtherAmountField) private MoneyFloatingLabelTextInput lastPaymentOtherAmountField;

    @InjectView(R.id.memoField) private FloatingLabelTextInput memoField;

    @InjectView(R.id.transferBalanceLabel) private TextView transferBalanceLabel;

    @InjectView(R.id.transferBalanceButton) private Button transferBalanceButton;

    @InjectView(R.id.footer) private Footer footer;

    @InjectView(R.id.submitPaymentButton) private View submitPaymentButton;

    /**
     * Remembered e-bill amount choice. updateAmountPanels reapplies it each time the panels are
     * refreshed, and it resets to statement balance when the payee or bill changes.
     */
    @RecordManaged private int selectedAmountRadioId = R.id.statementBalance;

    /**
     * Remembered choice between the last payment amount and an Other amount. updateAmountPanels
     * reapplies it, and it resets to the last payment amount when the payee changes.
     */
    @RecordManaged private int lastPaymentRadioId = R.id.bpLastPaymentAmountRadioButton;

    /**
     * Passed as an extra to the range picker activity. It holds no fragment reference; it only
     * captures the activity state at construction, then looks up the current fragment in the tab
     * view pager when the range changes. Only the start day is used, and the end day is ignored.
     */
    private static class DeliverDateRangeListener implements com.cylavel.mfm.ui.daterangepicker.DateRangeListener {

        private ActivityState contextHolder;

        DeliverDateRangeListener() {
            contextHolder = Android.getActivity().getActivityState();
        }

        @Override
        public void onDateRangeChanged(
                com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay start, com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay end) {
            contextHolder.post(() -> {
                BillpayNewPaymentFragment pageFragment = CurrencyFormatUtils.getPageFragmentByClass(
                        ((BillpayTabsActivity) Android.getActivity()).viewPager, BillpayNewPaymentFragment.class);
                if (pageFragment != null) {
                    // A calendar is created only when none exists. For an existing selection only
                    // year, month and day are overwritten, so its time of day is kept.
                    if (pageFragment.selectedDate == null) {
                        pageFragment.selectedDate = Calendar.getInstance();
                    }
                    pageFragment.selectedDate.set(start.getYear(), start.getMonth(), start.getDay());
                    pageFragment.showSelectedDate();
                }
            });
        }
    }

    /**
     * Row renderer for the payee dropdown, registered by class through setAdjusterClass. The label
     * is the masked account number and the accessory view is an e-bill badge.
     */
    @Singleton
    private static class PayeeDropdownAdapter extends DefaultRenderer<Object> {
        private EbillService ebillFeature = Android.injector.getInstance(EbillService.class);

        @Override
        public View getAccessoryView(Object item, boolean selectedItem) {
            return createEbillBadge((PayeeRecord) item, selectedItem);
        }

        @Override
        public CharSequence getLabel(Object item) {
            return describePayee((PayeeRecord) item);
        }

        public CharSequence describePayee(PayeeRecord payee) {
            return CurrencyFormatUtils.maskAccountNumber(payee.payAcct);
        }

        /**
         * Returns null, meaning no accessory, when e-bills are disabled or the payee has no bills.
         * The count text is shown only from two bills upward: one bill shows just the icon, three
         * bills show the icon with "3".
         */
        public View createEbillBadge(PayeeRecord payee, boolean showNumber) {
            if (ebillFeature.isEBillEnabled()) {
                int bills = BillPayUtils.ebillsForPayee(payee.payeeListId).size();
                if (bills > 0) {
                    View view = ViewListeners.inflateAndPrepareAttached(R.layout.ebill_notification_panel, null);
                    ImageView img = (ImageView) view.findViewById(R.id.ebillIcon);
                    img.setColorFilter(Android.getColor(R.color.textSecondaryOnBackground), PorterDuff.Mode.SRC_IN);
                    TextView tv = ViewUtils.findTextView(view, R.id.ebillCount);
                    tv.setText(String.valueOf(bills));
                    ViewUtils.setVisible(tv, bills >= 2);
                    return view;
                }
            }
            return null;
        }
    }

    /**
     * The same object is passed to both focus-change listener registrations in onViewReady.
     */
    private static final Object lockToken = new Object();

    public BillpayNewPaymentFragment() {
        super(R.layout.billpay_new_payment_fragment, UiRegions.billpayTabsRegion3);
    }

    /**
     * Runs once the views are injected. It only wires listeners and static text; all
     * data-dependent state is set up in onLoadData.
     */
    @Override
    protected void onViewReady(View view) {
        // Tapping the payee dropdown while it is empty calls retryPayeeLoad.
        payeeDropdown.onEmptyClick = this::retryPayeeLoad;
        payeeDropdown.setAdjusterClass(PayeeDropdownAdapter.class);
        accountDropdown.setAdjusterClass(AccountSelectionAdapter.class);
        CurrencyFormatUtils.setFooterText(
                footer, appSettings.appSettings.newPayment.footerHtml, appSettings.appSettings.newPayment.footerText);

        MfmApp.substituteTextView(transferBalanceLabel);

        otherAmountField.setHintEnabled(false);
        // Giving focus to the Other amount text selects the Other radio through selectOtherAmount,
        // so typing an amount implies that choice.
        ViewListeners.putOnFocusChangeListener(otherAmountField.getEditText(), lockToken, this::selectOtherAmount);

        lastPaymentOtherAmountField.setHintEnabled(false);
        ViewListeners.putOnFocusChangeListener(
                lastPaymentOtherAmountField.getEditText(), lockToken, this::selectLastPaymentOtherAmount);

        // One watcher is shared across all four inputs. Because validateSilently returns early
        // until a submit has been attempted, live errors appear only after the first submit.
        ViewListeners.addTextWatcherToLayouts(
                new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        validateSilently();
                    }
                },
                amountField,
                otherAmountField,
                lastPaymentOtherAmountField,
                memoField);

        ViewListeners.setOnClickListener(submitPaymentButton, this::onSubmitRequested);

        ebillDropdown.setAdjusterClass(EbillDropdownAdapter.class);
        ebillDropdown.setOnSelectionChangedListener(this::onEbillSelected);

        ViewListeners.setOnClickListener(otherPaymentRadio, this::onOtherAmountChecked);
        // Statement balance and minimum payment share one checked-change handler, which reads its
        // source view from ViewOverride.getView().
        ViewListeners.setOnCheckedChangeListeners(
                this::onStatementOrMinimumChecked, statementBalanceRadio, minimumPaymentRadio);
        ViewListeners.setOnClickListener(lastPaymentOtherRadio, this::onLastPaymentOtherChecked);
        ViewListeners.setOnClickListener(lastPaymentAmountRadio, this::onLastPaymentAmountChecked);

        // A non-blank configured row name replaces the date picker's hint; otherwise the layout's
        // hint stays.
        if (StringUtils.isNotBlank(appSettings.appSettings.newPayment.dateRowName)) {
            deliverDatePicker.setHint(appSettings.appSettings.newPayment.dateRowName);
        }
    }

    /**
     * When the sync task has already completed, it shows the configured blocked message instead of
     * rerunning. Otherwise it clears the dropdown error and executes the task again.
     */
    private void retryPayeeLoad() {
        if (payeeManager.syncState.syncTask.isCompleted()) {
            MfmApp.showMessage(appSettings.payeesLoadBlockedMessage);
        } else {
            payeeDropdown.setError(null);
            payeeManager.syncState.syncTask.executeAndGet();
        }
    }

    /**
     * Acts only when ViewOverride.getPrimaryFlag() is true. It checks Other without firing its
     * listeners, records the choice, and clears the group so statement and minimum become
     * unchecked.
     */
    private void selectOtherAmount() {
        if (ViewOverride.getPrimaryFlag()) {
            ViewListeners.setCheckedKeepingListeners(otherPaymentRadio, true);
            selectedAmountRadioId = otherPaymentRadio.getId();
            ebillAmountPanel.clearCheck();
        }
    }

    private void selectLastPaymentOtherAmount() {
        if (ViewOverride.getPrimaryFlag()) {
            lastPaymentRadioId = lastPaymentOtherRadio.getId();
            ViewListeners.checkRadioButtonById(lastPaymentRadioId, lastPaymentAmountRadio, lastPaymentOtherRadio);
        }
    }

    /**
     * submitAttempted must be set before submitPayment, because validateForm returns true without
     * checking anything until the flag is set. From then on, every edit also revalidates.
     */
    private void onSubmitRequested() {
        submitAttempted = true;
        submitPayment();
    }

    /**
     * A bill that differs by identity resets the amount choice to statement balance. Choosing the
     * EMPTY_EBILL sentinel, which updateEbillDropdown appends to the list, clears the selection
     * instead of keeping the sentinel.
     */
    private void onEbillSelected(Ebill item) {
        if (item != selectedEbill) {
            selectedAmountRadioId = statementBalanceRadio.getId();
            selectedEbill = item;
        }

        if (item == BillPayUtils.EMPTY_EBILL) {
            ebillDropdown.setSelectedItem(null);
        } else {
            // Hint text is visible only if nothing selected.
            ebillDropdown.setNothingSelectedText((item == null) ? Android.getText(R.string.labelChooseEbill) : "");
            updateAmountPanels();
        }
    }

    /**
     * Reacts only when the click leaves Other checked. It clears the statement and minimum group,
     * focuses the amount text and shows the keyboard.
     */
    private void onOtherAmountChecked() {
        if (otherPaymentRadio.isChecked()) {
            selectedAmountRadioId = otherPaymentRadio.getId();
            ebillAmountPanel.clearCheck();
            ViewUtils.requestFocusAndShowKeyboard(otherAmountField.getEditText());
            validateSilently();
        }
    }

    /**
     * Events where the button becomes unchecked are ignored. Other is unchecked explicitly and its
     * text loses focus, so only the statement or minimum radio remains selected.
     */
    private void onStatementOrMinimumChecked() {
        if (((RadioButton) ViewOverride.getView()).isChecked()) {
            selectedAmountRadioId = ViewOverride.getView().getId();
            otherPaymentRadio.setChecked(false);
            ViewUtils.hideKeyboard();
            otherAmountField.getEditText().clearFocus();
            validateSilently();
        }
    }

    /**
     * Acts only when ViewOverride.getSecondaryFlag() is true. It unchecks the last payment radio
     * without firing its listeners, then focuses the Other amount text.
     */
    private void onLastPaymentOtherChecked() {
        if (ViewOverride.getSecondaryFlag()) {
            lastPaymentRadioId = lastPaymentOtherRadio.getId();
            ViewListeners.setCheckedKeepingListeners(lastPaymentAmountRadio, false);
            ViewUtils.requestFocusAndShowKeyboard(lastPaymentOtherAmountField.getEditText());
            validateSilently();
        }
    }

    /**
     * Mirror of onLastPaymentOtherChecked. It records the clicked view's id, unchecks Other, and
     * hides the keyboard.
     */
    private void onLastPaymentAmountChecked() {
        if (ViewOverride.getSecondaryFlag()) {
            lastPaymentRadioId = ViewOverride.getView().getId();
            lastPaymentOtherRadio.setChecked(false);
            ViewUtils.hideKeyboard();
            lastPaymentOtherAmountField.getEditText().clearFocus();
            validateSilently();
        }
    }

    /**
     * Order matters here. Dropdown items are set first so the prefill searches can find payees and
     * accounts. During payee prefill the payee listener is detached, so onPayeeSelected is not
     * triggered by code; it is attached again further down. Validation runs last, once everything
     * is filled in.
     */
    @Override
    public void onLoadData() {
        accountDropdown.setLoading(billPayService.getRefreshTask().hasPending());
        accountDropdown.setItems(billPayService.getAccounts());
        payeeDropdown.setItems(payeeManager.syncState);

        BillpayTabsActivity billpayTabsActivity = (BillpayTabsActivity) Android.getActivity();
        String accountId = billpayTabsActivity.selectedAccountKey;
        PmtTrn pmtTrn = billpayTabsActivity.pmtTrn;

        // The prefill source is either a parked PmtTrn or selectedAccountKey, and both are matched
        // against payeeListId. The first matching payee wins.
        if (pmtTrn != null || accountId != null) {
            PayeeRecord selectedPayee = null;
            payeeDropdown.setOnSelectionChangedListener(null);
            for (PayeeRecord payee : payeeManager.syncState) {
                if ((pmtTrn != null && payee.payeeListId.equals(pmtTrn.payeeListId))
                        || payee.payeeListId.equals(accountId)) {
                    selectedPayee = payee;
                    break;
                }
            }

            if (selectedPayee != null) {
                payeeDropdown.setSelectedItem(selectedPayee);
                // The key is cleared only after a match, so a later load can retry if the payee
                // list was not yet available.
                billpayTabsActivity.selectedAccountKey = null;
            }

            if (pmtTrn != null) {
                PayeeTransaction trn = pmtTrn.info;
                // populate data from a scheduled payment or rebill
                if (selectedDate == null) {
                    selectedDate = CurrencyFormatUtils.parseDate(trn.dueDate);
                }
                Calendar calToday = Calendar.getInstance();
                // When the due date already lies in the past, the selection is dropped and
                // replaced by the payee-based default date from updateDefaultDate.
                if (calToday.after(selectedDate)) {
                    selectedDate = null;
                    updateDefaultDate();
                } else {
                    showSelectedDate();
                }

                BillPayAccountBase selAcct = null;
                for (BillPayAccountBase a : billPayService.getAccounts()) {
                    if (trn.fromAccount != null && a.getBpId().equals(trn.fromAccount.getBpId())) {
                        selAcct = a;
                        break;
                    }
                }

                // The parked transaction is used up only when its funding account is found by bill
                // pay id. Otherwise it remains for the next load.
                if (selAcct != null) {
                    accountDropdown.setSelectedItem(selAcct);
                    billpayTabsActivity.pmtTrn = null;
                }

                // The stored amount string is parsed to a BigDecimal and formatted back as
                // currency before being shown.
                amountField.setText(CurrencyFormatUtils.formatBigDecimalAsCurrency(NumberParser.parseBigDecimal(trn.amount)));
                memoField.setText(trn.memo);
            } else {
                updateDateState();
            }
        } else {
            updateDateState();
        }

        // When no account has been selected, the first account flagged as preferred becomes the
        // default.
        if (accountDropdown.getSelectedItem() == null) {
            for (BillPayAccountBase acct : billPayService.getAccounts()) {
                if (acct.isPreferredAcc) {
                    accountDropdown.setSelectedItem(acct);
                    break;
                }
            }
        }

        ViewUtils.setVisible(memoField, appSettings.memoEnabled.booleanValue());
        // Account changes are only tracked; nothing else on the form depends on them.
        accountDropdown.setOnSelectionChangedListener(UserInteractionTracker::trackMenuItem);
        payeeDropdown.setOnSelectionChangedListener(this::onPayeeSelected);

        ViewListeners.setOnClickListener(deliverDatePicker, this::openDatePicker);

        // The loan transfer shortcut appears only when the member has accounts and the
        // configuration enables the button on this screen.
        if (Android.injector.getInstance(MemberState.class).hasAccounts && appSettings.loanTransfer.showButtonOnBpScreen) {
            transferBalanceLabel.setVisibility(View.VISIBLE);
            transferBalanceButton.setVisibility(View.VISIBLE);
            ViewListeners.setOnClickListener(transferBalanceButton, BillpayNewPaymentFragment::openLoanTransfer);
        }

        // The payee dropdown reflects the sync task's state: a spinner while it runs, and a
        // tap-to-retry error when it has failed.
        payeeDropdown.setLoading(payeeManager.syncState.syncTask.isRunning());
        if (payeeManager.syncState.syncTask.getError() != null) {
            payeeDropdown.setError(Android.getText(R.string.labelErrorLoadingPayeesTapToTryAgain));
        }

        Ebill ebill = billpayTabsActivity.ebill;
        // The activity's bill is applied only after the payee list has finished loading. Otherwise
        // its payee might not be found yet. Once applied, it is used up.
        if (ebill != null && !payeeManager.syncState.syncTask.isRunning()) {
            PayeeRecord selectedPayee = null;
            for (PayeeRecord aPayee : payeeManager.syncState) {
                if (aPayee.payeeListId.equals(ebill.payeeListId)) {
                    selectedPayee = aPayee;
                    break;
                }
            }

            // The payee is set before the bill, so the parked bill is the last selection applied
            // to the e-bill dropdown.
            if (selectedPayee != null) {
                payeeDropdown.setSelectedItem(selectedPayee);
                ebillDropdown.setSelectedItem(ebill);
                billpayTabsActivity.ebill = null;
            }
        }

        ebillDropdown.setLoading(ebillFeature.unpaidRequest.hasPending());
        // Rebuilt after any payee prefill, so the bill list and amount panels match the payee now
        // selected.
        updateEbillDropdown();

        validateSilently();
    }

    /**
     * A null payee is ignored. A different payee resets both remembered radio choices, then the
     * date default, the bill list and the date error are refreshed, and finally the payee's first
     * bill, if any, is preselected.
     */
    private void onPayeeSelected(PayeeRecord payee) {
        if (payee == null) {
            return;
        }
        if (payee != selectedPayee) {
            selectedAmountRadioId = statementBalanceRadio.getId();
            lastPaymentRadioId = lastPaymentAmountRadio.getId();
            selectedPayee = payee;
        }
        updateDefaultDate();
        UserInteractionTracker.trackMenuItem(payee);
        updateEbillDropdown();
        // Clears the "select payee first" error that openDatePicker may have put on the date
        // field.
        clearPayeeError();

        if (ebillFeature.isEBillEnabled()) {
            // Preselect a bill if we have one.
            List<Ebill> bills = BillPayUtils.ebillsForPayee(payee.payeeListId);
            if (!bills.isEmpty()) {
                ebillDropdown.setSelectedItem(bills.get(0));
            }
        }
    }

    /**
     * Starts from the selected date or from now. It either launches the range picker activity or
     * shows a dialog, depending on dateRangePickerEnabled; both routes return their result through
     * the activity.
     */
    private void openDatePicker() {
        Settings settings = billPayService.getSettings();

        Calendar calendar = selectedDate == null ? Calendar.getInstance() : selectedDate;

        if (appSettings.billPay.dateRangePickerEnabled) {
            PayeeRecord payee = payeeDropdown.getSelectedItem();

            // The range picker needs a payee because the payee's daysToPay sets the span, so
            // without one the date field shows an error instead.
            if (payee == null) {
                deliverDatePicker.setError(Android.getString(R.string.selectPayeeFirstLabel));
            } else {
                // The range is reversed when the payment model is DeliveryBy. The selectable
                // window runs from today to one year minus one day, so if today is the 10th, the
                // last allowed day is the 9th of the same month next year.
                ActivityNavigator.create()
                        .putExtra(BillpayDateRangePickerActivity.rangeListenerKey, new DeliverDateRangeListener())
                        .putExtra(BillpayDateRangePickerActivity.startDateKey, calendar)
                        .putExtra(BillpayDateRangePickerActivity.daySpanKey, Integer.valueOf(payee.daysToPay))
                        .putExtra(
                                BillpayDateRangePickerActivity.reversedKey,
                                Boolean.valueOf(PaymentModel.DeliveryBy == settings.paymentModel))
                        .putExtra(BillpayDateRangePickerActivity.minDateKey,
                                DateRangeHelper.toCalendar(org.joda.time.LocalDate.now()))
                        .putExtra(BillpayDateRangePickerActivity.maxDateKey,
                                DateRangeHelper.toCalendar(org.joda.time.LocalDate.now().plusYears(1).minusDays(1)))
                        .putExtra(
                                BillpayDateRangePickerActivity.blockedRangeEnabledKey,
                                Boolean.valueOf(settings.preventBlockedDaySelection))
                        .putExtra(
                                BillpayDateRangePickerActivity.blockedStartsKey,
                                settings.paymentDaysExclude.excludedDaysOfWeek)
                        .putExtra(
                                BillpayDateRangePickerActivity.blockedEndsKey,
                                settings.paymentDaysExclude.excludedDates)
                        .start(BillpayDateRangePickerActivity.class);
            }
        } else {
            // Blocked weekdays and dates are styled only when preventBlockedDaySelection is set;
            // otherwise an empty BlockedDateStyle is passed. The earliestDate from
            // updateDefaultDate is forwarded as well.
            DateRangeHelper.showDatePickerWithOptions(
                    d -> {
                        postDateToActivity(d);
                    },
                    calendar,
                    settings.preventBlockedDaySelection
                            ? new BlockedDateStyle(
                                    settings.paymentDaysExclude.excludedDaysOfWeek,
                                    settings.paymentDaysExclude.excludedDates)
                            : new BlockedDateStyle(null, null),
                    settings.preventBlockedDaySelection,
                    Android.getString(R.string.blockedDayErrorMessage),
                    earliestDate,
                    null);
        }
    }

    /**
     * Static so the dialog callback holds no fragment reference. It posts through the activity
     * state and then applies the date to whichever instance is current.
     */
    private static void postDateToActivity(final Calendar cal) {
        final BillpayTabsActivity activity = (BillpayTabsActivity) Android.getActivity();
        activity.getActivityState()
                .post(
                        () -> {
                            applyDateToFragment(activity, cal);
                        });
    }

    /**
     * Does nothing when no fragment instance is found in the view pager. Otherwise it stores the
     * calendar, refreshes the label and clears any date error.
     */
    private static void applyDateToFragment(final BillpayTabsActivity activity, final Calendar cal) {
        BillpayNewPaymentFragment pageFragment =
                CurrencyFormatUtils.getPageFragmentByClass(activity.viewPager, BillpayNewPaymentFragment.class);
        if (pageFragment != null) {
            pageFragment.selectedDate = cal;
            pageFragment.showSelectedDate();
            pageFragment.deliverDatePicker.setError(null);
        }
    }

    private static void openLoanTransfer() {
        ActivityNavigator.startActivity(LoanTransferTabsActivity.class);
    }

    /**
     * Falls back to the payee-based default only when no date is selected; otherwise it just shows
     * the existing date.
     */
    private void updateDateState() {
        if (selectedDate == null) {
            updateDefaultDate();
        } else {
            showSelectedDate();
        }
    }

    /**
     * The date field error is cleared only once a payee is selected, because that error may be the
     * "select payee first" message.
     */
    private void clearPayeeError() {
        if (payeeDropdown.getSelectedItem() != null) {
            deliverDatePicker.setError(null);
            deliverDatePicker.setErrorEnabled(false);
        }
    }

    /**
     * The e-bill dropdown is shown only when the selected payee has bills. The EMPTY_EBILL
     * sentinel is added last so the user can choose no bill. Both branches end by refreshing the
     * amount panels.
     */
    private void updateEbillDropdown() {
        if (ebillFeature.isEBillEnabled() && payeeDropdown.getSelectedItem() != null) {
            Collection<Ebill> bills =
                    BillPayUtils.ebillsForPayee(payeeDropdown.getSelectedItem().payeeListId);

            ViewUtils.setVisible(ebillDropdown, !bills.isEmpty());

            if (!bills.isEmpty()) {
                bills.add(BillPayUtils.EMPTY_EBILL);
                ebillDropdown.setItems(bills);
            }

            updateAmountPanels();
        } else {
            ViewUtils.setVisible(ebillDropdown, false);
            updateAmountPanels();
        }
    }

    /**
     * At most one amount panel is visible: e-bill radios, last-payment radios, or the plain field
     * when neither mode applies. The remembered radio ids are reapplied after the labels are
     * refreshed.
     */
    private void updateAmountPanels() {
        boolean isEbillMode = isEbillMode();
        ViewUtils.setVisible(ebillAmountPanel, isEbillMode);
        boolean isLastPmtMode = isLastPaymentMode();
        ViewUtils.setVisible(lastPaymentAmountPanel, isLastPmtMode);
        ViewUtils.setVisible(amountField, !isEbillMode && !isLastPmtMode);
        if (isEbillMode) {
            Ebill ebill = ebillDropdown.getSelectedItem();
            statementBalanceRadio.setText(
                    MfmApp.formatResource(
                            R.string.labelStatementBalance,
                            "statementBalance",
                            CurrencyFormatUtils.groupCurrencyDigits(String.valueOf(ebill.amountDue))));
            // minAmountDue decides what is shown. For null, neither the radio nor the label
            // appears. For 0, only the label appears, carrying the formatted zero amount. For
            // 25.5, the radio appears with that amount.
            boolean isMinAmountDueVisible = ebill.minAmountDue != null && ebill.minAmountDue > 0d;
            ViewUtils.setVisible(minimumPaymentRadio, isMinAmountDueVisible);

            ViewUtils.setVisible(minimumPaymentLabel, ebill.minAmountDue != null && ebill.minAmountDue == 0d);

            if (ebill.minAmountDue != null) {
                String amount =
                        MfmApp.formatResource(
                                R.string.labelMinimumPayment,
                                "minimumAmount",
                                CurrencyFormatUtils.groupCurrencyDigits(String.valueOf(ebill.minAmountDue)));
                if (isMinAmountDueVisible) {
                    minimumPaymentRadio.setText(amount);
                } else {
                    minimumPaymentLabel.setText(amount);
                }
            }

            ViewListeners.checkRadioButtonById(
                    selectedAmountRadioId, statementBalanceRadio, minimumPaymentRadio, otherPaymentRadio);
        }
        // The radio label shows the payee's lastPmtAmt with its digits grouped.
        if (isLastPmtMode) {
            PayeeRecord payee = payeeDropdown.getSelectedItem();
            lastPaymentAmountRadio.setText(
                    MfmApp.formatResource(
                            R.string.bpLastPaymentAmountLabel,
                            "amount",
                            CurrencyFormatUtils.groupCurrencyDigits(payee.lastPmtAmt)));
            ViewListeners.checkRadioButtonById(lastPaymentRadioId, lastPaymentAmountRadio, lastPaymentOtherRadio);
        }
    }

    /**
     * Set by onSubmitRequested and never cleared here. Until it is set, validateForm reports the
     * form as valid.
     */
    @RecordManaged private boolean submitAttempted;

    /**
     * Refreshes error messages without moving focus; this is used on every edit and selection
     * change.
     */
    private void validateSilently() {
        validateForm(false);
    }

    /**
     * Every check runs, without stopping at the first failure, so all errors show at once. Focus
     * is requested only for a real submit. When both the amount and the memo fail, the memo
     * requests focus last.
     */
    private boolean validateForm(boolean showAndFocusErrors) {
        if (!submitAttempted) {
            return true;
        }

        boolean valid = true;

        if (selectedDate == null) {
            deliverDatePicker.setError(Android.getText(R.string.labelSelectDate));
            deliverDatePicker.setErrorEnabled(true);
            valid = false;
        }

        if (accountDropdown.getSelectedItem() == null) {
            accountDropdown.setError(Android.getText(R.string.msgInvalidAccount));
            valid = false;
        }

        if (payeeDropdown.getSelectedItem() == null) {
            payeeDropdown.setError(Android.getText(R.string.msgInvalidPayee));
            valid = false;
        }

        if (!isAmountValid()) {
            if (showAndFocusErrors) {
                // Focus goes to whichever amount input the active mode uses. In e-bill and
                // last-payment modes that is the Other field.
                if (isEbillMode()) {
                    otherAmountField.requestFocus();
                } else if (isLastPaymentMode()) {
                    lastPaymentOtherAmountField.requestFocus();
                } else {
                    amountField.getEditText().requestFocus();
                }
            }
            valid = false;
        }

        // The memo is checked against two resource-defined patterns, one for allowed characters
        // and one for length, and only when memos are enabled.
        if (appSettings.memoEnabled) {
            if (!CurrencyFormatUtils.validateTwoPatterns(
                    memoField,
                    R.string.billPayMemoValidationCharactersRegex,
                    R.string.billPayMemoValidationCharactersErrorMsg,
                    R.string.billPayMemoValidationLengthRegex,
                    R.string.billPayMemoValidationLengthErrorMsg)) {
                if (showAndFocusErrors) {
                    memoField.getEditText().requestFocus();
                }
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Does nothing when validation fails. Otherwise it builds the transaction from the selected
     * account, copies the payee fields, and opens the confirmation screen.
     */
    private void submitPayment() {
        if (!validateForm(true)) {
            return;
        }

        BillPayAccountBase selectedAccount = accountDropdown.getSelectedItem();
        PmtTrn trn = new PmtTrn(selectedAccount);
        PayeeRecord selectedPayee = payeeDropdown.getSelectedItem();

        trn.info.payeeId = selectedPayee.payeeId;
        trn.info.payee = selectedPayee.payee;
        trn.info.payeeLstId = selectedPayee.payeeListId;
        trn.info.payAcct = selectedPayee.payAcct;

        // Calendar.MONTH counts from zero, so March yields 2 + 1 = 3. The due date is the year
        // followed by the month and day, each run through padTwoDigits.
        int month = selectedDate.get(Calendar.MONTH) + 1;
        trn.info.dueDate =
                selectedDate.get(Calendar.YEAR)
                        + CurrencyFormatUtils.padTwoDigits(month)
                        + CurrencyFormatUtils.padTwoDigits(selectedDate.get(Calendar.DAY_OF_MONTH));
        trn.info.memo = memoField.getText().toString();

        // This is null when the e-bill dropdown is hidden, so no bill is passed to confirmation
        // outside e-bill mode.
        Ebill selectedEbill = getSelectedEbill();

        String amount;

        if (isEbillMode()) {
            // Any id other than statement or minimum, including no checked button, falls to the
            // default branch and uses the Other amount field.
            int selectedRadio = ebillAmountPanel.getCheckedRadioButtonId();
            switch (selectedRadio) {
                case R.id.statementBalance:
                    amount = String.valueOf(selectedEbill.amountDue);
                    break;
                case R.id.minimumPayment:
                    amount = String.valueOf(selectedEbill.minAmountDue);
                    break;
                default:
                    amount = otherAmountField.getAmount().toPlainString();
                    break;
            }
        } else if (isLastPaymentMode()) {
            if (lastPaymentAmountRadio.isChecked()) {
                // The payee's stored last payment string is used as it is and converted just
                // below.
                amount = selectedPayee.lastPmtAmt;
            } else {
                amount = lastPaymentOtherAmountField.getAmount().toPlainString();
            }
        } else {
            amount = amountField.getAmount().toPlainString();
        }

        try {
            trn.info.amount = TextUtils2.toBigDecimal(amount);
        } catch (Exception e) {
            // Already validated
        }

        // The account, payee, bill and date are passed alongside the transaction so the
        // confirmation screen does not need to look them up again.
        ActivityNavigator.create()
                .putExtra(BillpayPaymentConfirmActivity.trnKey, trn)
                .putExtra(BillpayPaymentConfirmActivity.paymentTypeKey, selectedAccount)
                .putExtra(BillpayPaymentConfirmActivity.payeeKey, selectedPayee)
                .putExtra(BillpayPaymentConfirmActivity.ebillKey, selectedEbill)
                .putExtra(BillpayPaymentConfirmActivity.dateKey, selectedDate)
                .start(BillpayPaymentConfirmActivity.class);
    }

    /**
     * Only the input that the active mode will read is validated. The unused Other fields have
     * their errors cleared, so stale messages disappear.
     */
    private boolean isAmountValid() {
        if (isEbillMode()) {
            if (otherPaymentRadio.isChecked()) {
                return CurrencyFormatUtils.validateMoneyInput(otherAmountField);
            } else {
                otherAmountField.setError(null);
                return true;
            }
        } else if (isLastPaymentMode()) {
            if (lastPaymentOtherRadio.isChecked()) {
                return CurrencyFormatUtils.validateMoneyInput(lastPaymentOtherAmountField);
            } else {
                lastPaymentOtherAmountField.setError(null);
                return true;
            }
        } else {
            return CurrencyFormatUtils.validateMoneyInput(amountField);
        }
    }

    /**
     * Null means no date has been chosen yet; showSelectedDate then displays the "select" label.
     */
    @RecordManaged private Calendar selectedDate;

    /**
     * The default is chosen in priority order: nextDate once the cutoff has passed, then the
     * payee's earliestDate, then now plus daysToPay (3 gives three days from now). The result
     * replaces the selection only when defaultDateEnabled. With no payee date, an empty selection
     * becomes today plus defaultDateOffsetDays. The label is always refreshed.
     */
    private void updateDefaultDate() {

        PayeeRecord payee = payeeDropdown.getSelectedItem();

        Calendar newDate = null;
        // Reset first, so a payee without dateToPay leaves no lower bound from the previous payee.
        earliestDate = null;

        if (payee != null) {
            if (payee.dateToPay != null) {
                if (payee.dateToPay.cutoffDate != null) {

                    if (new Date().after(payee.dateToPay.cutoffDate)) {
                        newDate = Calendar.getInstance();
                        newDate.setTime(payee.dateToPay.nextDate);
                    }
                }
                if (newDate == null && payee.dateToPay.earliestDate != null) {
                    newDate = Calendar.getInstance();
                    newDate.setTime(payee.dateToPay.earliestDate);
                }
                if (newDate != null) {
                    // Copies the chosen default and sets hour, minute and second to zero, so the
                    // bound covers that whole day.
                    earliestDate = Calendar.getInstance();
                    earliestDate.setTime(newDate.getTime());
                    earliestDate.set(Calendar.HOUR_OF_DAY, 0);
                    earliestDate.set(Calendar.MINUTE, 0);
                    earliestDate.set(Calendar.SECOND, 0);
                }
            }
            if (newDate == null && payee.daysToPay > 0) {
                newDate = Calendar.getInstance();
                newDate.add(Calendar.DAY_OF_MONTH, payee.daysToPay);
            }
        }

        if (appSettings.defaultDateEnabled) {
            if (newDate == null) {
                if (selectedDate == null) {
                    selectedDate = Calendar.getInstance();
                    selectedDate.add(Calendar.DAY_OF_MONTH, appSettings.defaultDateOffsetDays);
                }
            } else {
                // A payee-derived date overrides any earlier selection.
                selectedDate = newDate;
            }
        }

        showSelectedDate();
    }

    private void showSelectedDate() {
        deliverDatePicker.setText(
                selectedDate == null
                        ? Android.getString(R.string.labelSelect)
                        : new OfxDate(selectedDate.getTimeInMillis()).formatShort());
    }

    /**
     * Returns a bill only while the e-bill dropdown is visible.
     */
    private Ebill getSelectedEbill() {
        return (ViewUtils.isVisible(ebillDropdown)) ? ebillDropdown.getSelectedItem() : null;
    }

    /**
     * E-bill mode requires the feature to be enabled, the dropdown to be visible and a bill to be
     * selected.
     */
    private boolean isEbillMode() {
        return ebillFeature.isEBillEnabled()
                && ViewUtils.isVisible(ebillDropdown)
                && ebillDropdown.getSelectedItem() != null;
    }

    /**
     * Never true in e-bill mode. It also requires the config flag and a selected payee whose last
     * payment is at least one cent according to CurrencyFormatUtils.
     */
    private boolean isLastPaymentMode() {
        PayeeRecord payee = payeeDropdown.getSelectedItem();
        return appSettings.billPay.lastPaymentAmountEnabled
                && !isEbillMode()
                && payee != null
                && CurrencyFormatUtils.isAtLeastOneCent(payee.lastPmtAmt);
    }
}
