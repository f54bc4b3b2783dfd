/*
 * Fetches the draft's transactions and, on success, fills the draft's list and selection.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.claims_center.json.TransactionsGetResponse;

import java.util.ArrayList;

/**
 * Loads the transactions that can be disputed, and the ones the draft already holds, which become
 * the selection.
 */
@RecordScoped
public class TransactionLoader extends ClaimsTask {
	private TransactionsGetResponse response;

	/**
	 * True while an error is held; restore or reset clears it.
	 */
	public boolean hasFailed() {
		return getError() != null;
	}

	@Override
	protected void doRun() {
		response = service.getTransactions(draft.draftId);
	}

	@Override
	protected void onSuccessCallback() {
		// A null list becomes empty. The selection is replaced only when the server sends ids;
		// otherwise the draft keeps its current selection.
		draft.transactions = response.disputableTransactions == null
				? new ArrayList<>() : response.disputableTransactions;
		if (response.selectedTransactionIds != null) {
			draft.setTransactionIds(response.selectedTransactionIds);
		}
	}
}
