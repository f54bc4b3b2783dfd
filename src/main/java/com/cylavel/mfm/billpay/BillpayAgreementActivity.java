/*
 * Shows one bill-pay agreement from enrollmentDetails.agreements at a time, starting a new
 * instance of itself for each further agreement. The index comes from an extra: with no extra it
 * is 0, otherwise it is the previous instance's index plus one. Accepting moves to the next
 * agreement, then to registration when enrollment is required, and otherwise runs AcceptHandler.
 * AcceptHandler accepts through BillPayServiceV3 and finishes with result 1002202. That result,
 * under request code 275, is handed up through each chained instance so they all close.
 */
package com.cylavel.mfm.billpay;

import android.content.Intent;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AbstractAgreementActivity;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.DeepLinkRunnable;
import com.cylavel.mfm.auth.AgreementStatus;
import com.cylavel.mfm.billpay.json.BillpayEnrollmentEventDetails;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.BooleanUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class BillpayAgreementActivity extends AbstractAgreementActivity {

    private static final String agreementIndexKey = LangUtils.uniqueKey();

    @Inject
    private AccountRegistry billpayState;

    @Inject
    private MemberCredentials memberSession;

    @Inject
    private DeepLinkRunnable accountNavigator;

    @Inject
    private AcceptHandler acceptHandler;

    @InjectView(R.id.bpHeaderLabel)
    private TextView headerLabel;

    @InjectView(R.id.currentMemberTextField)
    private TextView currentMemberLabel;

    @RecordManaged
    private int agreementIndex;

    @RecordManaged
    private BillpayEnrollmentEventDetails.Agreement currentAgreement;

    /**
     * True only when the single-account extra is Boolean.TRUE; a missing extra gives false.
     */
    @RecordManaged
    private boolean skipAgreement;

    @RecordManaged
    private BillpayEnrollmentEventDetails enrollmentDetails;

    public BillpayAgreementActivity() {
        super(UiRegions.billpayAgreementRegion,
                new ActivityOptions().setAppbarRatio(AppbarRatio.WRAP_CONTENT),
                R.string.titleBillpay,
                R.layout.billpay_common_appbar_pinned
        );
    }

    @Override
    protected void updateStateOwner() {
        if (isFirstCreate()) {
            // Clears any member choice stored by the account selector.
            billpayState.label = null;
            this.enrollmentDetails = (BillpayEnrollmentEventDetails) getExtra(BillpayAccountSelectorActivity.detailsKey);
            this.skipAgreement = BooleanUtils.isTrue((Boolean) getExtra(BillpayAccountSelectorActivity.singleAccountKey));
            Integer agreementIndex = (Integer) getExtra(agreementIndexKey);
            if (agreementIndex != null) {
                // Example: the instance showing index 0 passes 0 on, and the next one shows index
                // 1.
                this.agreementIndex = agreementIndex + 1;
            }
            this.currentAgreement = enrollmentDetails.agreements.get(this.agreementIndex);
        }
        super.updateStateOwner();
        BillpayAccountSelectorActivity.showCurrentMember(currentMemberLabel, billpayState.accountsView, memberSession.accountId);
        headerLabel.setText(currentAgreement.title);
    }

    @Override
    protected void onAccepted() {
        final ActivityNavigator activityNavigator =
                ActivityNavigator.create().putExtra(BillpayAccountSelectorActivity.singleAccountKey, true);
        // With three agreements, indexes 0 and 1 chain to another agreement, and index 2 moves on.
        final boolean nextAgreement = agreementIndex < enrollmentDetails.agreements.size() - 1;
        if (nextAgreement) {
            activityNavigator.putExtra(BillpayAccountSelectorActivity.detailsKey, enrollmentDetails)
                    .putExtra(agreementIndexKey, agreementIndex)
                    .startForResult(BillpayAgreementActivity.class, 275);
        } else if (enrollmentDetails.enrollmentRequired) {
            activityNavigator.startForResult(
                    BillpayRegistrationActivity.class, 275
            );
        } else {
            acceptHandler.executeAndGet();
        }
    }

    @Override
    protected void onDeclined() {
        accountNavigator.run();
    }

    @Override
    protected String getUrl() {
        return currentAgreement.url;
    }

    @Override
    protected void handleBackPressedDefault() {
        // Without the flag, back counts as declining and runs the account navigator.
        if (skipAgreement) {
            super.handleBackPressedDefault();
        } else {
            onDeclined();
        }
    }

    @Override
    protected void onRefreshViews() {
        setLoadingState(acceptHandler);
        // Once the accept task has completed there is no error to show; otherwise handleError is
        // given the task and the infrastructure error message.
        if (acceptHandler.isCompleted()) {
            return;
        }
        BillPayUtils.handleError(acceptHandler, Android.getText(R.string.bpEnrollmentInfrastructureErrorMessage));
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        // Request 274 returning 1002201 also triggers acceptance.
        if (requestCode == 274 && resultCode == 1002201) {
            acceptHandler.executeAndGet();
        } else if (requestCode == 275
                && resultCode == 1002202) {
            setResult(1002202);
            finish();
        }
    }

    @RecordScoped
    static class AcceptHandler extends VoidTask {
        @Inject
        private BillPayServiceV3 billpayService;

        @Inject
        private DeepLinkManager deepLinkHandler;

        @Override
        protected void doRun() {
            billpayService.acceptAgreement(AgreementStatus.ACCEPTED);
        }

        @Override
        protected void onSuccessUiCallback() {
            ViewUtils.showToastResource(R.string.bpSuccessEnrollmentMessage);
            BillpayAgreementActivity activity = (BillpayAgreementActivity) Android.getActivity();
            activity.setResult(1002202);
            activity.finish();
        }
    }

}
