/*
 * Shows the loan payment details of one account. newInstance stores the Account in the fragment's
 * arguments. onLoadData reads it back and reloads the current copy by id from the injected
 * AccountsService. For a CREDITLINE account that has loan details, it fills seven value/wrapper
 * pairs, hiding each wrapper whose value is missing. Any other account has all seven wrappers
 * hidden.
 */
package com.cylavel.mfm.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.accounts.json.LoanDetails;
import com.cylavel.mfm.accounts.json.LoanType;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class AccountDetailsFragment extends RegionFragment {
	/**
	 * Bundle key under which newInstance stores the Account and onLoadData reads it back; both
	 * sides must use this same constant.
	 */
	private static final String ACCOUNT_ARG_KEY = LangUtils.uniqueKey();

	/**
	 * Each detail comes as a pair: the wrapper View is what gets shown or hidden, and the TextView
	 * inside it receives the value.
	 */
	@InjectView(R.id.accountDetailsRegularPaymentWrapper)
	private View regularPaymentWrapper;
	@InjectView(R.id.accountDetailsRegularPaymenField)
	private TextView regularPaymentField;

	@InjectView(R.id.accountDetailsMinimumPaymentWrapper)
	private View minimumPaymentWrapper;
	@InjectView(R.id.accountDetailsMinimumPaymenField)
	private TextView minimumPaymentField;

	@InjectView(R.id.accountDetailsPaymentDueDateWrapper)
	private View dueDateWrapper;
	@InjectView(R.id.accountDetailsPaymenDueDatetField)
	private TextView dueDateField;

	@InjectView(R.id.accountDetailsLastStatementBalanceWrapper)
	private View lastStatementBalanceWrapper;
	@InjectView(R.id.accountDetailsLastStatementBalanceField)
	private TextView lastStatementBalanceField;

	@InjectView(R.id.accountDetailsLastStatementDateWrapper)
	private View lastStatementDateWrapper;
	@InjectView(R.id.accountDetailsLastStatementDateField)
	private TextView lastStatementDateField;

	@InjectView(R.id.accountDetailsOverdueAmountWrapper)
	private View overdueAmountWrapper;
	@InjectView(R.id.overdueAmountLabel)
	private TextView overdueAmountLabel;
	@InjectView(R.id.accountDetailsOverdueAmountField)
	private TextView overdueAmountField;

	@InjectView(R.id.accountDetailsPayoffAmountWrapper)
	private View payoffAmountWrapper;
	@InjectView(R.id.accountDetailsPayoffAmountField)
	private TextView payoffAmountField;

	/**
	 * Supplies the up-to-date Account, because the copy kept in the arguments may be stale.
	 */
	@Inject
	private AccountsService detailsRepository;

	/**
	 * Fragments are built through this factory so the Account travels in the arguments; onLoadData
	 * fails if the arguments lack it.
	 */
	public static AccountDetailsFragment newInstance(Account anAccount) {
		AccountDetailsFragment theFragment = new AccountDetailsFragment();
		Bundle theArgs = new Bundle();
		ViewUtils.putBundleExtra(theArgs, ACCOUNT_ARG_KEY, anAccount);
		theFragment.setArguments(theArgs);
		return theFragment;
	}

	public AccountDetailsFragment() {
		// Fixes the layout and the UI region this fragment is shown in.
		super(R.layout.account_details_fragment, UiRegions.accountRootRegion2);
	}

	@Override
	protected void onLoadData() {
		Account account = ViewUtils.getBundleExtra(getArguments(), ACCOUNT_ARG_KEY);
		// Only the id of the argument Account is used; all fields shown come from the repository's
		// copy. If the lookup returns null, the next line throws.
		account = detailsRepository.findAccountById(account.id);
		LoanDetails theDetails = account.loanDetails;
		// Loan rows make sense only for a credit line with details, so every other case hides all
		// seven rows and returns early.
		if ((account.type != AccountType.CREDITLINE) || (theDetails == null)) {
			ViewUtils.setVisible(regularPaymentWrapper, false);
			ViewUtils.setVisible(minimumPaymentWrapper, false);
			ViewUtils.setVisible(dueDateWrapper, false);
			ViewUtils.setVisible(overdueAmountWrapper, false);
			ViewUtils.setVisible(payoffAmountWrapper, false);
			ViewUtils.setVisible(lastStatementBalanceWrapper, false);
			ViewUtils.setVisible(lastStatementDateWrapper, false);
			return;
		}
		// The text is set even when the row ends up hidden; only the visibility depends on the
		// loan type.
		regularPaymentField.setText(theDetails.dueAmountFormatted);
		// Regular payment shows only for close-end loans with a non-blank due amount; the minimum
		// payment below is its open-end counterpart.
		ViewUtils.setVisible(regularPaymentWrapper, LoanType.isCloseEnd(theDetails.loanType) &&
				StringUtils.isNotBlank(theDetails.dueAmountFormatted)
		);
		minimumPaymentField.setText(theDetails.minAmountFormatted);
		ViewUtils.setVisible(minimumPaymentWrapper,
				LoanType.isOpenEnd(theDetails.loanType) &&
						StringUtils.isNotBlank(theDetails.minAmountFormatted)
		);
		// A missing due date is passed as null instead of being formatted, so the call receives no
		// value for this row.
		ViewUtils.setTextOrHideView(
				dueDateField,
				theDetails.dueDate == null ? null : DateFormats.longDateFormat.format(theDetails.dueDate),
				dueDateWrapper
		);
		ViewUtils.setTextOrHideView(
				lastStatementBalanceField,
				theDetails.lastStatementBalanceFormatted,
				lastStatementBalanceWrapper
		);
		// Same null guard as for the due date, written with the condition the other way round.
		ViewUtils.setTextOrHideView(
				lastStatementDateField,
				theDetails.lastStatementDate != null ? DateFormats.longDateFormat.format(theDetails.lastStatementDate) : null,
				lastStatementDateWrapper
		);
		ViewUtils.setTextOrHideView(
				overdueAmountField,
				theDetails.overdueAmountFormatted,
				overdueAmountWrapper
		);
		// A positive overdue amount is highlighted
		if ((theDetails.overdueAmount != null) && (theDetails.overdueAmount.compareTo(BigDecimal.ZERO) > 0)) {
			// Value and label both change colour. For example, overdueAmount 12.50 compares
			// greater than ZERO and is highlighted, while 0.00 or a null amount leaves the colours
			// untouched.
			overdueAmountField.setTextColor(Android.getColor(R.color.positiveOverdueAmountColor));
			overdueAmountLabel.setTextColor(Android.getColor(R.color.positiveOverdueAmountColor));
		}
		// The payoff row follows the same set-or-hide rule as the other optional rows.
		ViewUtils.setTextOrHideView(payoffAmountField, theDetails.payoffAmountFormatted, payoffAmountWrapper);
	}

}
