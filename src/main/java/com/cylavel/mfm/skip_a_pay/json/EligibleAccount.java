/*
 * One account that can skip a payment, with its fee and agreement.
 */
package com.cylavel.mfm.skip_a_pay.json;

import androidx.annotation.Keep;

import java.math.BigDecimal;

@Keep
public class EligibleAccount {
	public String id;
	public BigDecimal fee;
	public Agreement agreement;
}
