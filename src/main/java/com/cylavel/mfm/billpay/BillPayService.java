/*
 * Contract shared by both bill-pay service versions: an account list, a task that refreshes it,
 * the current bill-pay settings, and lookup of one account by institution id, account id and type.
 */
package com.cylavel.mfm.billpay;

import com.cylavel.common.android.VoidTask;
import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.mfm.billpay.json.Settings;

import java.util.List;

public interface BillPayService
{
    List<? extends BillPayAccountBase> getAccounts();

    VoidTask getRefreshTask();

    Settings getSettings();

    BillPayAccountBase findAccount(String institutionId, String accountId, AccountType type);
}
