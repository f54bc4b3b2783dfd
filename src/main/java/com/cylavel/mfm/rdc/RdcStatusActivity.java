/*
 * Result screen shown after a deposit attempt, built on the shared account-status screen. It reads
 * the amount, memo, message and deposit status from extras packed by buildExtras, then adjusts the
 * title, icon and buttons. A FATAL deposit status changes the title and icon. It also shows
 * back-to-accounts instead of edit-and-retry for a failed transaction.
 */
package com.cylavel.mfm.rdc;

import android.view.View;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.common.R;
import com.cylavel.mfm.rdc.json.RdcDepositStatus;
import com.cylavel.mfm.ui.AccountStatusActivity;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;

public class RdcStatusActivity extends AccountStatusActivity {

	/**
	 * Key under which buildExtras stores the RdcDepositStatus. Readers compare that extra to FATAL
	 * by reference.
	 */
	static final String depositStatusKey = LangUtils.uniqueKey();

	@InjectView(R.id.message)
	private TextView messageView;
	@InjectView(com.cylavel.ofxclmobile.R.id.amount)
	private TextView amountView;
	@InjectView(com.cylavel.ofxclmobile.R.id.memoWrapper)
	private View memoWrapper;
	@InjectView(com.cylavel.ofxclmobile.R.id.memo)
	private TextView memoView;

	public RdcStatusActivity() {
		super(UiRegions.rdcStatusRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true), RdcTabsActivity.class,
				com.cylavel.ofxclmobile.R.layout.rdc_status_activity);
	}

	@Override
	protected void showAccountDetails() {
		applyTitle(Android.getText(com.cylavel.ofxclmobile.R.string.titleMobileDeposit),
				MfmApp.formatResource(com.cylavel.ofxclmobile.R.string.titleMobileDepositAccessibilityStatus, "status", getStatusTitle()));
		String memo = (String) getExtra(RdcConfirmActivity.KEY_MEMO);
		String amount = (String) getExtra(RdcConfirmActivity.KEY_AMOUNT);
		messageView.setText(screenName);
		try {
			// An amount that fails to parse leaves the amount view unset rather than failing the
			// screen.
			amountView.setText(CurrencyFormatUtils.groupCurrencyDigits(CurrencyFormatUtils.truncateToCents(amount)));
		} catch (NumberFormatException e) {
			// ignore
		}
		ViewUtils.setVisible(memoWrapper, StringUtils.isNotBlank(memo));
		// A transaction that did not fail shows back-to-accounts only. A FATAL failure also shows
		// back-to-accounts only. Any other failure shows edit-and-retry only.
		ViewUtils.setVisible(backToAccountsButton, transactionStatus != TransactionStatus.FAILED || getExtra(depositStatusKey) == RdcDepositStatus.FATAL);
		ViewUtils.setVisible(editAndRetryButton, transactionStatus == TransactionStatus.FAILED && getExtra(depositStatusKey) != RdcDepositStatus.FATAL);

		memoView.setText(memo);
		// Another deposit is offered only when the transaction did not fail; otherwise that button
		// is hidden.
		if (transactionStatus != TransactionStatus.FAILED) {
			anotherTransactionButton.setText(com.cylavel.ofxclmobile.R.string.labelAnotherDeposit);
		} else {
			ViewUtils.setVisible(anotherTransactionButton, false);
		}
	}

	@Override
	protected void onRefreshViews() {
		super.onRefreshViews();
		CurrencyFormatUtils.setLabelAccessibility(com.cylavel.ofxclmobile.R.id.FormAccountLabel, accountView);
		CurrencyFormatUtils.setLabelAccessibility(com.cylavel.ofxclmobile.R.id.labelAmount, amountView);
		CurrencyFormatUtils.setLabelAccessibility(com.cylavel.ofxclmobile.R.id.labelMemo, memoView);
	}

	@Override
	protected boolean isUpdating() {
		// The screen counts as updating while the account manager's accounts loader has pending
		// work.
		return accountManager.accountsLoader.hasPending();
	}

	@Override
	protected TransactionStatus getTransactionStatus() {
		// Read straight from the statusKey extra. buildExtras does not set it, so callers must add
		// it to the navigator themselves.
		return (TransactionStatus) getExtra(statusKey);
	}

	@Override
	protected CharSequence getStatusTitle() {
		return getExtra(depositStatusKey) == RdcDepositStatus.FATAL
				? Android.getText(com.cylavel.ofxclmobile.R.string.msgDepositFailureFatal)
				: super.getStatusTitle();
	}

	@Override
	protected void applyStatusStyle() {
		super.applyStatusStyle();
		if (getExtra(depositStatusKey) == RdcDepositStatus.FATAL) {
			appBarStatusIcon.setImageResource(com.cylavel.ofxclmobile.R.drawable.mask_status_failed_fatal);
		}
	}

	/**
	 * Packs the extras this screen reads. The message goes under errorMessageKey and the deposit
	 * status under depositStatusKey.
	 */
	static ActivityNavigator buildExtras(String accountId, CharSequence screenName, String amount, String memo, RdcDepositStatus status) {
		return ActivityNavigator.create().putExtra(accountIdKey, accountId)
				.putExtra(errorMessageKey, screenName)
				.putExtra(RdcConfirmActivity.KEY_AMOUNT, amount)
				.putExtra(RdcConfirmActivity.KEY_MEMO, memo)
				.putExtra(RdcStatusActivity.depositStatusKey, status);
	}
}
