/*
 * Posts draft.statements under the chosen reason's id; draft.reason and draftId must be set first.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;

/**
 * Saves the draft's statements under its reason.
 */
@RecordScoped
public class StatementsLoader extends ClaimsTask {

	public StatementsLoader getSubmitter() {
		// Returns this task itself, so submitting and loading share one pending state and error.
		return this;
	}

	/**
	 * onSuccess runs on the main thread once the statements are saved.
	 */
	public void submit(Runnable onSuccess) {
		load().then(onSuccess);
	}

	@Override
	protected void doRun() {
		service.saveUserStatements(draft.draftId, draft.reason.id, draft.statements);
	}
}
