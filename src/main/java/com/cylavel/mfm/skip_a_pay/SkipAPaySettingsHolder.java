/*
 * Caches the member's skip-a-pay settings. It fetches them in doRun and then copies them into
 * stable collections in onSuccessCallback. Callers read eligibleAccounts and feeAccounts, which
 * are read-only views over the backing collections, so they reflect each reload.
 */
package com.cylavel.mfm.skip_a_pay;

import com.cylavel.common.android.VoidTask;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.skip_a_pay.json.EligibleAccount;
import com.cylavel.mfm.skip_a_pay.json.FeeAccount;
import com.cylavel.mfm.skip_a_pay.json.SkipAPaySettingsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@MemberScoped
public class SkipAPaySettingsHolder extends VoidTask {
	String notEligiblePageUrl;
	boolean nightMode;

	@Inject private SkipAPayService service;

	private SkipAPaySettingsResponse response;

	private boolean loaded;

	/**
	 * LinkedHashMap keeps the server's order. When an id repeats, the later account replaces the
	 * earlier one but keeps the first one's position.
	 */
	private Map<String, EligibleAccount> eligibleAccountsById = new LinkedHashMap<>();
	public final Map<String, EligibleAccount> eligibleAccounts = Collections.unmodifiableMap(eligibleAccountsById);

	private List<FeeAccount> feeAccountList = new ArrayList<>();
	final List<FeeAccount> feeAccounts = Collections.unmodifiableList(feeAccountList);

	/**
	 * Returns true only when this call started a load.
	 */
	public boolean ensureLoaded() {
		if (!loaded) {
			executeAndGet();
			return true;
		}
		return false;
	}

	/**
	 * Clears only the flag. The old data stays readable until the next successful load replaces
	 * it.
	 */
	public void invalidate() {
		loaded = false;
	}

	public boolean isLoaded() { return loaded; }

	@Override
	protected void doRun() {
		response = service.fetchSettings();
	}

	@Override
	protected void onSuccessCallback() {
		eligibleAccountsById.clear();
		for (EligibleAccount account : response.eligibleAccounts) {
			eligibleAccountsById.put(account.id, account);
		}

		feeAccountList.clear();
		feeAccountList.addAll(response.feeAccounts);

		notEligiblePageUrl = response.notEligiblePageUrl;
		nightMode = response.isNightMode;

		// Set only after a successful load, so a failed fetch leaves loaded false and the next
		// ensureLoaded tries again.
		loaded = true;
	}
}
