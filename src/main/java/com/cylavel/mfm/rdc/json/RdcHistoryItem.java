/*
 * One past deposit entry mapped from JSON. When the JSON omits them, text fields default to empty
 * and status defaults to FAILED. acceptedAmount and scanDate, read from ScanDateUtc, stay null
 * instead.
 */
package com.cylavel.mfm.rdc.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.ofx.OfxDate;

public class RdcHistoryItem {

	@JsonProperty("AccountDisplayName")
	public String accountDisplayName = "";
	@JsonProperty("AccountNumber")
	public String accountNumber = "";
	@JsonProperty("ItemId")
	public String itemId = "";
	@JsonProperty("ReviewNote")
	public String reviewNote = "";
	@JsonProperty("Status")
	public TransactionStatus status = TransactionStatus.FAILED;
	@JsonProperty("AcceptedAmount")
	public Double acceptedAmount;
	@JsonProperty("ScanDateUtc")
	public OfxDate scanDate;
}
