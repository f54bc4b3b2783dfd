/*
 * Base for bill-pay responses, adding the isBillPayDown flag to MwResponse.
 */
package com.cylavel.mfm.billpay.json;

import com.cylavel.mfm.MwResponse;

public class BillPayRootMfmmwResponse extends MwResponse {
	public boolean isBillPayDown;
}
