/*
 * Fetches the draft's saved statements and puts them in the draft after a successful run.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.claims_center.json.TransactionStatement;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the statements saved in the draft: per transaction, the disputed amount and the answers
 * to the reason's questions.
 */
@RecordScoped
public class DraftLoader extends ClaimsTask {
	private Map<String, TransactionStatement> statements;

	public boolean isLoaded() {
		return isCompleted();
	}

	@Override
	protected void doRun() {
		statements = service.getUserStatements(draft.draftId).statementOptions;
	}

	@Override
	protected void onSuccessCallback() {
		// A null map from the server becomes an empty one, so after a successful load
		// StatementsLoader and other readers always find a map.
		draft.statements = statements == null ? new HashMap<String, TransactionStatement>() : statements;
	}
}
