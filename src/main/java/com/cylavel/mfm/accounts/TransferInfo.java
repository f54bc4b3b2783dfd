/*
 * Holds a transfer's id and amount as public fields; @Keep stops code shrinking from removing
 * them.
 */
package com.cylavel.mfm.accounts;

import androidx.annotation.Keep;

@Keep
public class TransferInfo {
	public String transactionId;
	public String amount;
}
