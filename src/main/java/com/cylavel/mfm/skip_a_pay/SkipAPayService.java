/*
 * Member-scoped REST client for the skip-a-pay endpoints. It reads settings, submits a skip
 * request and posts an agreement status. Responses are parsed from JSON into the json package
 * types.
 */
package com.cylavel.mfm.skip_a_pay;

import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.skip_a_pay.json.SkipAPayAgreementRequest;
import com.cylavel.mfm.skip_a_pay.json.SkipAPayRequest;
import com.cylavel.mfm.skip_a_pay.json.SkipAPayResponse;
import com.cylavel.mfm.skip_a_pay.json.SkipAPaySettingsResponse;

import javax.inject.Inject;

@MemberScoped
class SkipAPayService extends MwRestClient {
	@Inject
	private SkipAPayService() {
		super("SkipAPayService");
	}

	/**
	 * The same private sentinel is passed with every request this client makes.
	 */
	private static final Object SERVICE_KEY = new Object();

	SkipAPaySettingsResponse fetchSettings() {
		String json = getText(SERVICE_KEY, "Settings");
		return fromJson(json, SkipAPaySettingsResponse.class);
	}

	SkipAPayResponse skipPay(SkipAPayRequest request) {
		String json = postTextWith(SERVICE_KEY, "SkipPay", toRequestBody(request));
		return fromJson(json, SkipAPayResponse.class);
	}

	void setAgreementStatus(SkipAPayAgreementRequest request) {
		// Only the request matters here, so the response text is discarded.
		postTextWith(SERVICE_KEY, "Agreement/SetStatus", toRequestBody(request));
	}
}
