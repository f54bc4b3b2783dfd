/*
 * Shared state for bill-pay accounts, with subclasses supplying the bill-pay id and account type;
 * the name getters parse stored HTML text into a styled CharSequence through ViewUtils.fromHtml.
 */
package com.cylavel.mfm.billpay.json;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.accounts.json.BalanceType;
import org.apache.commons.lang3.StringUtils;

public abstract class BillPayAccountBase {
	public String id;

    /**
     * Holds "0" until something assigns a token.
     */
    public String token = "0" ;

    public Double available;
    public Double ledger;
    public String bankId;

    public boolean isPreferredAcc;
    public BalancesShowOrder balancesShowOrder;
    BalanceType defaultBalanceType;
    protected String displayName;
    private String displayNameLine2;
    protected String selectionDisplayName;
    private String selectionDisplayNameLine2;
    public boolean isHistoryDownloadSupported;

    public abstract String getBpId();
    public abstract AccountType getType();


    /**
     * A non-blank second line is joined with an HTML line break, so "Checking" and "x1234" display
     * as two lines; a blank second line is dropped.
     */
    public CharSequence getDisplayName(){
        String name = this.displayName;
        if (!StringUtils.isBlank(this.displayNameLine2)) {
            name += "<br/>" + this.displayNameLine2;
        }
        return ViewUtils.fromHtml(name);
    }

    public CharSequence getSelectionDisplayName() {
        return ViewUtils.fromHtml(this.selectionDisplayName);
    }

    public CharSequence getSelectionDisplayNameLine2() {
        return ViewUtils.fromHtml(this.selectionDisplayNameLine2);
    }
}
