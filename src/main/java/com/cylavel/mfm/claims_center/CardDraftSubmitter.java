/*
 * Claims task that sends the card status and delivery choices held in the draft to the server
 * under the draft's id; it changes no local state.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;

/**
 * Saves the status and delivery option chosen for each card.
 */
@RecordScoped
public class CardDraftSubmitter extends ClaimsTask {

	@Override
	protected void doRun() {
		// Requires draft.draftId, which ClaimReasonLoader sets.
		service.saveCardOptions(draft.draftId, draft.cardOptions);
	}
}
