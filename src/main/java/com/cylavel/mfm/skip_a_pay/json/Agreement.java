/*
 * Agreement status for an eligible account and the URL of its document.
 */
package com.cylavel.mfm.skip_a_pay.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.auth.AgreementStatus;

@Keep
public class Agreement {
	public AgreementStatus status;
	public String url;
}
