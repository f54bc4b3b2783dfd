/*
 * Form for entering a loan transfer by hand. It collects the destination account, source loan
 * type, amount, and the other institution's name, department, address, optional phone and account
 * number. On first creation, fields are prefilled from a LoanTransferInfo extra, and the saved
 * account and loan type are selected once their loaders complete. Validation stays silent until
 * Continue sets submitted; from then on, every text change and refresh reruns it without moving
 * focus. Continue validates with focus and, if every check passes, builds a new LoanTransferInfo
 * and opens the confirmation screen.
 */
package com.cylavel.mfm.loan_transfer;

import android.text.Editable;
import android.view.View;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.loan_transfer.json.AccountItem;
import com.cylavel.mfm.loan_transfer.json.LoanTransferInfo;
import com.cylavel.mfm.loan_transfer.json.LoanType;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.SelectableClearableAutoCompleteTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.util.UsaStatesSupportUtils;
import com.cylavel.ofxclmobile.R;
import com.cylavel.common.android.context.ActivityNavigator;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class EnterManuallyActivity extends MfmActivity {
	@InjectView(R.id.account) private AccountItemDropdown accountDropdown;
	@InjectView(R.id.amount) private MoneyFloatingLabelTextInput amountInput;

	@InjectView(R.id.institutionName) private FloatingLabelTextInput institutionName;
	@InjectView(R.id.department) private FloatingLabelTextInput department;
	@InjectView(R.id.street) private FloatingLabelTextInput street;
	@InjectView(R.id.city) private FloatingLabelTextInput city;
	@InjectView(R.id.state) private SelectableClearableAutoCompleteTextInput state2;
	@InjectView(R.id.zip) private FloatingLabelTextInput zip;
	@InjectView(R.id.phone) private FloatingLabelTextInput phone;
	@InjectView(R.id.accountNumber) private FloatingLabelTextInput accountNumber;
	@InjectView(R.id.confirmAccountNumber) private FloatingLabelTextInput confirmAccountNumber;
	@InjectView(R.id.fromAccount) private LoanTypeSpinner fromAccount;

	@InjectView(R.id.continueButton) private View continueButton;

	@Inject
	private Settings2 iws;

	@Inject
	private LoanTransferService loanService;

	/**
	 * Stays false until Continue is first pressed, so no errors appear while the user is still
	 * filling in the form.
	 */
	@RecordManaged
	private boolean submitted;
	/**
	 * The saved account is applied only after the accounts list has loaded, then set to null, so
	 * later refreshes do not override a selection the user has made since.
	 */
	@RecordManaged
	private AccountItem savedAccount;
	@RecordManaged
	private LoanType savedLoanType;

	public EnterManuallyActivity() {
		super(UiRegions.enterManuallyRegion);
	}

	@Override
	protected void updateStateOwner() {
		setContentView(R.layout.lt_enter_manually_activity);

		setTitle(R.string.loanTransferTransferBalanceTitle);
		ViewUtils.setVisible(phone, iws.loanTransfer.phoneEnabled.booleanValue());
		state2.setAutocompleteValues(UsaStatesSupportUtils.STATE_LABELS);

		accountDropdown.equivalence = AccountItem.EQUIVALENCE;
		if (isFirstCreate()) {
			LoanTransferInfo transferInfo = (LoanTransferInfo) getExtra(LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO);

			if (transferInfo != null) {
				amountInput.setText(CurrencyFormatUtils.formatDecimalScale2(transferInfo.amount));
				institutionName.setText(transferInfo.fiName);
				department.setText(transferInfo.department);
				street.setText(transferInfo.streetAddress);
				city.setText(transferInfo.city);
				state2.setText(UsaStatesSupportUtils.withStateName(transferInfo.state));
				zip.setText(transferInfo.zip);
				phone.setText(transferInfo.phone);
				accountNumber.setText(transferInfo.accountNumber);
				// Both number fields get the same prefilled value, so the match check passes for
				// prefilled data.
				confirmAccountNumber.setText(transferInfo.accountNumber);
				savedAccount = transferInfo.accountItem;
				savedLoanType = transferInfo.loanType;
			}
			loanService.accountsLoader.executeAndGet();
			loanService.loanTypesLoader.executeAndGet();
		}
		ViewListeners.addTextWatcher(amountInput.getEditText(), new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				goBack();
			}
		});
		// The phone watcher is added only when the setting enables the phone field, which is the
		// same condition that makes the field visible.
		if (iws.loanTransfer.phoneEnabled) {
			ViewListeners.addTextWatcher(phone.getEditText(), new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					goBack();
				}
			});
		}
		// Each watcher only reruns validate(false), which returns at once until submitted is true.
		for (FloatingLabelTextInput input : new FloatingLabelTextInput[] { institutionName, department, street, state2, city, zip, accountNumber }) {
			ViewListeners.addTextWatcher(input.getEditText(), new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					goBack();
				}
			});
		}
		ViewListeners.addTextWatcher(confirmAccountNumber.getEditText(), new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				goBack();
			}
		});
		ViewListeners.setOnClickListener(continueButton, new Runnable() {
			@Override
			public void run() {
				onContinue();
			}
		});
		ViewListeners.addTextWatcher(zip.getEditText(), TextFormatUtils.CARD_FORMATTER);
	}

	private void onContinue() {
		submitted = true;
		updateAccountMenuItem();
	}

	@Override
	protected void onRefreshViews() {
		accountDropdown.setLoading(loanService.accountsLoader.hasPending());
		showErrorResource(loanService.accountsLoader, R.string.msgLoadAccountError);
		// The list and the saved selection are applied only when the loader has finished and
		// nothing is pending, so a reload in progress does not replace the list.
		if (!loanService.accountsLoader.hasPending() && loanService.accountsLoader.isCompleted()) {
			accountDropdown.setItems(loanService.accountItems);
			if (savedAccount != null) {
				accountDropdown.setSelectedItem(savedAccount);
				savedAccount = null;
			}
		}
		fromAccount.setLoading(loanService.loanTypesLoader.hasPending());
		if (loanService.accountsLoader.getError() == null) {
			showErrorResource(loanService.loanTypesLoader, R.string.msgLoadLoanTypeError);
		}

		if (!loanService.loanTypesLoader.hasPending() && loanService.loanTypesLoader.isCompleted()) {
			fromAccount.setItems(loanService.loanTypes);
			if (savedLoanType != null) {
				fromAccount.setSelectedItem(savedLoanType);
				savedLoanType = null;
			}
		}
		goBack();
	}

	private void goBack() {
		validate(false);
	}

	private boolean validate(boolean shouldScrollAndFocus) {
		// Before the first Continue, every call reports valid and sets no errors.
		if (!submitted) { return true; }
		// All checks run even after one fails, so every invalid field shows its error. With
		// shouldScrollAndFocus, each failing field requests focus in turn, so the last failing
		// field in this order keeps it. For example, if zip and amount both fail, amount ends up
		// focused.
		boolean valid = true;
		AccountItem item = accountDropdown.getSelectedItem();
		if (item == null) {
			accountDropdown.setError(Android.getText(R.string.msgInvalidDestinationAccount));
			valid = false;
		}
		if (fromAccount.getSelectedItem() == null) {
			fromAccount.setError(Android.getText(R.string.msgInvalidSourceAccount));
			valid = false;
		}
		if (!CurrencyFormatUtils.requireFieldInput(confirmAccountNumber)) {
			if (shouldScrollAndFocus) {
				confirmAccountNumber.getEditText().requestFocus();
			}
			valid = false;
		}
		if (!CurrencyFormatUtils.requireFieldInput(accountNumber)) {
			if (shouldScrollAndFocus) {
				accountNumber.getEditText().requestFocus();
			}
			valid = false;
		}
		if (!LangUtils.contentEquals(accountNumber.getText(), confirmAccountNumber.getText())) {
			confirmAccountNumber.setError(Android.getText(R.string.msgAccountNumbersMustBeTheSame));
			valid = false;
		}
		if (!validatePhone()) {
			if (shouldScrollAndFocus) {
				phone.getEditText().requestFocus();
			}
			valid = false;
		}
		if (!CurrencyFormatUtils.validatePostalCode(zip)) {
			if (shouldScrollAndFocus) {
				zip.getEditText().requestFocus();
			}
			valid = false;
		}
		// The state text must map to a known state name. The error is set here when it does not
		// and cleared when it does.
		if (UsaStatesSupportUtils.toStateName(state2.getText()
				.toString()) == null) {
			state2.setError(Android.getText(R.string.msgRequiredField));
			if (shouldScrollAndFocus) {
				state2.requestFocus();
			}
			valid = false;
		} else {
			state2.clearError();
		}
		for (FloatingLabelTextInput input : new FloatingLabelTextInput[] { city, street, department, institutionName }) {
			if (!CurrencyFormatUtils.requireFieldInput(input)) {
				if (shouldScrollAndFocus) {
					input.getEditText()
							.requestFocus();
				}
				valid = false;
			}
		}
		if (!notifyHeightListeners()) {
			if (shouldScrollAndFocus) {
				amountInput.getEditText().requestFocus();
			}
			valid = false;
		}
		return valid;
	}

	private void updateAccountMenuItem() {
		// Stops on any failed check; validate(true) has already moved focus.
		if (!validate(true)) { return; }
		LoanTransferInfo info = new LoanTransferInfo();
		info.accountItem = accountDropdown.getSelectedItem();
		info.amount = amountInput.getAmount();
		info.fiName = institutionName.getText().toString();
		info.department = department.getText().toString();
		info.streetAddress = street.getText().toString();
		info.city = city.getText().toString();
		// Stores the autocomplete's matching value instead of the typed label.
		info.state = state2.getMatchingValue();
		info.zip = zip.getText().toString();
		// The phone is sent only when the setting enables it; otherwise it is null.
		info.phone = iws.loanTransfer.phoneEnabled == true ? phone.getText().toString()
				: null;
		info.accountNumber = accountNumber.getText().toString();
		info.loanType = fromAccount.getSelectedItem();
		ActivityNavigator.startActivity(LoanTransferConfirmActivity.class, LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO, info);
	}

	private boolean notifyHeightListeners() {
		// The amount must first pass the general money check, and only then is it compared with
		// the selected account's available amount. For example, 500.00 against an available 300.00
		// fails with the limit message showing 300.00 as currency.
		boolean valid = CurrencyFormatUtils.validateMoneyInput(amountInput);
		if (valid) {
			AccountItem accountItem = accountDropdown.getSelectedItem();
			if (accountItem != null && amountInput.getAmount()
					.compareTo(accountItem.availableAmount) > 0) {
				amountInput.setError(MfmApp.formatResource(R.string.loanTransferMsgTransferLimitOverdraft, "availableBalanceTransfer", CurrencyFormatUtils
						.formatBigDecimalAsCurrency(accountItem.availableAmount)));
				valid = false;
			}
		}
		return valid;
	}

	private boolean validatePhone() {
		// When the phone is disabled it always passes, which matches the hidden field.
		if (!iws.loanTransfer.phoneEnabled) { return true; }
		boolean valid = true;
		// The field must be filled in, and its text must then be exactly ten characters long. For
		// example, nine digits fails with the wrong-phone error, and any separators typed in count
		// toward the ten.
		if (!CurrencyFormatUtils.requireFieldInput(phone)) {
			valid = false;
		} else if (phone.getText()
				.length() != 10) {
			phone.setError(Android.getText(R.string.loanTransferWrongPhone));
			valid = false;
		}
		return valid;
	}
}
