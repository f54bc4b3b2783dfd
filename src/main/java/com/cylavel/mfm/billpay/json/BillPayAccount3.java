/*
 * Bill-pay account with its own bpId, type and bpName. setUiFieldsFromAccount copies the display
 * names, balance type and history support from a matching Account, and until then the name getters
 * fall back to bpName.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.AccountType;
import org.apache.commons.lang3.StringUtils;

@Keep
public class BillPayAccount3 extends BillPayAccountBase {
    private String bpName;
    private AccountType  type;
    private String bpId;

    @Override
    public String getBpId(){
        return  bpId;
    }

    @Override
    public  AccountType getType(){
        return   type;
    }

    @Override
    public CharSequence getDisplayName() {
        if (StringUtils.isBlank(displayName)) {
            return bpName;
        }
        return super.getDisplayName();
    }

    /**
     * Only a null or empty name falls back here, unlike the blank check in getDisplayName, so a
     * whitespace-only selection name goes to the base class.
     */
    @Override
    public CharSequence getSelectionDisplayName() {
        if (StringUtils.isEmpty(selectionDisplayName)) {
            return bpName;
        }
        return super.getSelectionDisplayName();
    }

    public void setUiFieldsFromAccount(Account account) {
        this.defaultBalanceType = account.defaultBalanceType;
        this.displayName = account.name;
        this.selectionDisplayName = account.selectionName;
        isHistoryDownloadSupported = account.isTransactionsHistorySupported;
    }
}
