/*
 * Posts draft.getTransactionIds() to the draft; nothing is copied back, so only success or error
 * matters.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;

/**
 * Saves the selected transactions in the draft.
 */
@RecordScoped
public class DraftSubmitter extends ClaimsTask {

	@Override
	protected void doRun() {
		service.saveTransactions(draft.draftId, draft.getTransactionIds());
	}
}
