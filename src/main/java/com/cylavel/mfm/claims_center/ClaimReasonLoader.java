/*
 * Claims task that posts the draft's current id, possibly null, together with the chosen reason's
 * id, and writes the returned id back into the draft on success.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;

/**
 * Sends the draft's reason. The server creates the draft when it has no id yet and returns the
 * draft id either way.
 */
@RecordScoped
public class ClaimReasonLoader extends ClaimsTask {
	private String draftId;

	@Override
	protected void doRun() {
		// A reason must be chosen first, since its id is read here.
		draftId = service.createDraft(draft.draftId, draft.reason.id).draftId;
	}

	@Override
	protected void onSuccessCallback() {
		draft.draftId = draftId;
	}
}
