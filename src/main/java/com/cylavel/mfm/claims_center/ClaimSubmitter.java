/*
 * Submits the draft's selected transactions and location, and keeps the returned case id until the
 * run succeeds.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;

/**
 * Submits the draft with its selected transactions and the device location. The new case id goes
 * into the draft.
 */
@RecordScoped
public class ClaimSubmitter extends ClaimsTask {
	private String caseId;

	@Override
	protected void doRun() {
		caseId = service.submitDraft(draft.draftId, draft.getTransactionIds(), draft.location).claimDraft.id;
	}

	@Override
	protected void onSuccessCallback() {
		// A failed or cancelled run leaves the draft's earlier caseId unchanged.
		draft.caseId = caseId;
	}
}
