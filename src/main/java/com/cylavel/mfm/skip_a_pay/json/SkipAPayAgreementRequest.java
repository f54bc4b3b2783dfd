/*
 * Request body that sets the agreement status for one account.
 */
package com.cylavel.mfm.skip_a_pay.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.auth.AgreementStatus;

@Keep
public class SkipAPayAgreementRequest {
	public String accountId;
	public AgreementStatus status;

	/**
	 * The no-argument constructor lets JSON tooling create the object, which has only public
	 * fields.
	 */
	public SkipAPayAgreementRequest() {
	}

	public SkipAPayAgreementRequest(String accountId, AgreementStatus status) {
		this.accountId = accountId;
		this.status = status;
	}
}
