/*
 * Abstract base screen for moving money from an item picked in a source dropdown to one picked in
 * a destination dropdown. updateStateOwner builds the form: it hides the another-account fields,
 * makes each dropdown filter out the other's selection, ties every text field to revalidation and
 * wires the submit button. Subclasses supply the defaults, the account lists, the check used when
 * the amount field is hidden, and the submission itself. Validation stays silent until the first
 * submit click; after that each text change and refresh reruns it without moving focus.
 */
package com.cylavel.mfm.accounts;

import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.iws.IwsShareAccountSelectionMethod;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public abstract class TransferActivity<FT, TT> extends MfmActivity {
	/**
	 * Dropdown items equal to any of these three strings are treated as the another-account
	 * choices; the strings are loaded once when the class initialises.
	 */
	static final String ANOTHER_SHARE_LABEL = Android.getString(R.string.labelAnotherShare);
	static final String ANOTHER_LOAN_LABEL = Android.getString(R.string.labelAnotherLoan);
	static final String ANOTHER_MEMBER_LABEL = Android.getString(R.string.transfer_AnotherMember);
	static final Object lock = new Object();

	@InjectView(R.id.footer)
	private Footer footer;

	@InjectView(R.id.submitButton)
	private Button submitButton;

	@InjectView(R.id.regdCountTextView)
	private TextView regdCountView;

	@InjectView(R.id.regdCountDescriptionTextView)
	private TextView regdCountDescriptionView;

	@Inject
	Settings2 iwsService;
	@Inject
	AccountsService accountService;

	@InjectView(R.id.shareOrLoanIdEditText)
	FloatingLabelTextInput shareOrLoanIdInput;
	@InjectView(R.id.accountNumberEditText)
	FloatingLabelTextInput accountNumberInput;
	@InjectView(R.id.accountFromDetailsTextView)
	TextView fromDetailsView;
	@InjectView(R.id.accountToDetailsTextView)
	TextView toDetailsView;

	@InjectView(R.id.chkSavRadioGroup)
	RadioGroup accountTypeGroup;
	@InjectView(R.id.recipientNameEditText)
	FloatingLabelTextInput recipientNameInput;
	@InjectView(R.id.amountEditText)
	MoneyFloatingLabelTextInput amountInput;
	@InjectView(R.id.memoEditText)
	FloatingLabelTextInput memoInput;
	@InjectView(R.id.otherAmount2Field)
	MoneyFloatingLabelTextInput otherAmountInput;

	@InjectView(R.id.fromDropdown)
	Dropdown<FT> sourceDropdown;
	@InjectView(R.id.toDropdown)
	Dropdown<TT> destinationDropdown;

	/**
	 * Stays false until the first submit click, and while it is false validate returns true
	 * without showing errors.
	 */
	@RecordManaged
	boolean validationEnabled;

	public TransferActivity() {
		super(UiRegions.transferRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true));
	}

	@Override
	protected final void updateStateOwner() {
		setContentView(R.layout.transfer_activity);
		setTitle(R.string.titleTransferActivity);

		accountTypeGroup.setVisibility(View.GONE);
		accountNumberInput.setVisibility(View.GONE);
		shareOrLoanIdInput.setVisibility(View.GONE);
		if (iwsService.transfer.anotherAccount.numericIds) {
			shareOrLoanIdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		recipientNameInput.setVisibility(View.GONE);

		// Each dropdown hides the item selected in the other, so one account cannot be both source
		// and destination.
		sourceDropdown.itemFilter = o -> differsFromToSelection(o);
		destinationDropdown.itemFilter = o -> differsFromFromSelection(o);

		ViewListeners.setOnClickListener(submitButton, () -> onSubmitClicked());
		CurrencyFormatUtils.setFooterText(footer, iwsService.appSettings.transfer.footerHtml, iwsService.appSettings.transfer.footerText);
		ViewUtils.setVisible(memoInput, iwsService.transfer.memoEnabled);

		// Any edit in the six inputs reruns validation, which does nothing before the first
		// submit.
		ViewListeners.addTextWatcherToLayouts(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				revalidate();
			}
		}, otherAmountInput, amountInput, accountNumberInput, recipientNameInput, shareOrLoanIdInput, memoInput);

		// Shows the Reg D count for the account currently selected as the source.
		showRegDCount(updateAccountMenuItem());

		loadDefaults();
	}

	/**
	 * When the other dropdown has no selection, equals(null) is false, so every item passes.
	 */
	private boolean differsFromToSelection(Object o) {
		return !o.equals(destinationDropdown.getSelectedItem());
	}

	private boolean differsFromFromSelection(Object o) {
		return !o.equals(sourceDropdown.getSelectedItem());
	}

	abstract void loadDefaults();

	private void onSubmitClicked() {
	    validationEnabled = true;
		submitIfValid();
	}

	/**
	 * Accounts are refreshed first so the revalidation that follows judges the current lists.
	 */
	@Override
	protected final void onRefreshViews() {
		refreshAccounts();
		revalidate();
	}

	/**
	 * A null item matches none of the labels and returns false.
	 */
	static boolean isAnotherAccountOption(Object item) {
		return ANOTHER_SHARE_LABEL.equals(item) || ANOTHER_LOAN_LABEL.equals(item)
				|| ANOTHER_MEMBER_LABEL.equals(item);
	}

	/**
	 * When the feature is off both views are hidden; otherwise they show only when the account is
	 * non-null and has a count, which is formatted into the transferRegDCount string.
	 */
	void showRegDCount(Account account) {
		if (!iwsService.transfer.regDCountEnabled) {
			ViewUtils.setVisible(regdCountView, false);
			ViewUtils.setVisible(regdCountDescriptionView, false);
			return;
		}

		boolean visible = false;

		if (account != null && account.getRegDCount() != null) {
			regdCountView.setText(getString(R.string.transferRegDCount, account.getRegDCount()));
			visible = true;
		}

		ViewUtils.setVisible(regdCountView, visible);
		ViewUtils.setVisible(regdCountDescriptionView, visible);
	}

	/**
	 * A share label gets the optional or required share-id hint depending on the configured
	 * selection method, and a loan label gets the loan hint; the member label keeps whatever hint
	 * was set before.
	 */
	private void updateIdHint(Object item) {
		if (item == null) {
			shareOrLoanIdInput.setVisibility(View.GONE);
		} else if (isAnotherAccountOption(item)) {
			shareOrLoanIdInput.setVisibility(View.VISIBLE);

			if (item.equals(ANOTHER_SHARE_LABEL)) {
				if (IwsShareAccountSelectionMethod.OPTIONAL_ID ==
						IwsShareAccountSelectionMethod.getByCaseInsensitiveName(iwsService.transfer.anotherAccount.shareSelectionMethod)) {
					shareOrLoanIdInput.setHint(Android.getString(R.string.labelShareIdOptional));
				} else {
					shareOrLoanIdInput.setHint(Android.getString(R.string.labelShareId));
				}
			}
			if (item.equals(ANOTHER_LOAN_LABEL)) {
				shareOrLoanIdInput.setHint(Android.getString(R.string.labelLoanId));
			}

			revalidate();
		} else {
			shareOrLoanIdInput.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing when another-account transfers are disabled.
	 */
	void updateSelectionFields(Object item) {
		if (!iwsService.transfer.anotherAccount.enabled) {
			return;
		}

		if (!isAnotherAccountOption(item)) {
			updateIdHint(null);
			accountTypeGroup.setVisibility(View.GONE);
			accountNumberInput.setVisibility(View.GONE);
			recipientNameInput.setVisibility(View.GONE);
		} else {
			// The account number field takes focus only when it turns visible, so picking another
			// option again does not move focus back.
			if (accountNumberInput.getVisibility() != View.VISIBLE) {
				accountNumberInput.setVisibility(View.VISIBLE);
				accountNumberInput.requestFocus();
			}

			if (iwsService.transfer.anotherAccount.recipientNameEnabled) {
				recipientNameInput.setVisibility(View.VISIBLE);
			} else {
				recipientNameInput.setVisibility(View.GONE);
			}

			// For another share, the TYPE method shows the account type group instead of the id
			// field; OPTIONAL_ID and any other method show the id field.
			if (ANOTHER_SHARE_LABEL.equals(item)) {
				switch (IwsShareAccountSelectionMethod
						.getByCaseInsensitiveName(iwsService.transfer.anotherAccount.shareSelectionMethod)) {
				case TYPE:
					updateIdHint(null);
					accountTypeGroup.setVisibility(View.VISIBLE);
					break;
				case OPTIONAL_ID:
				default:
					updateIdHint(item);
					accountTypeGroup.setVisibility(View.GONE);
					break;
				}
			} else {
				updateIdHint(item);
				accountTypeGroup.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns null for items that are not Accounts, such as the label strings.
	 */
	private static Account asAccount(Object item) {
		return item instanceof Account ? (Account) item : null;
	}

	private void revalidate() {
		validate(false);
	}

	/**
	 * Every check runs even after an earlier failure, so all errors show together. With scroll
	 * set, each failing field requests focus in turn, so the last one wins: an invalid amount and
	 * an invalid memo leave the memo focused. Dropdown errors never move focus.
	 */
	boolean validate(boolean scroll) {
	    if ( !validationEnabled ) {
	        return true;
	    }
	    
		boolean valid = true;

		if (!sourceDropdown.showRequiredError(R.string.msgInvalidSourceAccount)) {
			valid = false;
		}

		if (!destinationDropdown.showRequiredError(R.string.msgInvalidDestinationAccount)) {
			valid = false;
		}

		// When the amount field is hidden, the subclass's goBack result decides the amount check.
		if (!validateAmount()) {
			if (scroll) {
				if (ViewUtils.isVisible(amountInput)) {
					amountInput.getEditText().requestFocus();
				} else {
					otherAmountInput.requestFocus();
				}
			}
			valid = false;
		}

		// The account number is required only while its field is visible, i.e. after an
		// another-account option is chosen.
		if (ViewUtils.isVisible(accountNumberInput)) {
			if (!CurrencyFormatUtils
					.requireInput(accountNumberInput, Android.getText(R.string.msgEmptyAccountNumber))) {
				if (scroll) {
					accountNumberInput.getEditText().requestFocus();
				}
				valid = false;
			}
		}

		// When the memo is enabled it must pass both the character pattern and the length pattern.
		if (iwsService.transfer.memoEnabled) {
			if (!CurrencyFormatUtils.validateTwoPatterns(memoInput,
					R.string.transfersMemoValidationCharactersRegex,
					R.string.transfersMemoValidationCharactersErrorMsg,
					R.string.transfersMemoValidationLengthRegex,
					R.string.transfersMemoValidationLengthErrorMsg)) {
				if (scroll) {
					memoInput.getEditText().requestFocus();
				}
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * Submission goes ahead only when validate passes, with failing fields focused.
	 */
	private void submitIfValid() {
		if (!validate(true)) {
			return;
		}

		submitTransfer();
	}

	private boolean validateAmount() {
		if (ViewUtils.isVisible(amountInput)) {
			return CurrencyFormatUtils.validateMoneyInput(amountInput);
		} else {
			return goBack();
		}
	}

	abstract void refreshAccounts();

	abstract boolean goBack();

	abstract void submitTransfer();

	/**
	 * Returns the source selection as an Account, or null when nothing is selected or the item is
	 * not an Account.
	 */
	public Account updateAccountMenuItem() {
		return asAccount(sourceDropdown.getSelectedItem());
	}

	/**
	 * Returns the destination selection as an Account, or null for no selection or a non-Account
	 * item.
	 */
	public Account notifyHeightListeners() {
		return asAccount(destinationDropdown.getSelectedItem());
	}
}
