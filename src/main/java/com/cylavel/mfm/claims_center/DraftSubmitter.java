package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;

/**
 * Saves the selected transactions in the draft.
 */
@RecordScoped
public class DraftSubmitter extends ClaimsTask {

	public boolean isSubmitting() {
		return hasPending();
	}

	/**
	 * A stale error from an earlier visit is not shown again.
	 */
	public void restore() {
		clearError();
	}

	public Step submit() {
		return load();
	}

	@Override
	protected void doRun() {
		service.saveTransactions(draft.draftId, draft.getTransactionIds());
	}
}
