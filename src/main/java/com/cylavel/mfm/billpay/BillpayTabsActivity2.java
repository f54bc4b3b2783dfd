/*
 * Bill pay tabs variant that shows its tabs once a settings task and an accounts task have both
 * completed. Both tasks start on the first create. Each refresh shows progress while either task
 * is pending, then hands errors to BillPayUtils.handleError. The recorded pendingRefresh flag
 * stops that error handling from repeating until an account-selector result clears the flag and
 * restarts any unfinished task.
 */
package com.cylavel.mfm.billpay;

import android.content.Intent;

import com.cylavel.common.system.RecordManaged;

import javax.inject.Inject;

public class BillpayTabsActivity2 extends BillpayTabsActivity {
    @Inject
    private BillPayServiceV2 billpayTabsState;

    /**
     * Set once an error has been handed off, which blocks further error handling in resolveTabs.
     * It is reset only when an account-selector result arrives.
     */
    @RecordManaged
    private boolean pendingRefresh;

    @Override
    protected void updateStateOwner() {
        super.updateStateOwner();
        if (isFirstCreate()) {
            billpayTabsState.settingsTask.execute();
            billpayTabsState.accountsTask.execute();
        }
    }

    @Override
    protected boolean canShowTabs() {
        return billpayTabsState.settingsTask.isCompleted() && billpayTabsState.accountsTask.isCompleted();
    }

    @Override
    protected void resolveTabs() {
        final boolean hasPending = billpayTabsState.settingsTask.hasPending() || billpayTabsState.accountsTask.hasPending();
        showProgressDialog(hasPending, null);
        if (!hasPending && !pendingRefresh) {
            // Settings errors are checked first. If handleError returns true for them, the
            // accounts task is not checked on this pass.
            pendingRefresh = BillPayUtils.handleError(billpayTabsState.settingsTask);
            if (pendingRefresh) {
                return;
            }
            pendingRefresh = BillPayUtils.handleError(billpayTabsState.accountsTask);
        }
    }

    @Override
    protected void onActivityResultHook(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_ACCOUNT_SELECTOR) {
            pendingRefresh = false;
            // Only tasks that have not completed are run again, so a task that already succeeded
            // is not repeated.
            if (!billpayTabsState.settingsTask.isCompleted()) {
                billpayTabsState.settingsTask.execute();
            }
            if (!billpayTabsState.accountsTask.isCompleted()) {
                billpayTabsState.accountsTask.execute();
            }
        } else super.onActivityResultHook(requestCode, resultCode, data);
    }

}
