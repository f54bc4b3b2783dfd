/*
 * Runs a transfer form where two dropdowns pick a source and a destination TransferPoint, and
 * member-to-member destinations add extra recipient fields. The record-scoped TransferDataStore
 * loads the point lists from TransferService2 and caches them keyed by the opposite side's id,
 * plus payment options per source/destination pair. Selection handlers start the loads and call
 * ActivityState.refresh. refreshAccounts then rebuilds the dropdown items, the field visibility
 * and the payment-option radio buttons from the store's state. validate checks the extra fields on
 * top of the inherited checks, and submitTransfer packs the selections, typed details, chosen
 * option, amount and schedule date into extras for TransferConfirmActivity3.
 */
package com.cylavel.mfm.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.common.base.Equivalence;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ResultFuture;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.DoubleKeyMap;
import com.cylavel.common.lang.function.Predicate;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.IdSelectionMethod;
import com.cylavel.mfm.accounts.json.MemberToMemberPayee;
import com.cylavel.mfm.accounts.json.PaymentOption3;
import com.cylavel.mfm.accounts.json.TransferPoint;
import com.cylavel.mfm.accounts.json.TransferPointsResponse;
import com.cylavel.mfm.accounts.json.Type;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.DateRangeHelper;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.DatePickerTextInput;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;

import roboguice.inject.InjectView;

/**
 * Both type parameters are TransferPoint, so either side of the transfer can be a bank account or
 * one of the three member-to-member kinds, and the inherited dropdowns and inputs are driven from
 * here.
 */
