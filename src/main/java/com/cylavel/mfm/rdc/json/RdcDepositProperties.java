/*
 * Per-account deposit limit, fee, count, hold limit, cut-off time and message, mapped from JSON.
 * Numeric fields are boxed and stay null when absent. Formatted strings default to empty, except
 * holdLimitFormatted, which stays null.
 */
package com.cylavel.mfm.rdc.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.ofx.OfxDate;

public class RdcDepositProperties {
	@JsonProperty("Id")
	public String id = "";

	@JsonProperty("DepositLimit")
	public Double depositLimit;
	@JsonProperty("DepositLimitFormatted")
	public String depositLimitFormatted = "";

	@JsonProperty("Fee")
	public Double fee;
	@JsonProperty("FeeFormatted")
	public String feeFormatted = "";


	@JsonProperty("DepositCount")
	public Integer depositCount;

	@JsonProperty("HoldLimit")
	public Double holdLimit;
	@JsonProperty("HoldLimitFormatted")
	public String holdLimitFormatted;

	@JsonProperty("CutOffTimeUtc")
	public OfxDate cutOffTime;

	@JsonProperty("Message")
	public String message = "";
}
