/*
 * Base class for both bill-pay service versions. It holds the settings field that subclasses fill
 * in their refresh tasks, and it implements account lookup as a linear scan over whatever
 * getAccounts returns.
 */
package com.cylavel.mfm.billpay;

import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.mfm.billpay.json.Settings;
import com.cylavel.mfm.iws.Settings2;

import javax.inject.Inject;

public abstract class BillPayServiceBase extends MwRestClient implements BillPayService
{
    @Inject
    protected Settings2 iwsSettings;
    /**
     * Null until a subclass task assigns it.
     */
    protected Settings settings;

    protected BillPayServiceBase()
    {
        super("BillPayService");
    }

    @Override
    public Settings getSettings()
    {
        return settings;
    }

    @Override
    public BillPayAccountBase findAccount(String institutionId, String accountId, AccountType type)
    {
        // Returns the first account whose bankId, bpId and type all match, or null when none does.
        // equals is called on bankId and on getBpId(), so each listed account must have non-null
        // values there.
        for (BillPayAccountBase bpAccount : getAccounts())
        {
            if (bpAccount.bankId.equals(institutionId) &&
                bpAccount.getBpId().equals(accountId) &&
                bpAccount.getType() == type)
            {
                return bpAccount;
            }
        }

        return null;
    }
}