public class TransferActivity3
        extends TransferActivity<TransferPoint, TransferPoint>
{
    /**
     * Transfer points are considered the same when their ids are equal.
     */
    private static final Equivalence<TransferPoint> transferPointEquivalence = new Equivalence<TransferPoint>() {
        @Override
        protected boolean doEquivalent(TransferPoint first, TransferPoint second) {
            return LangUtils.isEqual(first.id, second.id);
        }

        @Override
        protected int doHash(TransferPoint point) {
            // The hash uses only the id, which keeps it consistent with doEquivalent. Guava's
            // Equivalence passes only non-null points to doHash and doEquivalent.
            return point.id.hashCode();
        }
    };

    @InjectView(R.id.transferRetryButton) private Button retryButton;
    @InjectView(R.id.contentWrapper) private View contentWrapper;
    /**
     * Shown only when the payment-options loader for the selected pair has an error. retryButton
     * re-runs that request through onRetryClicked.
     */
    @InjectView(R.id.failToLoadPaymentOptionsWrapper) private View failToLoadOptionsWrapper;
    /**
     * progressBar and contentWrapper are swapped by refreshAccounts, so the form body is hidden
     * while payment options for the current pair are still pending.
     */
    @InjectView(R.id.progressBar) private View progressBar;
    @InjectView(R.id.recepientDropdown) private Dropdown<MemberToMemberPayee> payeeDropdown;
    /**
     * Sentinel entry appended after the saved payees. It is compared by identity (==) in
     * refreshAccounts and submitTransfer to mean the user will type the member's details instead
     * of using a saved payee.
     */
    private static final MemberToMemberPayee specifyDetailsPayee
            = new MemberToMemberPayee(Android.getString(R.string.transfer_SpecifyMemberAccountDetails));

    /**
     * These three views are shown only for a MEMBER_TO_MEMBER destination in the specify-details
     * case, and each also depends on a flag in the destination's settings.
     */
    @InjectView(R.id.transferLastName) private FloatingLabelTextInput lastNameInput;
    @InjectView(R.id.shareOrLoanIdFormat) private TextView idFormatText;
    @InjectView(R.id.transferSaveMember) private CheckBox saveMemberCheckBox;

    @InjectView(R.id.scheduledDatePicker) private DatePickerTextInput scheduledDatePicker;
    /**
     * Set to the current date on first creation and replaced by the picker. submitTransfer sends
     * it only when canSchedulePayment holds, otherwise it sends null.
     */
    @RecordManaged private Date scheduledDate;

    /**
     * Wires listeners, renderers and equivalences on every call, but starts loading data only on
     * the first creation. Later passes rely on the record-scoped store and fields that already
     * hold the earlier state.
     */
    @Override
    protected void loadDefaults() {
        // The root loader's success callback stores the unfiltered-by-selection lists under the
        // null key. Until then both dropdowns show a loading state.
        if (isFirstCreate()) {
            sourceDropdown.setLoading(true);
            destinationDropdown.setLoading(true);
            dataStore.rootLoader.executeAndGet();
            scheduledDate = new Date();
        }
        // The per-account detail panes are not used by this screen, so they stay hidden whatever
        // is selected.
        ViewUtils.setVisible(fromDetailsView, false);
        ViewUtils.setVisible(toDetailsView, false);

        sourceDropdown.setAdjusterClass(TransferPointAdapter.class);
        destinationDropdown.setAdjusterClass(TransferPointAdapter.class);
        sourceDropdown.highlightSelection = false;
        destinationDropdown.highlightSelection = false;

        sourceDropdown.equivalence = transferPointEquivalence;
        destinationDropdown.equivalence = transferPointEquivalence;

        // Picking either side narrows the other. A new source keys the destination list, and a new
        // destination keys the source list.
        sourceDropdown.setOnSelectionChangedListener(this::onSourceSelected);
        destinationDropdown.setOnSelectionChangedListener(this::onDestinationSelected);
        // onEmptyClick is wired crosswise: the source dropdown's empty click looks at the source
        // loader for the current destination, and the destination dropdown's empty click looks at
        // the destination loader for the current source.
        sourceDropdown.onEmptyClick = this::openDestinationAccount;
        destinationDropdown.onEmptyClick = this::openSourceAccount;
        // Clicks are also crossed. A click on the source dropdown loads source points for the
        // selected destination before its dialog opens, and the reverse holds for the destination
        // dropdown.
        ViewListeners.setOnClickListener((View) sourceDropdown, this::onDestinationDropdownClicked);
        ViewListeners.setOnClickListener((View) destinationDropdown, this::onSourceDropdownClicked);


        payeeDropdown.setAdjusterClass(MemberPayeeAdapter.class);
        payeeDropdown.setOnSelectionChangedListener(this::onPayeeSelected);

        // Shows the stored date even when it was kept from an earlier pass, because the picker
        // text itself is not stored.
        scheduledDatePicker.setText(DateFormats.longDateFormat.format(scheduledDate));
        ViewListeners.setOnClickListener(scheduledDatePicker, this::showScheduledDatePicker);

        ViewListeners.setOnRadioGroupCheckedChangeListener(loanAmountRadioGroup, this::onPaymentOptionsChanged);
        ViewListeners.setOnClickListener(retryButton, this::onRetryClicked);
    }

    /**
     * A null source also clears the destination, so both sides are reset together. A real source
     * is tracked and its Reg D count shown.
     */
    private void onSourceSelected(TransferPoint sourcePoint) {
        if (sourcePoint == null) {
            destinationDropdown.setSelectedItem(null);
        } else {
            Account account = dataStore.accountsByKey.get(sourcePoint.accountKey);
            UserInteractionTracker.trackMenuItem(account);
            showRegDCount(account);
        }
        // The schedule picker is shown only for pairs that allow scheduled payments.
        // requestPaymentOptions then starts an options load if the new pair needs one.
        ViewUtils.setVisible(scheduledDatePicker, canSchedulePayment());
        requestPaymentOptions();
        ActivityState.refresh();
    }

    /**
     * A null destination clears the source and the payee list. Otherwise the destination type
     * decides the tracking label and whether payees are offered. Bank-account destinations always
     * empty the payee list.
     */
    private void onDestinationSelected(TransferPoint destPoint) {
        if (destPoint == null) {
            sourceDropdown.setSelectedItem(null);
            payeeDropdown.setItems(null);
        } else {
            if (destPoint.transferPointType == Type.BANK_ACCOUNT) {
                Account account = dataStore.accountsByKey.get(destPoint.accountKey);
                UserInteractionTracker.trackMenuItem(account);
                payeeDropdown.setItems(null);
            } else if (destPoint.transferPointType == Type.MEMBER_TO_MEMBER) {
                // With no saved payees the list is left unchanged. refreshAccounts then hides the
                // dropdown and treats the entry as specify-details. Example: payees [A (eligible),
                // B (not eligible)] give the items [A, specifyDetailsPayee].
                if (CollectionUtils.isNotEmpty(destPoint.payees)) {
                    List<MemberToMemberPayee> payees = new ArrayList<>(
                            CollectionHelper.filter(destPoint.payees, TransferActivity3::isEligiblePayee));
                    payees.add(specifyDetailsPayee);
                    payeeDropdown.setItems(payees);
                }
                UserInteractionTracker.trackMenuItem((Object) ANOTHER_MEMBER_LABEL);
            } else if (destPoint.transferPointType == Type.MEMBER_TO_MEMBER_SHARE) {
                UserInteractionTracker.trackMenuItem((Object) ANOTHER_SHARE_LABEL);
            } else if (destPoint.transferPointType == Type.MEMBER_TO_MEMBER_LOAN) {
                UserInteractionTracker.trackMenuItem((Object) ANOTHER_LOAN_LABEL);
            }
        }
        requestPaymentOptions();
        ViewUtils.setVisible(scheduledDatePicker, canSchedulePayment());
        ActivityState.refresh();
    }

    private static boolean isEligiblePayee(MemberToMemberPayee p) {
        return p.isEligible;
    }

    /**
     * If the loader for this pair failed, it is invalidated and run again. Otherwise an OK dialog
     * says no accounts are available, since the list is empty without an error.
     */
    private void openDestinationAccount() {
        VoidTask loader = dataStore.getSourceLoader(destinationDropdown.getSelectedItem());
        if (loader.getError() != null) {
            loader.invalidate();
            loader.executeAndGet();
        } else {
            DialogBuilder.showOkDialog(null, Android.getString(R.string.transfer_noAccountsAvailableToTransfer), null, false);
        }
    }

    private void openSourceAccount() {
        VoidTask loader = dataStore.getDestinationLoader(sourceDropdown.getSelectedItem());
        if (loader.getError() != null) {
            loader.invalidate();
            loader.executeAndGet();
        } else {
            DialogBuilder.showOkDialog(null, Android.getString(R.string.transfer_noAccountsAvailableToTransfer), null, false);
        }
    }

    /**
     * While the source loader for the selected destination is still pending, runWithRetry waits
     * for it and then refills and opens the source dialog. Otherwise the dialog opens at once with
     * the current items.
     */
    private void onDestinationDropdownClicked() {
        VoidTask loader = dataStore.getSourceLoader(destinationDropdown.getSelectedItem());
        if (loader.hasPending())
            runWithRetry(loader.executeAndGet(), true);
        else
            sourceDropdown.showDialog();
    }

    /**
     * Mirror of onDestinationDropdownClicked for the destination side. It passes false to
     * runWithRetry, so reloadDropdownItems refills the destination list.
     */
    private void onSourceDropdownClicked() {
        VoidTask loader = dataStore.getDestinationLoader(sourceDropdown.getSelectedItem());
        if (loader.hasPending())
            runWithRetry(loader.executeAndGet(), false);
        else
            destinationDropdown.showDialog();
    }

    /**
     * Re-runs validation without moving focus, so a payee error clears as soon as a valid payee is
     * chosen.
     */
    private void onPayeeSelected(MemberToMemberPayee payee) {
        ActivityState.refresh();
        validate(false);
    }

    /**
     * The range runs from today up to today plus the configured number of years. Example: an
     * offset of 1 on a given day allows dates up to the same day a year later.
     */
    private void showScheduledDatePicker() {
        Calendar selected = Calendar.getInstance();
        selected.setTime(scheduledDate);
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();

        maxDate.add(Calendar.YEAR, getResources().getInteger(R.integer.transaction_max_scheduled_year_offset));

        DateRangeHelper.showDatePickerRange(this::scheduleDateChanged, selected, minDate,
                maxDate);
    }

    /**
     * The change is posted through the activity state, so the stored date and the picker text are
     * updated outside the picker callback.
     */
    private void scheduleDateChanged(Calendar date) {
        Android.getActivity().getActivityState().post(() -> setScheduledDate(date));
    }

    private void setScheduledDate(Calendar date) {
        scheduledDate = date.getTime();
        scheduledDatePicker.setText(DateFormats.longDateFormat.format(scheduledDate));
    }

    /**
     * Holds the payment option whose radio button is checked. refreshAccounts re-points it at the
     * matching entry of the current option list, and updatePaymentAmountField dereferences it.
     */
    @RecordManaged
    private PaymentOption3 selectedPaymentOption;

    /**
     * Reads the option from the checked radio button's tag and switches between the editable
     * amount input and the fixed amount text.
     */
    private void onPaymentOptionsChanged() {
        selectedPaymentOption = submitIfValid();
        updatePaymentAmountField();
    }

    /**
     * Expects both sides to be selected. This holds whenever the failure wrapper is visible,
     * because that needs a pair loader. Invalidating first lets the failed task run again.
     */
    private void onRetryClicked() {
        VoidTask paymentOptionsLoader = dataStore.loadPaymentOptions(sourceDropdown.getSelectedItem().id,
                destinationDropdown.getSelectedItem().id);
        paymentOptionsLoader.invalidate();
        paymentOptionsLoader.executeAndGet();
    }

    /**
     * Requires selectedPaymentOption to be non-null. OTHER_AMOUNT shows the editable amount and
     * focuses it with the keyboard. Any other type shows its display name in the read-only field.
     */
    private void updatePaymentAmountField() {
        ViewUtils.setVisible(amountInput, selectedPaymentOption.type == PaymentOption3.Type.OTHER_AMOUNT);
        ViewUtils.setVisible(nonEditableAmountWrapper, selectedPaymentOption.type != PaymentOption3.Type.OTHER_AMOUNT);

        if (selectedPaymentOption.type == PaymentOption3.Type.OTHER_AMOUNT)
            ViewUtils.requestFocusAndShowKeyboard(amountInput.getEditText());
        else {
            nonEditableAmountField.setText(selectedPaymentOption.displayName);
        }
    }

    /**
     * Brings the screen in line with the store after any change: the dropdown items and errors,
     * the recipient fields for the destination type, then the payment options and their radio
     * buttons.
     */
    @Override
    protected void refreshAccounts() {
        TransferPoint source = sourceDropdown.getSelectedItem();
        TransferPoint destination = destinationDropdown.getSelectedItem();

        // Despite the names, these are true while the matching loader is still pending.
        // isSourceReady and isDestinationReady also start a loader that has not yet run.
        boolean srcLoading = dataStore.isSourceReady(destination);
        boolean dstLoading = dataStore.isDestinationReady(source);

        // Once the server reports a final set, neither side can be cleared, since the lists no
        // longer depend on the other selection.
        sourceDropdown.clearable = !dataStore.finalSet;
        destinationDropdown.clearable = !dataStore.finalSet;
        // The spinner is shown only while loading with nothing selected, so an existing selection
        // stays visible during a reload.
        sourceDropdown.setLoading(srcLoading && source == null);
        destinationDropdown.setLoading(dstLoading && destination == null);

        // Items are replaced only after loading ends. A loader error puts an error text on the
        // dropdown instead of replacing its items.
        if (!srcLoading) {
            Throwable error = dataStore.getSourceError(destination);
            if (error != null) {
                sourceDropdown.setError(Android.getText(R.string.transferLoadError));
            } else {
                sourceDropdown.setError(null);
                sourceDropdown.setItems(dataStore.getSourcePoints(destination));
            }
        }
        if (!dstLoading) {
            Throwable error = dataStore.getDestinationError(source);
            if (error != null) {
                destinationDropdown.setError(Android.getText(R.string.transferLoadError));
            } else {
                destinationDropdown.setError(null);
                destinationDropdown.setItems(dataStore.getDestinationPoints(source));
            }
        }

        // Field layout depends on the destination type. No destination, a bank account, or an
        // unlisted type hide every recipient field.
        if (destination == null) {
            updateRestrictedFields();
        } else {
            switch (destination.transferPointType) {
                case BANK_ACCOUNT:
                    updateRestrictedFields();
                    break;
                case MEMBER_TO_MEMBER: {
                    final boolean specifyDetails;
                    // Without saved payees the payee dropdown is hidden and manual entry is
                    // forced.
                    if (CollectionUtils.isNotEmpty(destination.payees)) {
                        ViewUtils.setVisible(payeeDropdown, true);
                        specifyDetails = payeeDropdown.getSelectedItem() == specifyDetailsPayee;
                    } else {
                        ViewUtils.setVisible(payeeDropdown, false);
                        specifyDetails = true;
                    }

                    // Focus is requested only when the account-number input goes from hidden to
                    // shown. Later refreshes keep it visible without taking focus again.
                    if (!ViewUtils.isVisible(accountNumberInput) && specifyDetails) {
                        ViewUtils.setVisible(accountNumberInput, true);
                        accountNumberInput.requestFocus();
                    } else {
                        ViewUtils.setVisible(accountNumberInput, specifyDetails);
                    }

                    ViewUtils.setVisible(lastNameInput, specifyDetails &&
                            destination.settings.nameVerificationEnabled);
                    ViewUtils.setVisible(saveMemberCheckBox, specifyDetails &&
                            BooleanUtils.isTrue(destination.settings.payeesManagementEnabled));
                    ViewUtils.setVisible(shareOrLoanIdInput, specifyDetails &&
                            destination.settings.idSelectionMethod == IdSelectionMethod.OptionalId);
                    // In the member case the hint always says the ID is optional. The input is
                    // shown only for OptionalId.
                    shareOrLoanIdInput.setHint(Android.getString(R.string.labelShareOrLoanIdOptional));
                    ViewUtils.setVisible(recipientNameInput, false);
                    ViewUtils.setVisible(accountTypeGroup, false);
                    // The accepted-format hint needs a non-blank idFormat and a visible ID input,
                    // so it never shows on its own.
                    final boolean shareIdFormatVisible = StringUtils.isNotBlank(destination.settings.idFormat) &&
                            ViewUtils.isVisible(shareOrLoanIdInput);
                    ViewUtils.setVisible(idFormatText, shareIdFormatVisible);
                    if (shareIdFormatVisible) {
                        idFormatText.setText(getString(R.string.transferAcceptedFormats, destination.settings.idFormat));
                    }
                    break;
                }
                // Loan recipients always type an account number. An ID input appears for both ID
                // and OptionalId, while the share-type radios never appear here.
                case MEMBER_TO_MEMBER_LOAN:
                    hideMemberFields();

                    ViewUtils.setVisible(accountNumberInput, true);
                    ViewUtils.setVisible(recipientNameInput, destination.settings.nameVerificationEnabled);
                    ViewUtils.setVisible(accountTypeGroup, false);
                    ViewUtils.setVisible(shareOrLoanIdInput, IdSelectionMethod.ID == destination.settings.idSelectionMethod ||
                            IdSelectionMethod.OptionalId == destination.settings.idSelectionMethod);
                    shareOrLoanIdInput.setHint(Android.getString(R.string.labelLoanId));
                    final boolean loanIdFormatVisible = StringUtils.isNotBlank(destination.settings.idFormat) &&
                            ViewUtils.isVisible(shareOrLoanIdInput);
                    ViewUtils.setVisible(idFormatText, loanIdFormatVisible);
                    if (loanIdFormatVisible) {
                        idFormatText.setText(getString(R.string.transferAcceptedFormats, destination.settings.idFormat));
                    }
                    break;
                case MEMBER_TO_MEMBER_SHARE:
                    hideMemberFields();

                    ViewUtils.setVisible(accountNumberInput, true);
                    ViewUtils.setVisible(recipientNameInput, destination.settings.nameVerificationEnabled);
                    // TYPE selection shows the checking/savings radios instead of an ID input. The
                    // hint says the ID is required only for ID and optional otherwise.
                    ViewUtils.setVisible(accountTypeGroup, destination.settings != null &&
                            IdSelectionMethod.TYPE == destination.settings.idSelectionMethod);
                    ViewUtils.setVisible(shareOrLoanIdInput, IdSelectionMethod.ID == destination.settings.idSelectionMethod ||
                            IdSelectionMethod.OptionalId == destination.settings.idSelectionMethod);
                    shareOrLoanIdInput.setHint(Android.getString(IdSelectionMethod.ID == destination.settings.idSelectionMethod
                            ? R.string.labelShareId : R.string.labelShareIdOptional));
                    final boolean shareTypeIdFormatVisible = StringUtils.isNotBlank(destination.settings.idFormat) &&
                            ViewUtils.isVisible(shareOrLoanIdInput);
                    ViewUtils.setVisible(idFormatText, shareTypeIdFormatVisible);
                    if (shareTypeIdFormatVisible) {
                        idFormatText.setText(getString(R.string.transferAcceptedFormats, destination.settings.idFormat));
                    }
                    break;
                default:
                    updateRestrictedFields();
            }
        }

        // loadPaymentOptions returns null when the store already holds one global option list. In
        // that case neither the spinner nor the failure wrapper is shown.
        boolean hasPaymentOptions = hasPaymentOptions();
        VoidTask paymentOptionsLoader = hasPaymentOptions
                ? dataStore.loadPaymentOptions(source.id, destination.id) : null;

        boolean paymentLoadingInProgress = paymentOptionsLoader != null && paymentOptionsLoader.hasPending();
        ViewUtils.setVisible(progressBar, paymentLoadingInProgress);
        ViewUtils.setVisible(contentWrapper, !paymentLoadingInProgress);

        boolean hasError = (paymentOptionsLoader != null && paymentOptionsLoader.getError() != null);
        ViewUtils.setVisible(failToLoadOptionsWrapper, hasError);

        List<PaymentOption3> paymentOptions = hasPaymentOptions ?
                dataStore.getPaymentOptions(source.id, destination.id) : null;
        // Only eligible options whose type is not UNKNOWN count. Radio buttons appear only for two
        // or more of them, and a single option leaves the plain amount input.
        boolean multipleOptions = hasPaymentOptions && paymentOptions != null &&
                (paymentOptions = CollectionHelper.filter(paymentOptions, TransferActivity3::isSelectableOption)).size() > 1;
        ViewUtils.setVisible(loanAmountRadioGroup, multipleOptions);
        // The amount input is hidden while the options request has failed. The read-only amount is
        // reset here and shown again only by updatePaymentAmountField.
        ViewUtils.setVisible(amountInput, !multipleOptions && !hasError);
        ViewUtils.setVisible(nonEditableAmountWrapper, false);

        if (multipleOptions) {
            // child 0 of the group is not an option button
            int radioCount = paymentOptions.size() - loanAmountRadioGroup.getChildCount() + 1;
            for (int i = 0; i < radioCount; i++) {
                RadioButton rbtn;
                rbtn = (RadioButton) ViewListeners.inflateAndPrepare(
                        R.layout.transfer_loan_radiobutton, loanAmountRadioGroup, false);
                rbtn.setId(ViewCompat.generateViewId());
                loanAmountRadioGroup.addView(rbtn);
            }
            // Buttons from 1 to the option count stay visible, and any left from an earlier,
            // longer list are hidden rather than removed.
            for (int i = 1; i < loanAmountRadioGroup.getChildCount(); i++) {
                ViewUtils.setVisible(loanAmountRadioGroup.getChildAt(i), i <= paymentOptions.size());
            }

            // A previous choice is kept only if an eligible option of the same type is still
            // offered. Otherwise the first option becomes the selection.
            boolean optionSelected = false;
            if (selectedPaymentOption != null) {
                for (PaymentOption3 option : paymentOptions)
                    if (option.type == selectedPaymentOption.type && option.isEligible) {
                        optionSelected = true;
                        break;
                    }
            }
            for (int i = 0; i < paymentOptions.size(); i++) {
                PaymentOption3 option = paymentOptions.get(i);
                RadioButton radioButton = (RadioButton) loanAmountRadioGroup.getChildAt(i + 1);

                radioButton.setText(option.displayName);
                ViewUtils.setTagObject(radioButton, option.type);

                // Example: options [A, B, C] with a previous choice of type B check B. With no
                // usable previous choice, A is checked first and then becomes the type to match.
                if (!optionSelected || option.type == selectedPaymentOption.type) {
                    selectedPaymentOption = option;
                    radioButton.setChecked(true);
                    optionSelected = true;
                }
            }
            updatePaymentAmountField();
        }
    }

    /**
     * UNKNOWN options and ineligible ones never get a radio button.
     */
    private static boolean isSelectableOption(PaymentOption3 option) {
        return option.type != PaymentOption3.Type.UNKNOWN && option.isEligible;
    }

    /**
     * Returns null whenever the radio group is hidden, so callers treat null as the plain amount
     * case. The type comes from the tag set on the checked button.
     */
    @Nullable
    private PaymentOption3 submitIfValid() {
        return ViewUtils.isVisible(loanAmountRadioGroup) ? findPaymentOption(sourceDropdown.getSelectedItem(),
                destinationDropdown.getSelectedItem(),
                (PaymentOption3.Type) ViewUtils.getTagObject(findViewById(loanAmountRadioGroup.getCheckedRadioButtonId()))
        ) : null;
    }

    /**
     * Hides every recipient-detail view, used when the destination needs no member information.
     */
    private void updateRestrictedFields() {
        hideMemberFields();
        ViewUtils.setVisible(recipientNameInput, false);
        ViewUtils.setVisible(accountTypeGroup, false);
        ViewUtils.setVisible(shareOrLoanIdInput, false);

        ViewUtils.setVisible(idFormatText, false);
    }

    private void hideMemberFields() {
        ViewUtils.setVisible(payeeDropdown, false);
        ViewUtils.setVisible(accountNumberInput, false);
        ViewUtils.setVisible(lastNameInput, false);
        ViewUtils.setVisible(saveMemberCheckBox, false);
    }

    /**
     * A non-bank source decides on its own. Otherwise a non-bank destination decides. Two bank
     * accounts must both allow it. Example: bank source that does not allow it with a member
     * destination that does gives true.
     */
    private boolean canSchedulePayment() {
        TransferPoint source = sourceDropdown.getSelectedItem();
        TransferPoint destination = destinationDropdown.getSelectedItem();

        if (source == null || destination == null) return false;

        if (source.transferPointType != Type.BANK_ACCOUNT)
            return source.isScheduledPaymentAllowed();

        if (destination.transferPointType != Type.BANK_ACCOUNT)
            return destination.isScheduledPaymentAllowed();

        return source.isScheduledPaymentAllowed() && destination.isScheduledPaymentAllowed();
    }

    /**
     * true refills and opens the source dropdown for the selected destination, and false does the
     * same for the destination dropdown for the selected source.
     */
    private void reloadDropdownItems(boolean destination) {
        if (destination) {
            sourceDropdown.setItems(dataStore.getSourcePoints(destinationDropdown.getSelectedItem()));
            sourceDropdown.showDialog();
        } else {
            destinationDropdown.setItems(dataStore.getDestinationPoints(sourceDropdown.getSelectedItem()));
            destinationDropdown.showDialog();
        }
    }

    /**
     * Starts a load only when the pair supports payment options and nothing is cached or global
     * yet. The load's success callback calls ActivityState.refresh.
     */
    private void requestPaymentOptions() {
        if (!hasPaymentOptions()) return;
        String source = sourceDropdown.getSelectedItem().id;
        String destination = destinationDropdown.getSelectedItem().id;

        if (dataStore.getPaymentOptions(source, destination) == null)
            dataStore.loadPaymentOptions(source, destination).executeAndGet();
    }

    /**
     * Returns the first option of the given type for the pair, or null when options are not loaded
     * or none match.
     */
    @Nullable
    private PaymentOption3 findPaymentOption(TransferPoint source, TransferPoint destination,
                                             PaymentOption3.Type type) {
        if (dataStore.getPaymentOptions(source.id, destination.id) == null) return null;
        for (PaymentOption3 option : dataStore.getPaymentOptions(source.id, destination.id))
            if (option.type == type) return option;
        return null;
    }

    /**
     * Static, so it keeps no reference to the activity. On success it looks up the current
     * activity through Android.getActivity before reloading the list. The progress run cannot be
     * cancelled and shows no progress.
     */
    private static void runWithRetry(final ResultFuture future, final boolean destination) {
        new ServiceProgressController() {
            @Override protected void execute() { future.await(); }
            @Override protected void onFinally() {
                if (isSucceeded())
                    ((TransferActivity3) Android.getActivity()).reloadDropdownItems(destination);
            }
        }.setCancelable(false)
                .setShowsProgress(false)
                .start();
    }

    /**
     * Runs every check without returning early, so each failing field shows its error at once.
     * Focus is moved to a failing field only when focusOnError is set.
     */
    @Override
    boolean validate(boolean focusOnError) {
        if (!validationEnabled) return true;

        boolean valid = super.validate(focusOnError);

        if (ViewUtils.isVisible(payeeDropdown) && !payeeDropdown.showRequiredError(R.string.msgInvalidRecipient))
            valid = false;

        if (ViewUtils.isVisible(lastNameInput) && !CurrencyFormatUtils.requireInput(lastNameInput,
                Android.getText(R.string.msgEmptyRecipientName))) {
            if (focusOnError)
                lastNameInput.getEditText().requestFocus();
            valid = false;
        }
        if (ViewUtils.isVisible(shareOrLoanIdInput) && !validateIdField()) {
            if (focusOnError)
                shareOrLoanIdInput.getEditText().requestFocus();
            valid = false;
        }
        return valid;
    }

    /**
     * Produces the suffix appended after the account number and kind letter in the transaction
     * name. Example: loan account 12345 with ID 01 gives "PA3:12345L:01", and a blank ID gives
     * "PA3:12345L".
     */
    private String buildSelectionKey(TransferPoint destination) {
        String selectionKey = "";
        if (destination.transferPointType == Type.MEMBER_TO_MEMBER_SHARE && destination.settings.idSelectionMethod == IdSelectionMethod.TYPE) {
            selectionKey = ":" + (accountTypeGroup.getCheckedRadioButtonId() == R.id.checkingRadio ? "CHK" : "SAV");
        } else if (destination.transferPointType == Type.MEMBER_TO_MEMBER_LOAN || destination.transferPointType == Type.MEMBER_TO_MEMBER_SHARE) {
            String id = shareOrLoanIdInput.getText().toString();
            if (StringUtils.isNotBlank(id)) {
                selectionKey = ":" + id;
            }
        }
        return selectionKey;
    }

    /**
     * Derives a transaction name and recipient details from the destination type, then starts
     * TransferConfirmActivity3 with all selections as extras. It expects both sides to be
     * selected.
     */
    @Override
    void submitTransfer() {
        String transactionName;
        MemberToMemberPayee payee = null;
        Account account = null;
        String payeeFirstName = null;
        boolean shouldCreatePayee = false;
        TransferPoint destination = destinationDropdown.getSelectedItem();
        switch (destination.transferPointType) {
            case BANK_ACCOUNT: {
                account = dataStore.getAccount(destinationDropdown.getSelectedItem());
                transactionName = account.selectionName;
                break;
            }
            case MEMBER_TO_MEMBER:
                payee = payeeDropdown.getSelectedItem();
                // A payee is saved only when details were typed by hand, through the sentinel or
                // because there are no saved payees, and the save box is checked.
                shouldCreatePayee =
                        (payee == specifyDetailsPayee || CollectionHelper.isEmptyOrNull(destination.payees))
                                && saveMemberCheckBox.isChecked();

                // The sentinel is mapped to null from here on, so later code sees either a real
                // saved payee or none.
                payee = payee == null || payee == specifyDetailsPayee ? null : payee;

                if (payee != null) {
                    payeeFirstName = payee.payee.verificationName;
                    transactionName = payee.displayName;
                } else {
                    // Manual member details are joined with spaces in the order last name, account
                    // number, ID.
                    transactionName = TextUtils2.join(" ", new CharSequence[]{lastNameInput.getText().toString(),
                            accountNumberInput.getText().toString(), shareOrLoanIdInput.getText().toString()});
                    payeeFirstName = destination.settings.nameVerificationEnabled ?
                            lastNameInput.getText().toString() : null;
                }
                break;
            case MEMBER_TO_MEMBER_LOAN:
                transactionName = "PA3:" + accountNumberInput.getText().toString() + 'L' + buildSelectionKey(destination);
                payeeFirstName = destination.settings.nameVerificationEnabled ?
                        recipientNameInput.getText().toString() : null;
                break;
            case MEMBER_TO_MEMBER_SHARE:
                transactionName = "PA3:" + accountNumberInput.getText().toString() + 'S' + buildSelectionKey(destination);
                payeeFirstName = destination.settings.nameVerificationEnabled ?
                        recipientNameInput.getText().toString() : null;
                break;
            default:
                transactionName = "";
        }

        // Bank destinations send the Account and its id and no account number or ID. A saved payee
        // supplies its own account and sub-account numbers. The share type is sent only in TYPE
        // mode.
        ActivityNavigator.create()
                .putExtra(TransferExtras.sourceAccountIdKey, sourceDropdown.getSelectedItem().id)
                .putExtra(TransferExtras.destinationIdKey, destination.id)
                .putExtra(TransferExtras.transferTypeKey, destination.transferPointType)
                .putExtra(TransferExtras.fromAccountKey, dataStore.getAccount(sourceDropdown.getSelectedItem()))
                .putExtra(TransferExtras.toAccountKey,
                        destination.transferPointType == Type.BANK_ACCOUNT ? account :
                                destination.transferPointType == Type.MEMBER_TO_MEMBER ? ANOTHER_MEMBER_LABEL :
                                        destination.transferPointType == Type.MEMBER_TO_MEMBER_SHARE ? ANOTHER_SHARE_LABEL :
                                                ANOTHER_LOAN_LABEL)
                .putExtra(TransferExtras.destinationAccountIdKey, account == null ? null : account.id)
                .putExtra(TransferExtras.memberDestinationIdKey, payee == null ? null : payee.id)
                .putExtra(TransferExtras.accountNumberKey, destination.transferPointType == Type.BANK_ACCOUNT ? null : payee == null ?
                        accountNumberInput.getText().toString() : payee.payee.accountNumber)
                .putExtra(TransferExtras.recipientNameKey, payeeFirstName)
                .putExtra(TransferExtras.shareLoanIdKey, destination.transferPointType == Type.BANK_ACCOUNT ? null : payee == null ?
                        shareOrLoanIdInput.getText().toString() : payee.payee.subAccountNumber)
                .putExtra(TransferExtras.shareTypeKey,
                        destination.transferPointType == Type.MEMBER_TO_MEMBER_SHARE && destination.settings.idSelectionMethod == IdSelectionMethod.TYPE ?
                                accountTypeGroup.getCheckedRadioButtonId() == R.id.checkingRadio ? "Checking" : "Savings" : null)
                .putExtra(TransferExtras.savePayeeKey, shouldCreatePayee)
                .putExtra(TransferExtras.destinationNameKey, transactionName)
                .putExtra(TransferExtras.paymentOptionKey, submitIfValid())
                .putExtra(TransferExtras.amountKey, getAmountText())
                .putExtra(TransferExtras.scheduledDateKey, canSchedulePayment() ? scheduledDate : null)
                .putExtra(TransferExtras.memoKey, memoInput.getText().toString())
                .start(TransferConfirmActivity3.class);
    }

    /**
     * With no option, or OTHER_AMOUNT chosen, the typed amount must pass validation. A fixed
     * option supplies its own amount, so any amount error is cleared.
     */
    @Override
    boolean goBack() {
        final PaymentOption3 option = submitIfValid();
        if (option == null || option.type == PaymentOption3.Type.OTHER_AMOUNT) {
            return CurrencyFormatUtils.validateAmountInput(amountInput);
        } else {
            amountInput.setError(null);
            return true;
        }
    }

    /**
     * Requires both selections, destination settings present, and the settings flag enabled. This
     * guards every options request and lookup.
     */
    private boolean hasPaymentOptions() {
        return sourceDropdown.getSelectedItem() != null && destinationDropdown.getSelectedItem() != null &&
                destinationDropdown.getSelectedItem().settings != null &&
                destinationDropdown.getSelectedItem().settings.isPaymentOptionsAvailable;
    }

    /**
     * A visible amount input supplies the typed text. Otherwise the amount of the checked option
     * is used, which needs the radio group shown.
     */
    private String getAmountText() {
        return ViewUtils.isVisible(amountInput) ? amountInput.getAmountText()
                : String.valueOf(submitIfValid().amount);
    }

    private boolean validateIdField() {
        final TransferPoint point = destinationDropdown.getSelectedItem();
        // A blank ID fails for share and loan points that require an ID. Error text is set only for shares using ID.
        if (point != null && (point.transferPointType == Type.MEMBER_TO_MEMBER_SHARE || point.transferPointType == Type.MEMBER_TO_MEMBER_LOAN) &&
                point.settings.idSelectionMethod == IdSelectionMethod.ID &&
                !StringUtils.isNotBlank(shareOrLoanIdInput.getText())) {
            if (point.transferPointType == Type.MEMBER_TO_MEMBER_SHARE && point.settings.idSelectionMethod == IdSelectionMethod.ID)
                shareOrLoanIdInput.setError(Android.getText(R.string.msgEmptyShareID));
            return false;
        }
        // Every other case clears the error and passes, including OptionalId and TYPE modes and
        // member-to-member destinations.
        shareOrLoanIdInput.clearError();
        return true;
    }

    /**
     * Account behind the selected source, or null when no source is selected.
     */
    @Override
    public Account updateAccountMenuItem() {
        return getAccountOf(sourceDropdown);
    }

    /**
     * Account behind the selected destination, or null when none is selected or the point has no
     * account entry.
     */
    @Override
    public Account notifyHeightListeners() {
        return getAccountOf(destinationDropdown);
    }

    private Account getAccountOf(Dropdown<TransferPoint> dropdown) {
        TransferPoint tp = dropdown.getSelectedItem();
        return tp == null ? null : dataStore.getAccount(tp);
    }

    /**
     * Shows each payee by its display name in the payee dropdown.
     */
    @Singleton
    private static class MemberPayeeAdapter
            extends DefaultRenderer<MemberToMemberPayee>
    {
        @Override
        public CharSequence toText(MemberToMemberPayee item) {
            return item.displayName;
        }
    }

    /**
     * Renders TransferPoints in both point dropdowns. Bank accounts are shown through the store's
     * account map, and member kinds through fixed labels.
     */
    @RecordScoped
    private static class TransferPointAdapter extends DefaultRenderer<Object> {

        /**
         * A bank point with no entry in accountsByKey, such as a hidden account, would fail here,
         * because the filter keeps only bank points with visible keys.
         */
        public CharSequence getShortLabel(TransferPoint item) {
            if (item == null) return null;
            switch (item.transferPointType) {
                case BANK_ACCOUNT:
                    return ViewUtils.fromHtml(accountsByKey.get(item.accountKey).shortSelectionName);
                case MEMBER_TO_MEMBER:
                    return ANOTHER_MEMBER_LABEL;
                case MEMBER_TO_MEMBER_SHARE:
                    return ANOTHER_SHARE_LABEL;
                case MEMBER_TO_MEMBER_LOAN:
                    return ANOTHER_LOAN_LABEL;
            }
            return null;
        }

        @Override
        public CharSequence toText(Object item) {
            return getShortLabel((TransferPoint) item);
        }

        /**
         * Same mapping as getShortLabel but with the account's full selection name, and it
         * requires a non-null item.
         */
        public CharSequence getSelectionLabel(TransferPoint item) {
            switch (item.transferPointType) {
                case BANK_ACCOUNT:
                    return ViewUtils.fromHtml(accountsByKey.get(item.accountKey).selectionName);
                case MEMBER_TO_MEMBER:
                    return ANOTHER_MEMBER_LABEL;
                case MEMBER_TO_MEMBER_SHARE:
                    return ANOTHER_SHARE_LABEL;
                case MEMBER_TO_MEMBER_LOAN:
                    return ANOTHER_LOAN_LABEL;
            }
            return null;
        }

        /**
         * Only bank accounts have a second line.
         */
        public CharSequence getDetailsLabel(TransferPoint item) {
            return item.transferPointType == Type.BANK_ACCOUNT ?
                    ViewUtils.fromHtml(accountsByKey.get(item.accountKey).selectionDetails) : null;
        }

        /**
         * Shows the primary member name of a bank account's members. Member-to-member points have
         * none.
         */
        public CharSequence getMembersLabel(TransferPoint item) {
            return item != null && item.transferPointType == Type.BANK_ACCOUNT ?
                    CurrencyFormatUtils.getPrimaryMemberName(accountsByKey.get(item.accountKey).members)
                    : null;
        }

        /**
         * A panel is inflated each time and only shown or hidden, so rows inside and outside the
         * popup keep the same width.
         */
        public View createCheckmarkPanel(TransferPoint item, boolean needCheckmark) {
            View view = ViewListeners.inflateAndPrepareAttached(R.layout.checkmark_panel, null);
            view.setVisibility(needCheckmark ? View.VISIBLE : View.INVISIBLE);
            return view;
        }

        @Override
        public CharSequence getDescription(Object item) {
            return getMembersLabel((TransferPoint) item);
        }

        @Override
        public CharSequence getFirstLine(Object item) {
            return getSelectionLabel((TransferPoint) item);
        }

        @Override
        public CharSequence getSecondLine(Object item) {
            return getDetailsLabel((TransferPoint) item);
        }

        @Override
        public View getAccessoryView(Object item, boolean isInPopup) {
            // The checkmark panel is visible only for rows inside the popup.
            return createCheckmarkPanel((TransferPoint) item, isInPopup);
        }

        private final Map<String, Account> accountsByKey;

        /**
         * Takes the store's account map itself, so the labels use the same visible accounts that
         * the eligibility filter uses.
         */
        @Inject
        private TransferPointAdapter(TransferDataStore store) {
            this.accountsByKey = store.accountsByKey;
        }
    }

    /**
     * Caches point lists keyed by the id of the opposite selection. The null key holds the root
     * lists from getPoints and is the only key used once finalSet is true.
     */
    @RecordScoped
    private static class TransferDataStore {
        Map<String, Collection<TransferPoint>> sourcePoints = new HashMap<>();
        Map<String, Collection<TransferPoint>> destinationPoints = new HashMap<>();

        /**
         * One loader per opposite id is created lazily and reused, so a failed load keeps its
         * error until it is invalidated.
         */
        final Map<String, VoidTask> destinationLoaders = new HashMap<>();
        final Map<String, VoidTask> sourceLoaders = new HashMap<>();
        /**
         * Both maps are keyed by (source id, destination id). They are used only when no global
         * option list came with the points.
         */
        DoubleKeyMap<String, String, List<PaymentOption3>> paymentOptionsCache = new DoubleKeyMap<>();
        DoubleKeyMap<String, String, VoidTask> paymentOptionsLoaders = new DoubleKeyMap<>();

        @Inject
        TransferService2 api;
        /**
         * Copied from the points response. When true, every list lookup uses the null key and
         * getSourceLoader always returns rootLoader.
         */
        boolean finalSet;

        final Set<String> visibleAccountKeys = new HashSet<>();
        final Map<String, Account> accountsByKey = new HashMap<>();


        /**
         * First load. It fetches every point, keeps the eligible ones, and picks up any payment
         * options sent with the points.
         */
        final VoidTask rootLoader = new VoidTask() {
            List<TransferPoint> sourcePoints;
            List<TransferPoint> destinationPoints;
            TransferPointsResponse response;
            List<PaymentOption3> paymentOptions;

            @Override
            protected void doRun() {
                response = api.getPoints();

                sourcePoints = CollectionHelper.filter(response.sourceTransferPoints, eligibilityFilter);
                destinationPoints = CollectionHelper.filter(response.destinationTransferPoints, eligibilityFilter);

                // the first transfer point that carries payment options provides them for all pairs
                for (TransferPoint transferPoint : ListUtils.union(response.sourceTransferPoints,
                        response.destinationTransferPoints)) {
                    // Unfiltered points are searched, so an ineligible point can still supply the
                    // global option list.
                    if (transferPoint.settings != null &&
                            CollectionUtils.isNotEmpty(transferPoint.settings.paymentOptions)) {
                        paymentOptions = transferPoint.settings.paymentOptions;
                        break;
                    }
                }
            }

            @Override
            protected void onSuccessCallback() {
                finalSet = response.isFinalSet;
                TransferDataStore.this.sourcePoints.put(null, sourcePoints);
                TransferDataStore.this.destinationPoints.put(null, destinationPoints);
                // A global list already present is kept. Once set, it serves every
                // source/destination pair.
                if (!TransferDataStore.this.hasPaymentOptions()) {
                    TransferDataStore.this.paymentOptions = paymentOptions;
                }
            }
        };

        final Predicate<TransferPoint> eligibilityFilter = this::isFilterEligible;

        /**
         * Keeps eligible points that are either bank accounts among the non-hidden accounts or any
         * of the three member-to-member kinds. Other types are dropped.
         */
        private boolean isFilterEligible(TransferPoint p) {
            return p.isEligible &&
                    (p.transferPointType == Type.BANK_ACCOUNT && visibleAccountKeys.contains(p.accountKey)
                            || p.transferPointType == Type.MEMBER_TO_MEMBER
                            || p.transferPointType == Type.MEMBER_TO_MEMBER_SHARE
                            || p.transferPointType == Type.MEMBER_TO_MEMBER_LOAN);
        }

        /**
         * Runs before any load, so visibleAccountKeys is filled before the eligibility filter is
         * first used. Hidden accounts are left out of both collections.
         */
        @Inject
        TransferDataStore(AccountsService accounts) {
            for (Account account : accounts.accounts) {
                if (!account.isHidden) {
                    visibleAccountKeys.add(account.key);
                    accountsByKey.put(account.key, account);
                }
            }
        }

        /**
         * A null source uses the root loader. Otherwise the loader fetches destination points for
         * that source id and stores them under it on success.
         */
        VoidTask getDestinationLoader(@Nullable final TransferPoint sourcePoint) {
            if (sourcePoint == null) return rootLoader;
            String sourceId = sourcePoint.id;

            if (!destinationLoaders.containsKey(sourceId)) {
                destinationLoaders.put(sourceId, new VoidTask() {
                    Collection<TransferPoint> points;

                    @Override
                    protected void doRun() {
                        points = CollectionHelper.filter(api.getDestinationPoints(sourceId), eligibilityFilter);
                    }

                    @Override
                    protected void onSuccessCallback() {
                        destinationPoints.put(sourceId, points);
                    }
                });
            }
            return destinationLoaders.get(sourceId);
        }

        /**
         * Like getDestinationLoader, but finalSet also sends every lookup to rootLoader, because
         * the root lists stay in use.
         */
        VoidTask getSourceLoader(@Nullable final TransferPoint destinationPoint) {
            if (finalSet || destinationPoint == null) return rootLoader;
            String destinationId = destinationPoint.id;

            if (!sourceLoaders.containsKey(destinationId)) {
                sourceLoaders.put(destinationId, new VoidTask() {
                    Collection<TransferPoint> points;

                    @Override
                    protected void doRun() {
                        points = CollectionHelper.filter(api.getSourcePoints(destinationId), eligibilityFilter);
                    }

                    @Override
                    protected void onSuccessCallback() {
                        sourcePoints.put(destinationId, points);
                    }
                });
            }
            return sourceLoaders.get(destinationId);
        }

        boolean hasPaymentOptions() {
            return paymentOptions != null;
        }

        /**
         * A global list wins over the per-pair cache. null means neither is available yet.
         */
        @Nullable
        List<PaymentOption3> getPaymentOptions(String sourceId, String destinationId) {
            return hasPaymentOptions() ? paymentOptions : paymentOptionsCache.get(sourceId, destinationId);
        }

        List<PaymentOption3> paymentOptions;

        /**
         * Returns null when a global list exists. Otherwise it returns one reused loader per pair,
         * whose success callback caches the result and refreshes the screen.
         */
        @Nullable
        VoidTask loadPaymentOptions(final String sourceId, final String destinationId) {
            if (hasPaymentOptions()) return null;
            if (paymentOptionsLoaders.get(sourceId, destinationId) == null) {
                paymentOptionsLoaders.put(sourceId, destinationId, new VoidTask() {
                    @Inject
                    TransferService2 service;
                    List<PaymentOption3> paymentOptions;

                    @Override
                    protected void doRun() {
                        paymentOptions = service.getPaymentOptions(sourceId, destinationId);
                    }

                    @Override
                    protected void onSuccessCallback() {
                        paymentOptionsCache.put(sourceId, destinationId, paymentOptions);
                        ActivityState.refresh();
                    }
                });
            }
            return paymentOptionsLoaders.get(sourceId, destinationId);
        }

        /**
         * The key is null when finalSet is true or no source is selected, which reads the root
         * list.
         */
        Collection<TransferPoint> getDestinationPoints(TransferPoint sourcePoint) {
            return destinationPoints.get((finalSet || sourcePoint == null) ? null : sourcePoint.id);
        }

        Collection<TransferPoint> getSourcePoints(TransferPoint destinationPoint) {
            return sourcePoints.get((finalSet || destinationPoint == null) ? null : destinationPoint.id);
        }

        /**
         * Returns false once the list is cached. Otherwise it starts the loader if needed and
         * returns true while the load is still pending.
         */
        boolean isSourceReady(TransferPoint destinationPoint) {
            if (getSourcePoints(destinationPoint) != null) return false;
            VoidTask sourceLoader = getSourceLoader(destinationPoint);
            if (!sourceLoader.isStarted()) sourceLoader.executeAndGet();
            return sourceLoader.hasPending();
        }

        boolean isDestinationReady(TransferPoint source) {
            if (getDestinationPoints(source) != null) return false;
            VoidTask destinationLoader = getDestinationLoader(source);
            if (!destinationLoader.isStarted()) destinationLoader.executeAndGet();
            return destinationLoader.hasPending();
        }

        /**
         * Reads the error from the same loader that isSourceReady would use, so the error matches
         * the list that did not load.
         */
        Throwable getSourceError(TransferPoint destinationPoint) {
            return getSourceLoader(destinationPoint).getError();
        }

        Throwable getDestinationError(TransferPoint sourcePoint) {
            return getDestinationLoader(sourcePoint).getError();
        }

        /**
         * Looks up the account by the point's account key. The result is null for member-to-member
         * points and for hidden accounts.
         */
        Account getAccount(TransferPoint tp) {
            return accountsByKey.get(tp.accountKey);
        }
    }

    /**
     * Read-only amount display shown instead of the input when a fixed payment option is chosen.
     */
    @InjectView(R.id.nonEditableAmountField) private TextView nonEditableAmountField;
    @InjectView(R.id.nonEditableAmountWrapper) private View nonEditableAmountWrapper;

    @InjectView(R.id.loanAmountRadioGroup3) private RadioGroup loanAmountRadioGroup;

    /**
     * Record-scoped, and injected into this activity and TransferPointAdapter alike.
     */
    @Inject
    private TransferDataStore dataStore;
}
