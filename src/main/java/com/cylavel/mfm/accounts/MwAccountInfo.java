/*
 * Public-field data holder for one account's details: Jackson maps the JSON keys "Available" and
 * "Ledger" to the two balance strings, and @Keep preserves the class from code shrinking.
 */
package com.cylavel.mfm.accounts;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class MwAccountInfo {

    public String id;

    public String bankId;
    public String isHistoryDownloadSupported;
    @JsonProperty("Available")
    public String availableBalance;
    @JsonProperty("Ledger")
    public String ledgerBalance;
    public String selectionDisplayName;
    public String selectionDisplayNameLine2;
    public String displayName;
    public String displayNameLine2;

    public String accountType;
    public String balancesShowOrder;
    public String isPreferredAcc;
}
