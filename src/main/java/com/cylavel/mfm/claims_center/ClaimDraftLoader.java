/*
 * Fetches the draft by its id and, on success, rebuilds the draft's transactions list and its id
 * map from the returned claim transactions.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.claims_center.json.ClaimDraftTransaction;
import com.cylavel.mfm.claims_center.json.ClaimTransactionClaim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the draft's transactions with their disputed amounts for review. The selection is left as
 * it is.
 */
@RecordScoped
public class ClaimDraftLoader extends ClaimsTask {
	private List<ClaimTransactionClaim> transactions;

	public boolean isLoaded() {
		return isCompleted();
	}

	@Override
	protected void doRun() {
		transactions = service.getDraft(draft.draftId).claim.transactions;
	}

	@Override
	protected void onSuccessCallback() {
		List<ClaimDraftTransaction> list = new ArrayList<>();
		Map<String, ClaimTransactionClaim> byId = new HashMap<>();
		// A null list from the server leaves both collections empty rather than null.
		if (transactions != null) {
			for (ClaimTransactionClaim transaction : transactions) {
				list.add(transaction);
				// With a repeated id, both entries go into the list, but the map keeps only the
				// later one.
				byId.put(transaction.id, transaction);
			}
		}
		draft.transactions = list;
		draft.transactionsById = byId;
	}
}
