/*
 * Savings calculator for moving a loan balance. The user picks a loan type and an account and
 * enters amount, interest rate and monthly payment; the screen then shows the new payment and
 * total savings returned by the service. Every text change and selection is fed into
 * CalculationTask, which holds the request and starts a calculation only once all five values are
 * set, delaying changes made while a calculation runs. onRefreshViews redraws the loaded lists,
 * load errors and the result. The transfer button validates account and amount and finishes with
 * RESULT_OK, and back finishes with RESULT_CANCELED; both return a LoanTransferInfo extra.
 */
package com.cylavel.mfm.loan_transfer;

import android.content.Intent;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.NumberParser;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.loan_transfer.json.AccountItem;
import com.cylavel.mfm.loan_transfer.json.LoanTransferInfo;
import com.cylavel.mfm.loan_transfer.json.LoanType;
import com.cylavel.mfm.loan_transfer.json.ProfitItem;
import com.cylavel.mfm.loan_transfer.json.ProfitRequest;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.PrefixedEditText;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class CalculatorActivity extends MfmActivity {
	@InjectView(R.id.spinner_from_account) private LoanTypeSpinner loanTypeSpinner;
	@InjectView(R.id.input_value_amount) private MoneyFloatingLabelTextInput amountInput;
	@InjectView(R.id.input_label_ir) private TextView irLabel;
	@InjectView(R.id.input_value_ir) private PrefixedEditText interestRateInput;
	@InjectView(R.id.accountTransferToDropdown) private AccountItemDropdown accountDropdown;
	@InjectView(R.id.label_new_payment_value) private TextView newPaymentLabel;
	@InjectView(R.id.label_saving_value) private TextView savingsLabel;

	@InjectView(R.id.input_label_payment) private TextView paymentLabel;
	@InjectView(R.id.input_value_payment) private PrefixedEditText paymentInput;
	@InjectView(R.id.label_terms) private Footer termsFooter;
	@InjectView(R.id.button_transfer) private Button transferButton;

	@Inject private Settings2 iws;
	@Inject private LoanTransferService loanService;

	/**
	 * Holds the current request and the last result. A new instance is assigned on first creation.
	 */
	@RecordManaged
	private CalculationTask calculation;

	public CalculatorActivity() {
		super(UiRegions.loanTransferTabsRegion4);
	}

	@Override
	protected void updateStateOwner() {
		setContentView(R.layout.lt_calculator_activity);
		setTitle(R.string.titleSavingsCalculator);
		final CalculatorActivity _theActivity = this;

		ViewListeners.setOnClickListener(transferButton, new Runnable() {
			@Override
			public void run() {
				_theActivity.notifyHeightListeners();
			}
		});
		SimpleTextWatcher listener = new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Reads all three fields on any single change, so the request always reflects the
				// whole current input. setValues ignores calls in which no value differs.
				calculation.setValues(
						NumberParser.toDouble(TextUtils2.toStringOrEmpty(amountInput.getText())),
						NumberParser.toDouble(TextUtils2.toStringOrEmpty(interestRateInput.getText())),
						NumberParser.toDouble(TextUtils2.toStringOrEmpty(paymentInput.getText())));
			}
		};
		for (EditText input : new EditText[] { paymentInput, amountInput
				.getEditText(), interestRateInput }) {
			ViewListeners.addTextWatcher(input, listener);
		}
		// This watcher only clears the amount error once the text is valid. Setting the error is
		// left to updateAccountMenuItem when the user submits.
		ViewListeners.addTextWatcherToLayouts(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String amount = TextUtils2.toStringOrEmpty(amountInput.getText());
				if (CurrencyFormatUtils.isValidAmountFormat(amount) && CurrencyFormatUtils.isAtLeastOneCent(amount)) {
					amountInput.setError(null);
				}
			}
		}, new TextInputLayout[] { amountInput });
		accountDropdown.setOnSelectionChangedListener(item -> _theActivity.onAccountSelected(item));
		MfmApp.substituteDropdown(accountDropdown);
		loanTypeSpinner.setOnSelectionChangedListener(loanType -> _theActivity.onLoanTypeSelected(loanType));
		CurrencyFormatUtils.setFooterTextWithStyle(termsFooter, CurrencyFormatUtils
				.formatLinkText(Android.getString(R.string.labelTransferNote), iws.loanTransfer.termsLink),
				null, R.style.Body1_TextPrimaryOnBackground);
		// Starts the account and loan-type loads once. onRefreshViews shows their items, loading
		// state and errors.
		if (isFirstCreate()) {
			loanService.accountsLoader.executeAndGet();
			loanService.loanTypesLoader.executeAndGet();
			calculation = new CalculationTask();
		}
		ViewCompat
				.setImportantForAccessibility(irLabel, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
		ViewCompat
				.setImportantForAccessibility(paymentLabel, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
		goBack();
	}

	private void notifyHeightListeners() {
		// When validation fails, the screen stays open with the field errors visible.
		if (!updateAccountMenuItem()) { return; }
		finishWith(true);
	}

	private void onAccountSelected(AccountItem item) {
		if (item != null) {
			// The selected item's id becomes part of the request. A null selection is ignored, so
			// the request keeps its previous id.
			calculation.setAccountId(accountDropdown.getSelectedItem().id);
			UserInteractionTracker.trackMenuItem(item);
		}
	}

	private void onLoanTypeSelected(LoanType loanType) {
		calculation.setLoanType(loanTypeSpinner.getSelectedItem());
	}

	@Override
	protected void onRefreshViews() {
		accountDropdown.setItems(loanService.accountItems);
		accountDropdown.setLoading(loanService.accountsLoader.hasPending());
		showErrorResource(loanService.accountsLoader, R.string.msgLoadAccountError);
		loanTypeSpinner.setItems(loanService.loanTypes);
		loanTypeSpinner.setLoading(loanService.loanTypesLoader.hasPending());
		// The loan-type error is shown only when the accounts load has no error, so it is not
		// raised on top of an accounts error.
		if (loanService.accountsLoader.getError() == null) {
			showErrorResource(loanService.loanTypesLoader, R.string.msgLoadLoanTypeError);
		}
		// A completed result takes precedence over an error. An error is shown once: showError
		// clears it, so the refresh after its dialog does not show it again.
		if (calculation.isCompleted()) {
			showProfit(calculation.result);
		} else if (calculation.getError() != null) {
			showError(calculation.getError());
		}
	}

	private void showProfit(ProfitItem item) {
		String newPayment = CurrencyFormatUtils.groupCurrencyDigits(TextUtils2.toPlainString(item.monthlyPayment));
		newPaymentLabel.setText(newPayment);
		// Zero or negative savings show a fixed message instead of an amount.
		if (item.totalSavings > 0.0d) {
			savingsLabel.setText(CurrencyFormatUtils.groupCurrencyDigits(TextUtils2.toPlainString(item.totalSavings)));
		} else {
			savingsLabel.setText(R.string.loanTransferNoSavings);
		}
		newPaymentLabel.setTextColor(Android.getColor(R.color.textPrimaryOnBackground));
		savingsLabel.setTextColor(Android.getColor(R.color.textPrimaryOnBackground));
		// Re-applies the accessibility labels because the value text has just changed.
		goBack();
	}
	private void showError(Throwable error) {
		calculation.clearError();
		// Both values are reset to a formatted zero so a stale result does not stay beside the
		// error dialog.
		String newPayment = CurrencyFormatUtils.groupCurrencyDigits("0");
		newPaymentLabel.setText(newPayment);
		savingsLabel.setText(newPayment);
		DialogBuilder.showError(error, null);
		goBack();
	}

	private void goBack() {
		CurrencyFormatUtils.setLabelAccessibility(R.id.newMontlyPaymentLabel, newPaymentLabel);
		CurrencyFormatUtils.setLabelAccessibility(R.id.totalSavingsLabel, savingsLabel);
	}

	@Override
	protected void handleBackPressedDefault() {
		finishWith(false);
	}

	private boolean updateAccountMenuItem() {
		boolean valid = true;
		AccountItem item = accountDropdown.getSelectedItem();
		if (item == null) {
			accountDropdown.setError(Android.getText(R.string.msgInvalidPayee));
			valid = false;
		}
		String amount = TextUtils2.toStringOrEmpty(amountInput.getText());
		// Both the account and amount checks run even when no account is selected, so every
		// invalid field shows its error at once.
		boolean amountValid = CurrencyFormatUtils.isValidAmountFormat(amount) && CurrencyFormatUtils.isAtLeastOneCent(amount);
		amountInput.setError(amountValid ? null : Android.getText(R.string.loanTransferMsgAmountError));
		return valid && amountValid;
	}

	private void finishWith(boolean resultOk) {
		LoanTransferInfo info = new LoanTransferInfo();
		info.loanType = loanTypeSpinner.getSelectedItem();
		info.accountItem = accountDropdown.getSelectedItem();
		String amount = TextUtils2.toStringOrEmpty(amountInput.getText());
		// An empty amount leaves info.amount unset instead of being parsed.
		if (!amount.isEmpty()) {
			info.amount = NumberParser.parseBigDecimal(amount);
		}
		Intent intent = new Intent();
		ViewUtils.putExtra2(intent, LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO, info);
		// The info is returned on both paths, so the caller receives the current selections even
		// after back is pressed.
		setResult(resultOk ? RESULT_OK
				: RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * Background calculation of profit for the current ProfitRequest. Each setter updates one part
	 * of the request and calls scheduleUpdate only when a value actually changed, so repeated
	 * identical input does not restart the call. doRun stores the service result for
	 * onRefreshViews to display.
	 */
	private static class CalculationTask extends VoidTask {
		ScheduledFuture<?> pendingUpdate;
		ProfitItem result;
		final ProfitRequest request = new ProfitRequest();

		@Inject
		LoanTransferService loanService;

		void setLoanType(LoanType loanType) {
			if (loanType != request.loanType) {
				request.loanType = loanType;
				scheduleUpdate();
			}
		}

		void setValues(double amount, double interestRate, double monthlyPayment) {
			boolean updated = false;
			// Exact double comparison. Re-parsing unchanged text yields the same value, so
			// untouched fields do not count as updates.
			if (amount != request.amount) {
				request.amount = amount;
				updated = true;
			}
			if (interestRate != request.interestRate) {
				request.interestRate = interestRate;
				updated = true;
			}
			if (monthlyPayment != request.monthlyPayment) {
				request.monthlyPayment = monthlyPayment;
				updated = true;
			}
			if (updated) {
				scheduleUpdate();
			}
		}

		void setAccountId(String accountId) {
			// Ids are compared with equals, so a reselected account with the same id does not
			// trigger a new calculation.
			if (!accountId.equals(request.accountId)) {
				request.accountId = accountId;
				scheduleUpdate();
			}
		}

		@Override
		protected void doRun() {
			result = loanService.calculateProfit(request);
		}

		private void scheduleUpdate() {
			// All five inputs must be set. If the amount, rate or payment is zero, or the loan
			// type or account is missing, nothing is sent and the previous result stays on screen.
			if (request.loanType == null
					|| request.amount == 0.0d
					|| request.interestRate == 0.0d
					|| request.monthlyPayment == 0.0d
					|| request.accountId == null) {
				return;
			}

			if (hasPending()) {
				// A calculation is already running: retry it one second after the last change
				if (pendingUpdate != null) {
					// cancel(false) lets a retry that is already running finish but drops one that
					// has not started, so a burst of edits collapses into a single launch.
					pendingUpdate.cancel(false);
				}
				pendingUpdate = MfmApp.scheduledExecutor.schedule(new Runnable() {
					@Override
					public void run() {
						launch();
					}
				}, 1000L, TimeUnit.MILLISECONDS);
			} else {
				// The current activity is fetched when the call is made, and the loading text is
				// shown in both value labels before the calculation executes.
				CalculatorActivity activity = (CalculatorActivity) Android.getActivity();
				activity.newPaymentLabel.setText(R.string.loanTransferLoading);
				activity.savingsLabel.setText(R.string.loanTransferLoading);
				executeAndGet();
			}
		}
	}
}
