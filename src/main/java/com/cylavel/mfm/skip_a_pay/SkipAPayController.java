/*
 * Runs the screen-side half of a skip-a-pay request. It reads the loan and fee accounts from the
 * launching intent, watches the shared SkipAPayTask, and moves to a night-mode screen or a status
 * screen once the task finishes. perform is meant to be called repeatedly while the activity is
 * shown. Each pass updates the progress indicator and acts only on results that belong to the
 * current visit.
 */
package com.cylavel.mfm.skip_a_pay;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.RuntimeIOException;
import com.cylavel.common.lang.http.NoConnectionException;
import com.cylavel.mfm.NightModeActivity;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

@RecordScoped
class SkipAPayController {
	@Inject private SkipAPayTask task;
	@Inject private SkipAPaySettingsHolder settings;

	@Inject private ActivityState context;

	@Inject
	private SkipAPayController() {
	}

	/**
	 * Injected methods run after field injection, so context is already set here. The two accounts
	 * are read once per record scope and passed on unchanged to the status screen.
	 */
	@Inject
	private void loadExtras() {
		loanAccount = (Account) ViewUtils.getExtra(context.getActivity().getIntent(),
			"com.cylavel.mfm.skip_a_pay.SkipAPayExtras#EXTRA_LOAN_ACCOUNT");
		feeAccount = (Account) ViewUtils.getExtra(context.getActivity().getIntent(),
			"com.cylavel.mfm.skip_a_pay.SkipAPayExtras#EXTRA_FEE_ACCOUNT");
	}

	private Account loanAccount;
	private Account feeAccount;

	/**
	 * Shows progress while the task is pending. A completion time at or after this activity's
	 * start counts as a fresh result. For example, with a start of 1000, a completion at 1200
	 * navigates, while one at 900 comes from an earlier visit and is ignored.
	 */
	void perform(MfmActivity activity) {
		activity.setProgressResource(task.hasPending(), R.string.skipAPayPerformingMessage);

		if (task.getCompletionTime() >= activity.getActivityState().startTime) {
			if (task.nightMode) {
				ActivityNavigator.startActivity(NightModeActivity.class);
			} else {
				showStatus(TransactionStatus.SUCCESS);
			}
		} else {
			if (task.getError() != null) {
				// showStatus reads task.getError() to build the message, so the error is cleared
				// only afterwards. Clearing it stops the next perform call from showing the
				// failure again.
				showStatus(TransactionStatus.FAILED);
				task.clearError();
			}
		}
	}

	private void showStatus(TransactionStatus status) {
		// Marks the cached settings as stale, so the next ensureLoaded fetches them again after
		// the skip.
		settings.invalidate();
		ActivityNavigator.create()
			.putExtra(StatusActivity.statusKey, status)
			.putExtra("com.cylavel.mfm.skip_a_pay.SkipAPayExtras#EXTRA_LOAN_ACCOUNT", loanAccount)
			.putExtra("com.cylavel.mfm.skip_a_pay.SkipAPayExtras#EXTRA_FEE_ACCOUNT", feeAccount)
			.putExtra(StatusActivity.screenNameKey, status == TransactionStatus.FAILED ? errorMessage(task.getError()) : null)
			.toIntent(SkipAPayStatusActivity.class)
			.go();
	}

	/**
	 * A null error fails both instanceof checks, so it gets the default message.
	 */
	private static String errorMessage(Throwable error) {
		if (error instanceof NoConnectionException || error instanceof RuntimeIOException) {
			return Android.getString(R.string.skipAPayNetworkErrorMessage);
		}
		return Android.getString(R.string.skipAPayDefaultErrorMessage);
	}
}
