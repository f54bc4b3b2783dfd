/*
 * Drives a transfer form whose destination list holds the member's own accounts plus optional
 * labels for paying another member's share or loan. loadDefaults wires the source and destination
 * dropdowns and the payment radios, and it reads the starting selections from the launch extras.
 * Picking a destination rebuilds the amount area. A loan with pay-off or regular-payment options
 * shows radio choices, and any other destination shows a plain amount field. selectedAccountId and
 * selectedDestination let refreshAccounts reselect items after the lists reload. submitTransfer
 * packs the chosen values into extras and starts TransferConfirmActivity2.
 */
package com.cylavel.mfm.accounts;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.view.ViewCompat;

import com.google.common.base.Equivalence;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.accounts.json.PaymentOption2;
import com.cylavel.mfm.iws.IwsShareAccountSelectionMethod;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import roboguice.inject.InjectView;

/**
 * Transfer screen that also offers transfers to another member's share or loan.
 * @see TransferConfirmActivity2
 */
public class TransferActivity2 extends TransferActivity<Account, Object> {
	/**
	 * Group holding the loan payment radios. It is shown instead of amountInput whenever
	 * validateAmount() is true.
	 */
	@InjectView(R.id.loanAmountRadioGroup2)
	private RadioGroup loanAmountRadioGroup;

	@InjectView(R.id.regularPaymentRadio)
	private RadioButton regularPaymentRadio;

	@InjectView(R.id.payOffAmountRadio)
	private RadioButton payOffAmountRadio;

	@InjectView(R.id.dueImmediatelyAmountRadio)
	private RadioButton dueImmediatelyAmountRadio;

	@InjectView(R.id.otherPaymentRadio)
	private RadioButton otherPaymentRadio;

	/**
	 * Remembered source account ID. refreshAccounts matches it against a fresh account list, so
	 * the selection survives a reload even though the Account objects are new.
	 */
	@RecordManaged
	private String selectedAccountId;
	/**
	 * Either an Account or one of the another-share or another-loan labels. Accounts are looked up
	 * again by ID on refresh, while labels are reused as they are.
	 */
	@RecordManaged
	private Object selectedDestination;

