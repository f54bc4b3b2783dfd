/*
 * Base screen that shows one account's description, with an icon that swaps for a progress bar
 * while a subclass reports an update in progress. Once the inherited status is ready, it reads the
 * account id and fallback error text from the extras and lets the subclass show its details. On
 * first creation it also starts a background balance reload, unless the transaction failed. Each
 * view refresh redraws the account line and reports a balance-load error through the shared
 * accounts loader.
 */
package com.cylavel.mfm.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.BackgroundTask;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;
import javax.inject.Provider;

import roboguice.inject.InjectView;

public abstract class AccountStatusActivity extends StatusActivity {

	/**
	 * Extras key for the account id; onStatusReady casts the value to String, so callers must
	 * store a String under it.
	 */
	public static final String accountIdKey = LangUtils.uniqueKey();

	public static final String errorMessageKey = LangUtils.uniqueKey();

	@InjectView(R.id.accountProgressBar)
	private View progressBar;

	@InjectView(R.id.accountIcon)
	private ImageView accountIcon;

	@Inject
    protected AccountsService accountManager;

	@InjectView(R.id.account)
	protected TextView accountView;

	protected String accountId;

	private CharSequence errorText;


	protected AccountStatusActivity(UiRegion from, ActivityOptions options, Class<? extends MfmActivity> into, int contentLayoutId) {
		super(from, options, into, contentLayoutId);
	}

	@Override
	protected final void onStatusReady() {
		accountId = (String) getExtra(accountIdKey);
		errorText = (CharSequence) getExtra(errorMessageKey);

		showAccountDetails();

		// The reload starts only on the first creation, so later creations skip it, and never when
		// the inherited transactionStatus is FAILED.
		if(isFirstCreate() && transactionStatus != TransactionStatus.FAILED)
			new BalanceRefreshTask().start();
	}

	protected abstract void showAccountDetails();

	protected abstract boolean isUpdating();

	/**
	 * Returns the formatted account description, or the error text from the extras when
	 * accountManager finds no account for accountId.
	 */
	protected CharSequence goBack() {
		Account account = accountManager.findAccountById(accountId);
		return account == null ? errorText : AccountFormatUtils.getDescription(account);
	}

	@Override
	protected void onRefreshViews() {
		boolean updating = isUpdating();

		accountView.setText(goBack());
		// The icon and the progress bar are driven by the same flag, so exactly one of them is
		// visible.
		ViewUtils.setVisible(accountIcon, !updating);
		ViewUtils.setVisible(progressBar, updating);

		showErrorResource(accountManager.accountsLoader, R.string.msgCouldNotUpdateBalances);
	}

	private static class BalanceRefreshTask extends BackgroundTask {

        @Inject
        AccountsService accountManager;

		@Inject
		Provider<Activity> activityProvider;

		@Override
		protected void execute() {
			// short delay before reloading the balances
			LangUtils.sleep(500L);

			accountManager.accountsLoader.executeAndGet();
		}
	}
}
