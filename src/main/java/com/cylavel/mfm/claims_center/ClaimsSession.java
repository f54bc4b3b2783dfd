/*
 * Posts the draft's contact to the server as one ClaimsTask run; start is only another name for
 * load.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;

/**
 * Saves the draft's contact, with the preferred contact method.
 */
@RecordScoped
public class ClaimsSession extends ClaimsTask {

	public Step start() {
		return load();
	}

	@Override
	protected void doRun() {
		service.saveContact(draft.draftId, draft.contact);
	}
}
