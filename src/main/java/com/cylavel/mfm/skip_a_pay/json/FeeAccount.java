/*
 * Account that can be charged the skip fee, identified by id.
 */
package com.cylavel.mfm.skip_a_pay.json;

import androidx.annotation.Keep;

@Keep
public class FeeAccount {
	public String id;
}