	@SuppressWarnings("ConstantConditions")
	@Override
	void loadDefaults() {
		// Extras are read only on first creation, so a recreated screen keeps the user's selection
		// rather than the one it was launched with. An absent or unknown destination ID gives
		// null.
		if (isFirstCreate()) {
			selectedAccountId = (String) getExtra(AppScreen.ParamKeys.SOURCE_ACCOUNT_ID);
			selectedDestination = findAccountById(accountService.transferDestinationAccounts(), (String) getExtra(AppScreen.ParamKeys.DESTINATION_ACCOUNT_ID));
		}

		sourceDropdown.setAdjusterClass(AccountSelectionAdapter.class);
		destinationDropdown.setAdjusterClass(AccountSelectionAdapter.class);

		sourceDropdown.equivalence = Account.BANKID_ID_TYPE_EQUIVALENCE;

		sourceDropdown.setOnSelectionChangedListener(this::onAccountSelected);

		// Destination items mix Account objects and label objects. Two accounts match by bank ID,
		// ID and type, and everything else falls back to equals. doHash follows the same split so
		// hashing agrees with equivalence.
		destinationDropdown.equivalence = new Equivalence<Object>() {
			@Override
			protected boolean doEquivalent(Object x, Object y) {
				return x instanceof Account && y instanceof Account ? Account.BANKID_ID_TYPE_EQUIVALENCE.equivalent((Account) x, (Account) y) : x.equals(y);
			}

			@Override
			protected int doHash(Object value) {
				return value instanceof Account ? Account.BANKID_ID_TYPE_EQUIVALENCE.hash((Account) value) : value.hashCode();
			}
		};
		destinationDropdown.setOnSelectionChangedListener(this::asAccount);
		ViewUtils.setTextOrHide(fromDetailsView, sourceDropdown.getDisplayText());
		sourceDropdown.setAnnounceSecondLine(true);
		ViewCompat.setImportantForAccessibility(fromDetailsView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

		ViewUtils.setTextOrHide(toDetailsView, destinationDropdown.getDisplayText());
		destinationDropdown.setAnnounceSecondLine(true);
		ViewCompat.setImportantForAccessibility(toDetailsView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

		// Focusing the other-amount field can select the other-payment radio, as selectOtherAmount
		// decides.
		ViewListeners.putOnFocusChangeListener(otherAmountInput.getEditText(), lock, this::selectOtherAmount);
		ViewListeners.setOnClickListener(otherPaymentRadio, this::toggleOtherAmount);
		// Every RadioButton child of the group gets the same check-change listener. Non-radio
		// children such as layout views are skipped.
		Collection<RadioButton> radioButtons = new ArrayList<>();
		for (int i = 0; i < loanAmountRadioGroup.getChildCount(); i++) {
			View child = loanAmountRadioGroup.getChildAt(i);
			if (child instanceof RadioButton) {
				radioButtons.add((RadioButton) child);
			}
		}
		ViewListeners.setOnCheckedChangeListeners(
				this::onLoanRadioCleared,
				radioButtons.toArray(new RadioButton[0]));

		// On first creation the screen reports that no transfer is possible and finishes in three
		// cases: there are no sources, there are no destinations, or the only source is also the
		// whole destination list. For example, one account in both lists with no another-member
		// labels triggers the message.
		if (isFirstCreate()) {
			List<Account> sourceAccounts = accountService.transferSourceAccounts();
			List<Object> destinationAccounts = destinationOptions();
			if(sourceAccounts.isEmpty() || destinationAccounts.isEmpty()
					|| sourceAccounts.size() == 1 && sourceAccounts.equals(destinationAccounts)) {
				MfmApp.showMessageWithAction(Android.getString(R.string.msgTrfNoAccounts), ViewUtils.finishActivityRunnable);
			}
		}
	}

	/**
	 * Source selection stores the ID, refreshes the activity state, records the interaction and
	 * updates the regulation D count for that account.
	 */
	private void onAccountSelected(Account account) {
		saveAccountId(account);
		ActivityState.refresh();
		UserInteractionTracker.trackMenuItem(account);
		showRegDCount(account);
	}

	/**
	 * Destination selection also calls onSubmitClicked, which rebuilds the payment radios and
	 * amount fields for the newly chosen destination.
	 */
	private void asAccount(Object selection) {
		updateIdHint(selection);
		ActivityState.refresh();
		updateSelectionFields(selection);
		UserInteractionTracker.trackMenuItem(selection);

		onSubmitClicked();
	}

	private void selectOtherAmount() {
		// Acts only when ViewOverride.getPrimaryFlag() is true. It then marks other payment as
		// chosen and clears the preset loan radios.
		if (ViewOverride.getPrimaryFlag()) {
			otherPaymentRadio.setChecked(true);
			loanAmountRadioGroup.clearCheck();
		}
	}

	private void toggleOtherAmount() {
		// Choosing other payment clears the preset radios and moves the keyboard to the
		// other-amount field. Validation runs without moving focus.
		if (otherPaymentRadio.isChecked()) {
			loanAmountRadioGroup.clearCheck();
			ViewUtils.requestFocusAndShowKeyboard(otherAmountInput.getEditText());
			validate(false);
		} else {
			ViewUtils.hideKeyboard();
		}
	}

	private void onLoanRadioCleared() {
		// Runs on every check change but acts only when no radio in the group is checked (ID -1).
		// It then unchecks other payment and returns focus to amountInput.
		if (loanAmountRadioGroup.getCheckedRadioButtonId() == -1) {
			otherPaymentRadio.setChecked(false);
			amountInput.requestFocus();

			validate(false);
		}
	}

	@Override
	protected void refreshAccounts() {
		// Uses the dropdown's current item before the lists are replaced.
		updateSelectionFields(destinationDropdown.getSelectedItem());
		List<Account> sourceAccounts = accountService.transferSourceAccounts();
		sourceDropdown.setItems(sourceAccounts);
		destinationDropdown.setItems(destinationOptions());
		// The selections are resolved against the new lists by ID, and null results leave the
		// dropdown selection untouched. A label destination is passed through as it is.
		Account origin = findAccountById(accountService.transferSourceAccounts(), selectedAccountId);
		Object destination = selectedDestination instanceof Account ?
				findAccountById(accountService.transferDestinationAccounts(), ((Account) selectedDestination).id) :
				selectedDestination;
		if (origin != null) {
			sourceDropdown.setSelectedItem(origin);
		}
		if (destination != null) {
			destinationDropdown.setSelectedItem(destination);
		}
	}

	private boolean isShareOrLoanIdValid() {
		// Checks only a visible field that is blank. A blank ID is accepted only for the
		// another-share label when the share selection method is OPTIONAL_ID. Otherwise the field
		// shows an error that depends on the label and the method returns false. Any other state
		// clears the error.
		if (shareOrLoanIdInput.getVisibility() == View.VISIBLE && !StringUtils.isNotBlank(shareOrLoanIdInput.getText())) {
			if (ANOTHER_SHARE_LABEL.equals(destinationDropdown.getSelectedItem())) {
				if (IwsShareAccountSelectionMethod.OPTIONAL_ID == IwsShareAccountSelectionMethod.getByCaseInsensitiveName(
						iwsService.transfer.anotherAccount.shareSelectionMethod)) {
					// the ID is optional, so an empty field is no error
					shareOrLoanIdInput.clearError();
					return true;
				}
				shareOrLoanIdInput.setError(Android.getText(R.string.msgEmptyShareID));

			} else if (ANOTHER_LOAN_LABEL.equals(destinationDropdown.getSelectedItem())) {
				shareOrLoanIdInput.setError(Android.getText(R.string.msgEmptyLoanID));
			}
			return false;
		} else {
			//clear it
			shareOrLoanIdInput.clearError();
		}
		return true;
	}

	private void saveAccountId(Account account) {
		if (account != null)
			selectedAccountId = account.id;
		ViewUtils.setTextOrHide(fromDetailsView, sourceDropdown.getDisplayText());
	}

	private void updateIdHint(Object selection) {
		if (selection != null)
			selectedDestination = selection;
		ViewUtils.setTextOrHide(toDetailsView, destinationDropdown.getDisplayText());
	}

	private List<Object> destinationOptions() {
		// Copies the account list so the labels can be appended without changing the service's
		// list. The share and loan labels appear only when transfers and another-account transfers
		// are both enabled, each behind its own flag.
		List<Object> destinations = new ArrayList<>(accountService.transferDestinationAccounts());
		if (accountService.isTransferEnabled() && iwsService.transfer.anotherAccount.enabled) {
			if (iwsService.transfer.anotherAccount.shareEnabled) {
				destinations.add(ANOTHER_SHARE_LABEL);
			}
			if (iwsService.transfer.anotherAccount.loanEnabled) {
				destinations.add(ANOTHER_LOAN_LABEL);
			}
		}
		return destinations;
	}

	@Nullable
	private static PaymentOption2 findPaymentOption(Account account, PaymentOption2.Type type) {
		// Returns the first non-null option of the given type, or null when the account, its loan
		// details or its option list is missing or empty.
		if (account != null && account.loanDetails != null && !CollectionHelper.isEmptyOrNull(account.loanDetails.paymentOptions)) {
			for (PaymentOption2 paymentOption : account.loanDetails.paymentOptions) {
				if (paymentOption != null && type == paymentOption.type) {
					return paymentOption;
				}
			}
		}
		return null;
	}

	/**
	 * Returns true, meaning radio mode, when the account from notifyHeightListeners() has a
	 * pay-off or regular-payment option. In every other case, including null and non-loan
	 * accounts, it returns false, meaning the plain amount field.
	 */
	private boolean validateAmount() {
		Account account = notifyHeightListeners();
		if (account != null &&
			    account.loanDetails != null
			    && !CollectionHelper.isEmptyOrNull(account.loanDetails.paymentOptions)
			    && (findPaymentOption(account, PaymentOption2.Type.PAYOFFAMOUNT) != null || findPaymentOption(account, PaymentOption2.Type.REGULARPAYMENT) != null)) {
			//if paymentOptions has only one option, which is OtherAmount, the radio buttons
			//should not be displayed and the amountInput should be displayed instead.
			if (account.loanDetails.paymentOptions.size() == 1 && account.loanDetails.paymentOptions.get(0) != null
					&& PaymentOption2.Type.OTHERAMOUNT == account.loanDetails.paymentOptions.get(0).type) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The default radio follows a fixed precedence. Due-immediately wins and regular payment comes
	 * next, and if neither exists the group is cleared and other payment is checked. The pay-off
	 * radio is shown with its amount but is never preselected.
	 */
	private void onSubmitClicked() {
		boolean validateAmount = validateAmount();

		if (validateAmount) {
			Account account = notifyHeightListeners();
			//if there is a 'payment due immediately' option or 'regular payment' option,
			//select it. Otherwise, select 'other payment amount' option
			boolean isDueImmediate = false;
			PaymentOption2 paymentDueImmediately = findPaymentOption(account, PaymentOption2.Type.PAYMENTDUEIMMEDIATELY);
			isDueImmediate = paymentDueImmediately != null;
			ViewUtils.setVisible(dueImmediatelyAmountRadio, isDueImmediate);
			if (isDueImmediate) {
				dueImmediatelyAmountRadio.setText(
						MfmApp.formatResource(
								R.string.transferDueImmediatelyAmount,
								"dueimmamt", paymentDueImmediately.valueFormatted));
				dueImmediatelyAmountRadio.setChecked(true);
			}

			boolean isRegularPayment = false;
			PaymentOption2 regularPayment = findPaymentOption(account, PaymentOption2.Type.REGULARPAYMENT);
			isRegularPayment = regularPayment != null;
			ViewUtils.setVisible(regularPaymentRadio, isRegularPayment);
			if (isRegularPayment) {
				regularPaymentRadio.setText(
						MfmApp.formatResource(
								R.string.transferRegularPayment,
								"dueamt", regularPayment.valueFormatted));
				if (!isDueImmediate) {
					regularPaymentRadio.setChecked(true);
				}
			}

			boolean isPayOff = false;
			PaymentOption2 payOff = findPaymentOption(account, PaymentOption2.Type.PAYOFFAMOUNT);
			isPayOff = payOff != null;
			ViewUtils.setVisible(payOffAmountRadio, isPayOff);
			if (isPayOff) {
				payOffAmountRadio.setText(
						MfmApp.formatResource(R.string.transferPayOffAmount,
								"payoffamt", payOff.valueFormatted));
			}

			boolean isOtherAmount = false;
			PaymentOption2 otherAmountOption = findPaymentOption(account, PaymentOption2.Type.OTHERAMOUNT);
			isOtherAmount = otherAmountOption != null;
			ViewUtils.setVisible(otherPaymentRadio, isOtherAmount);
			ViewUtils.setVisible(otherAmountInput, isOtherAmount);
			if (!isDueImmediate && !isRegularPayment) {
				//select other amount by default
				loanAmountRadioGroup.clearCheck();
				otherPaymentRadio.setChecked(true);
			}
		}

		// Carries a typed amount across when the mode changes. These checks read each view's
		// visibility before setVisible runs, so they copy only when the mode actually switches.
		// For example, leaving radio mode with other amount 25.00 fills amountInput with 25.00.
		if (!validateAmount && amountInput.getVisibility() != View.VISIBLE && otherPaymentRadio.isChecked() && otherAmountInput.getAmountValue().compareTo(BigDecimal.ZERO) > 0) {
			amountInput.setText(otherAmountInput.getAmountText());
		}
		ViewUtils.setVisible(amountInput, !validateAmount);
		if (validateAmount && loanAmountRadioGroup.getVisibility() != View.VISIBLE && amountInput.getAmountValue().compareTo(BigDecimal.ZERO) > 0) {
			otherAmountInput.setText(amountInput.getAmountText());
			otherPaymentRadio.setChecked(true);
		}
		ViewUtils.setVisible(loanAmountRadioGroup, validateAmount);
	}

	@Nullable
	private static Account findAccountById(Iterable<Account> list, @Nullable String id) {
		if (id == null)
			return null;

		for (Account account : list) {
			if (id.equals(account.id)) {
				return account;
			}
		}
		return null;
	}

	@Override
	boolean validate(boolean resetFocus) {
		// When validation is disabled, the form is treated as valid.
		if (!validationEnabled)
			return true;

		// All checks run even after one fails, so every error is shown at once. With resetFocus,
		// the last failing field requests focus after the others, so the share or loan ID field
		// takes it over the recipient name.
		boolean valid = super.validate(resetFocus);
		if (ViewUtils.isVisible(recipientNameInput)) {
			if (!CurrencyFormatUtils.requireInput(recipientNameInput, Android.getText(R.string.msgEmptyRecipientName))) {
				if (resetFocus) {
					recipientNameInput.getEditText().requestFocus();
				}
				valid = false;
			}
		}
		if (!isShareOrLoanIdValid()) {
			if (resetFocus) {
				shareOrLoanIdInput.getEditText().requestFocus();
			}
			valid = false;
		}
		return valid;
	}

	private String getSelectedAmount() {
		String amount;
		// In radio mode the checked radio picks the option value. No check, or the other-payment
		// radio, falls through to the other-amount text. Outside radio mode amountInput is used.
		if (validateAmount()) {
			Account account = notifyHeightListeners();
			switch (loanAmountRadioGroup.getCheckedRadioButtonId()) {
			case R.id.dueImmediatelyAmountRadio:
				amount = String.valueOf(findPaymentOption(account, PaymentOption2.Type.PAYMENTDUEIMMEDIATELY).value);
				break;
			case R.id.regularPaymentRadio:
				amount = String.valueOf(findPaymentOption(account, PaymentOption2.Type.REGULARPAYMENT).value);
				break;
			case R.id.payOffAmountRadio:
				amount = String.valueOf(findPaymentOption(account, PaymentOption2.Type.PAYOFFAMOUNT).value);
				break;
			default:
				amount = otherAmountInput.getAmountText();
				break;
			}
		} else {
			amount = amountInput.getAmountText();
		}
		return amount;
	}

	@Override
	void submitTransfer() {
		// Blank account number, recipient name and share or loan ID are sent as null. The account
		// type is CHECKING only when checkingRadio is checked, otherwise SAVINGS.
		ActivityNavigator bundle = ActivityNavigator.create()
				.putExtra(TransferExtras.fromAccountKey, sourceDropdown.getSelectedItem())
				.putExtra(TransferExtras.toAccountKey, destinationDropdown.getSelectedItem())
				.putExtra(TransferExtras.amountKey, getSelectedAmount())
				.putExtra(TransferExtras.memoKey, memoInput.getText().toString())
				.putExtra(TransferExtras.accountNumberKey, StringUtils.stripToNull(accountNumberInput.getText().toString()))
				.putExtra(TransferExtras.recipientNameKey, StringUtils.stripToNull(recipientNameInput.getText().toString()))
				.putExtra(TransferExtras.shareLoanIdKey, StringUtils.stripToNull(shareOrLoanIdInput.getText().toString()))
				.putExtra(TransferExtras.accountTypeKey, accountTypeGroup.getCheckedRadioButtonId() == R.id.checkingRadio ? AccountType.CHECKING : AccountType.SAVINGS);
		bundle.start(TransferConfirmActivity2.class);
	}

	@Override
	boolean goBack() {
		// With other payment chosen, leaving depends on the other amount passing validation.
		// Otherwise its stale error is cleared and leaving is allowed.
		if (otherPaymentRadio.isChecked()) {
			return CurrencyFormatUtils.validateAmountInput(otherAmountInput);
		} else {
			otherAmountInput.setError(null);
			return true;
		}
	}
}
