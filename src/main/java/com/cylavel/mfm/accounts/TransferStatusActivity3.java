/*
 * After the base refresh, fills both labels. From is the selectionName of the account looked up by
 * accountId2. To is the selectionName of the account looked up by accountId for BANK_ACCOUNT
 * transfers, and otherwise the destination name passed under errorMessageKey.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.accounts.json.Type;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

public class TransferStatusActivity3 extends TransferStatusActivity {
    @Override
    protected void onRefreshViews() {
        super.onRefreshViews();
        CurrencyFormatUtils.setLabeledText(R.id.fromAccountLabel, fromLabel, ViewUtils.fromHtml(transferDelegate.findAccountById(accountId2).selectionName));
        CurrencyFormatUtils.setLabeledText(R.id.toAccountLabel, accountView, getExtra(TransferExtras.transferTypeKey) == Type.BANK_ACCOUNT ? ViewUtils.fromHtml(transferDelegate.findAccountById(accountId).selectionName) : ViewUtils.fromHtml(getExtra(errorMessageKey)));
    }
}
