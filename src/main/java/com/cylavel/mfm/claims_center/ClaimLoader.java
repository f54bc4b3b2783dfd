/*
 * Claims task that fetches the joint account members and the preferred contact methods in doRun,
 * then stores both in the draft in onSuccessCallback.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.CodeNamePair;
import com.cylavel.mfm.claims_center.json.ClaimUserInfo;
import com.cylavel.mfm.claims_center.json.ContactMethodType;

import java.util.List;

/**
 * Loads who can be contacted about the claim, the joint account members, and how.
 */
@RecordScoped
public class ClaimLoader extends ClaimsTask {
	private List<ClaimUserInfo> users;
	private List<CodeNamePair<ContactMethodType>> contactMethods;

	/**
	 * Public entry point that starts the task through ClaimsTask.load.
	 */
	public Step start() {
		return load();
	}

	public boolean isSuccessful() {
		// Exposes ClaimsTask's success state to the screens.
		return isSucceeded();
	}

	@Override
	protected void doRun() {
		users = service.getJointAccountMembers().jointAccountMembers;
		contactMethods = service.getContactMethods().preferredContactMethods;
	}

	@Override
	protected void onSuccessCallback() {
		draft.users = users;
		draft.contactMethods = contactMethods;
	}
}
