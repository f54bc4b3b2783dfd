/*
 * Fetches one claim by the id in the injected CaseHolder into the public claim field; that id must
 * be set before the task runs.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.claims_center.json.Claim;

import javax.inject.Inject;

/**
 * Loads the case of the screen's case holder.
 */
@RecordScoped
public class CaseLoader extends ClaimsTask {
	@Inject
	CaseHolder caseHolder;

	public Claim claim;

	@Override
	protected void doRun() {
		claim = service.getCase(caseHolder.caseId).claim;
	}
}
