/*
 * Background task that submits one skip-a-pay request. onRun posts it through submit. Success
 * copies the new due date and night-mode flag, then invalidates the accounts loader. Failure
 * records whether the failure came from a server-reported error.
 */
package com.cylavel.mfm.skip_a_pay;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.skip_a_pay.json.SkipAPayRequest;
import com.cylavel.mfm.skip_a_pay.json.SkipAPayResponse;

import javax.inject.Inject;

import org.joda.time.LocalDate;

@MemberScoped
public class SkipAPayTask extends BackgroundTask<SkipAPayRequest> {
	@Inject private SkipAPayService service;
	@Inject private AccountsService accounts;

	LocalDate newDueDate;
	boolean nightMode;
	private boolean valid = true;

	/**
	 * Starts true and is written only in onFailure.
	 */
	boolean succeeded = true;

	@Override
	protected void onFailure(SkipAPayRequest state) {
		recordResult(state);
	}

	private SkipAPayResponse response;

	@Override
	protected void onSuccess(SkipAPayRequest state) {
		apply(state);
	}

	@Override
	protected void onRun(SkipAPayRequest param) {
		submit(param);
	}

	protected void submit(SkipAPayRequest request) {
		// valid is reset on each run, so a previous server error does not carry over.
		valid = true;

		response = service.skipPay(request);

		// A reply whose severity is "Error" counts as a failure, and its message is carried in the
		// thrown exception.
		if ("Error".equals(response.messageSeverity)) {
			valid = false;
			throw new ServiceException(response.message);
		}
	}

	protected void apply(SkipAPayRequest state) {
		newDueDate = response.newDueDate;
		nightMode = response.isNightMode;
		// Marks the account data as stale, so balances reload after the skip.
		accounts.accountsLoader.invalidate();
	}

	protected void recordResult(SkipAPayRequest state) {
		succeeded = valid;
	}
}
