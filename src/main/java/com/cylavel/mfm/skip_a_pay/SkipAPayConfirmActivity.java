/*
 * Confirmation screen that shows the loan, the fee account and the fee passed on from the
 * selection screen. The confirm button either opens the agreement screen, when the loan has an
 * agreement that is not yet accepted, or enqueues the skip-a-pay request on SkipAPayTask straight
 * away. Each refresh hands the activity to SkipAPayController.
 */
package com.cylavel.mfm.skip_a_pay;

import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.AccountSelectionAdapter;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.auth.AgreementStatus;
import com.cylavel.mfm.skip_a_pay.json.EligibleAccount;
import com.cylavel.mfm.skip_a_pay.json.SkipAPayRequest;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import com.cylavel.mfm.util.CurrencyFormatUtils;

import java.math.BigDecimal;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class SkipAPayConfirmActivity extends ConfirmActivity {
    @Inject
    private AccountSelectionAdapter feeAccountRepository;
    @InjectView(R.id.loanAccount)
    private TextView loanAccountView;
    @InjectView(R.id.feeAccount)
    private TextView feeAccountView;
    @InjectView(R.id.feeAmount)
    private TextView feeAmountView;
    @InjectView(R.id.skipAPayConfirmButton)
    private Button confirmButton;
    @Inject
    private SkipAPayTask agreementService;
    @Inject
    private SkipAPaySettingsHolder skipAPayService;
    @Inject
    private SkipAPayController confirmNavigator;

    public SkipAPayConfirmActivity() {
        super(UiRegions.skipAPayConfirmRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentLayout(
                R.layout.skip_a_pay_confirm_activity,
                0,
                R.layout.skip_a_pay_confirm_layout_appbar_collapsing);
        applyTitle(Android.getString(R.string.skipAPayTitle), Android.getString(R.string.skipAPayConfirmAccessibilityTitle));

        final Account loanAccount = (Account) getExtra(SkipAPayConstants.EXTRA_LOAN_ACCOUNT);
        final Account feeAccount = (Account) getExtra(SkipAPayConstants.EXTRA_FEE_ACCOUNT);
        // The fee is read once for display; the click handler looks the eligible account up again
        // at click time.
        BigDecimal fee = skipAPayService.eligibleAccounts.get(loanAccount.id).fee;

        ViewListeners.setOnClickListener(confirmButton, new Runnable() {
            @Override
            public void run() {
                // Taps are ignored while a request is pending, so a second tap cannot queue
                // another request.
                if (agreementService.hasPending()) return;
                EligibleAccount eligibleAccount = skipAPayService.eligibleAccounts.get(loanAccount.id);
                // A null agreement sends the request at once; an agreement in any status other
                // than ACCEPTED routes the user to the agreement screen, which enqueues the
                // request after acceptance.
                if (eligibleAccount.agreement != null && eligibleAccount.agreement.status != AgreementStatus.ACCEPTED) {
                    ActivityNavigator.create()
                            .putExtra(SkipAPayConstants.ELIGIBLE_ACCOUNT_KEY, eligibleAccount)
                            .putExtra(SkipAPayConstants.EXTRA_FEE_ACCOUNT, feeAccount)
                            .putExtra(SkipAPayConstants.EXTRA_LOAN_ACCOUNT, loanAccount)
                            .toIntent(SkipAPayAgreementActivity.class)
                            .go();
                } else {
                    // The fee sent is the one from the settings holder, not a value taken from the
                    // extras.
                    agreementService.enqueue2(new SkipAPayRequest(loanAccount.id, feeAccount.id, eligibleAccount.fee));
                }
            }
        });

        loanAccountView.setText(feeAccountRepository.toText(loanAccount));
        feeAccountView.setText(feeAccountRepository.toText(feeAccount));
        feeAmountView.setText(CurrencyFormatUtils.groupCurrencyDigits(fee.toPlainString()));

        // Each value view is given accessibility from its matching label view.
        CurrencyFormatUtils.setLabelAccessibility(R.id.loanAccountLabel, loanAccountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.feeAccountLabel, feeAccountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.feeAmountLabel, feeAmountView);
    }

    @Override
    protected void onRefreshViews() {
        confirmNavigator.perform(this);
    }
}
