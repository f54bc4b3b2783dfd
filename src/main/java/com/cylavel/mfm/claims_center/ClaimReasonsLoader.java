/*
 * Fetches the claim reasons from the Statements endpoint on the executor; only a successful run
 * hands them to the shared draft.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.claims_center.json.ClaimReason;

import java.util.List;

/**
 * Loads the reasons a claim can be made for into the draft.
 */
@RecordScoped
public class ClaimReasonsLoader extends ClaimsTask {
	private List<ClaimReason> reasons;

	@Override
	protected void doRun() {
		reasons = service.getStatements().statements;
	}

	@Override
	protected void onSuccessCallback() {
		// The draft's reasons change only here, so a failed fetch leaves the earlier list in
		// place.
		draft.reasons = reasons;
	}
}
