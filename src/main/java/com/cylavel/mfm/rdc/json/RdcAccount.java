/*
 * Deposit account record mapped from JSON. Its string fields default to empty. The account type
 * and deposit properties stay null when the JSON omits them.
 */
package com.cylavel.mfm.rdc.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.accounts.json.AccountType;

public class RdcAccount {

	@JsonProperty("Id")
	public String id = "";
	@JsonProperty("BankId")
	public String bankId = "";
	@JsonProperty("SelectionName")
	public String selectionName = "";
	@JsonProperty("AccountType")
	public AccountType accountType;
	/**
	 * deposit properties for this account.
	 */
	@JsonProperty("RdcProperties")
	public RdcDepositProperties rdcProperties;
}
