/*
 * Request body for a skip: the loan account, the account charged the fee, and the fee amount.
 */
package com.cylavel.mfm.skip_a_pay.json;

import androidx.annotation.Keep;

import java.math.BigDecimal;

@Keep
public class SkipAPayRequest {
	public String accountId;
	public String feeAccountId;
	public BigDecimal fee;

	public SkipAPayRequest() {
	}

	public SkipAPayRequest(String accountId, String feeAccountId, BigDecimal fee) {
		this.accountId = accountId;
		this.feeAccountId = feeAccountId;
		this.fee = fee;
	}
}
