/*
 * Background task that submits a check deposit and keeps the server response in a field for the
 * caller to read after the run. A successful deposit also triggers an accounts reload.
 */
package com.cylavel.mfm.rdc;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.rdc.json.RdcDepositCheck;
import com.cylavel.mfm.rdc.json.RdcDepositResponse;
import com.cylavel.mfm.rdc.json.RdcDepositStatus;

import javax.inject.Inject;

@RecordScoped
public class DepositCheckSubmitter extends BackgroundTask {
	@Inject
	private RdcService service;
	RdcDepositResponse response;

	@Override
	protected void onRun(Object input) {
		submitCheck((RdcDepositCheck) input);
	}

	protected void submitCheck(RdcDepositCheck submit) {
		submit.initialize();
		response = service.submitDeposit(submit);
		// A null response, or any status other than SUCCESS, skips the accounts reload.
		if (response != null && response.status == RdcDepositStatus.SUCCESS) {
			service.accountsLoader.executeAndGet();
		}
	}
}
