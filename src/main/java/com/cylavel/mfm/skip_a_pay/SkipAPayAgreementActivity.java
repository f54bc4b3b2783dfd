/*
 * Agreement screen for a loan whose skip-a-pay agreement still needs accepting, shown through
 * AbstractAgreementActivity with the agreement's URL. The eligible account is read from the intent
 * on first creation and kept as managed state. Acceptance enqueues the skip-a-pay request, and
 * each refresh hands the activity to SkipAPayController.
 */
package com.cylavel.mfm.skip_a_pay;

import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AbstractAgreementActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.skip_a_pay.json.EligibleAccount;
import com.cylavel.mfm.skip_a_pay.json.SkipAPayRequest;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

public class SkipAPayAgreementActivity extends AbstractAgreementActivity {
    @Inject
    private SkipAPayTask skipAPayService;
    @Inject
    private SkipAPayController agreementService;

    @RecordManaged
    private EligibleAccount eligibleAccount;

    public SkipAPayAgreementActivity() {
        super(UiRegions.skipAPayStatusRegion, R.string.skipAPayAgreementTitle);
    }

    @Override
    protected void updateStateOwner() {
        if (isFirstCreate()) {
            // Read only on first creation; later creations use the managed field.
            eligibleAccount = (EligibleAccount) getExtra(SkipAPayConstants.ELIGIBLE_ACCOUNT_KEY);
        }

        super.updateStateOwner();
    }

    @Override
    protected void onAccepted() {
        // The loan id and fee come from the eligible account, and the fee account comes from the
        // extra passed by the confirm screen.
        skipAPayService.enqueue2(new SkipAPayRequest(eligibleAccount.id, ((Account) getExtra(SkipAPayConstants.EXTRA_FEE_ACCOUNT)).id, eligibleAccount.fee));
    }

    @Override
    protected String getUrl() {
        return eligibleAccount.agreement.url;
    }

    @Override
    protected void onRefreshViews() {
        agreementService.perform(this);
    }
}
