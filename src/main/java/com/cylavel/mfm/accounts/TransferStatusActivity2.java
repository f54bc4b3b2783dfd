/*
 * Sets the from label to the source account's description before the base refresh runs, whereas
 * TransferStatusActivity3 sets it after.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.mfm.util.AccountFormatUtils;

public class TransferStatusActivity2 extends TransferStatusActivity {

    @Override
    protected void onRefreshViews() {
        fromLabel.setText(AccountFormatUtils.getDescription(transferDelegate.findAccountById(accountId2)));
        super.onRefreshViews();
    }
}
