/*
 * Bill pay tabs variant that depends on a single refresh task from the version 3 service, started
 * on the first create. A BillpayEnrollmentException from that task opens the account selector with
 * the event details, and the request is tagged REQUEST_ENROLL. Other errors go to
 * BillPayUtils.handleError. Certain results, either from the account selector or from a successful
 * enrollment, run the refresh and the billpay sync again.
 */
package com.cylavel.mfm.billpay;

import android.content.Intent;

import com.cylavel.common.android.context.ActivityNavigator;

import javax.inject.Inject;

public class BillpayTabsActivity3 extends BillpayTabsActivity {
    static final int REQUEST_ENROLL = 275;
    static final int RESULT_ENROLLED = 1002202;

    @Inject
    private BillPayServiceV3 enrollmentService;

    @Override
    protected void updateStateOwner() {
        super.updateStateOwner();
        if (isFirstCreate()) {
            enrollmentService.getRefreshTask().executeAndGet();
        }
    }

    @Override
    protected boolean canShowTabs() {
        return enrollmentService.getRefreshTask().isCompleted();
    }

    @Override
    protected void resolveTabs() {
        final Throwable error = enrollmentService.getRefreshTask().getError();
        // Loading state is shown only when there is no error, and the method returns while the
        // task is still pending. When there is an error, the progress dialog is hidden.
        if (error == null) {
            setLoadingState(enrollmentService.getRefreshTask());
            if (enrollmentService.getRefreshTask().hasPending()) return;
        } else {
            showProgressDialog(false, null);
        }

        if (error != null) {
            if (error instanceof BillpayEnrollmentException) {
                // The error is cleared before the selector opens, so the next refresh does not
                // open it a second time.
                enrollmentService.getRefreshTask().clearError();
                ActivityNavigator.create().putExtra(BillpayAccountSelectorActivity.detailsKey, ((BillpayEnrollmentException) error).eventDetails)
                        .startForResult(BillpayAccountSelectorActivity.class, REQUEST_ENROLL);
            } else BillPayUtils.handleError(enrollmentService.getRefreshTask());
        }
    }

    @Override
    protected void onActivityResultHook(final int requestCode, final int resultCode, final Intent data) {
        // Because && binds tighter than ||, this means one of two things. Either an
        // account-selector result arrived while the refresh is incomplete or with RESULT_RETRY, or
        // an enrollment request ended with RESULT_ENROLLED. For example, REQUEST_ENROLL with any
        // other result code goes to the base handler instead.
        if (requestCode == REQUEST_ACCOUNT_SELECTOR && (!enrollmentService.getRefreshTask().isCompleted() || resultCode == RESULT_RETRY) || requestCode == REQUEST_ENROLL && resultCode == RESULT_ENROLLED) {
            enrollmentService.getRefreshTask().execute();
            ofxMember.billPaySync.execute();
        } else super.onActivityResultHook(requestCode, resultCode, data);
    }
}
