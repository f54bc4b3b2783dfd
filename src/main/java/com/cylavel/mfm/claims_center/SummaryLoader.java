/*
 * Fetches the draft summary into the public summary field, which the summary screen reads
 * directly.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;

/**
 * Loads the summary of the draft, as HTML text.
 */
@RecordScoped
public class SummaryLoader extends ClaimsTask {
	public String summary;

	@Override
	protected void doRun() {
		summary = service.getSummary(draft.draftId).summary;
	}
}
