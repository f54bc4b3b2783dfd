/*
 * Settings reply: eligible accounts, fee accounts, the not-eligible page URL and night mode.
 */
package com.cylavel.mfm.skip_a_pay.json;

import com.cylavel.mfm.MwResponse;

import java.util.List;

public class SkipAPaySettingsResponse extends MwResponse {
	public List<EligibleAccount> eligibleAccounts;
	public List<FeeAccount> feeAccounts;
	public String notEligiblePageUrl;
	public boolean isNightMode;
}
