/*
 * Fetches the member's claims into the public cases field, which stays null until the call
 * returns.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.claims_center.json.Claim;

import java.util.List;

/**
 * Loads the member's cases.
 */
@RecordScoped
public class CasesLoader extends ClaimsTask {
	public List<Claim> cases;

	@Override
	protected void doRun() {
		cases = service.getCases().cases;
	}
}
