/*
 * Result screen for a skip-a-pay request, built on StatusActivity, which reads the transaction
 * status from the intent extra under statusKey. onStatusReady fills in the loan, the fee, the fee
 * account and the new due date, picks the UI region from the status, and sets up the
 * another-transaction and retry buttons. After a success on first creation it starts an accounts
 * reload. onRefreshViews then shows spinners on both account rows while the reload runs and
 * rewrites their text once it has finished; for any other status it hands the activity to
 * SkipAPayController.
 */
package com.cylavel.mfm.skip_a_pay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.Extra;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.AccountSelectionAdapter;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.skip_a_pay.json.EligibleAccount;
import com.cylavel.mfm.skip_a_pay.json.SkipAPayRequest;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import org.joda.time.LocalDate;

import roboguice.inject.InjectView;

public class SkipAPayStatusActivity extends StatusActivity {
    @InjectView(R.id.feeAccount)
    private TextView feeAccountView;
    @InjectView(R.id.newDueDate)
    private TextView newDueDateView;
    @InjectView(R.id.newDueDateWrapper)
    private View newDueDateWrapper;
    @Inject
    private SkipAPaySettingsHolder skipAPayService;
    @Inject
    private SkipAPayTask agreementService;
    @Inject
    private SkipAPayController navigator;
    @Inject
    private AccountsService accountManager;
    @Extra(SkipAPayConstants.EXTRA_LOAN_ACCOUNT)
    private Account loanAccount;
    @Extra(SkipAPayConstants.EXTRA_FEE_ACCOUNT)
    private Account feeAccount;
    @InjectView(R.id.backToAccountsButton)
    protected Button backToAccountsButton2;
    @Inject
    private AccountSelectionAdapter accountFormatter;
    @InjectView(R.id.failureMessageContainer)
    private View failureContainer;
    @InjectView(R.id.failureMessageTextView)
    private TextView failureMessageView;

    @InjectView(R.id.loanAccountIcon)
    private View loanAccountIcon;
    @InjectView(R.id.refreshingLoanAccountProgressBar)
    private View loanAccountProgress;
    @InjectView(R.id.feeAccountIcon)
    private View feeAccountIcon;
    @InjectView(R.id.refreshingFeeAccountProgressBar)
    private View feeAccountProgress;


    @InjectView(R.id.loan)
    private TextView loanView;
    @InjectView(R.id.feeAmount)
    private TextView feeAmountView;


    public SkipAPayStatusActivity() {
        super(UiRegions.skipAPayStatusRegion2, new MfmActivity.ActivityOptions().setDrawerArrow(true), SkipAPayActivity.class, R.layout.skip_a_pay_status_activity);
    }

    @Override
    protected void onStatusReady() {
        applyTitle(Android.getString(R.string.skipAPayTitle),
                transactionStatus == TransactionStatus.SUCCESS ?
                        Android.getString(R.string.skipAPaySuccessAccessibilityTitle) :
                        Android.getString(R.string.skipAPayFailedAccessibilityTitle));

        if (isFirstCreate() && transactionStatus == TransactionStatus.SUCCESS) {
            // The reload starts only on the first success, so recreating the screen does not start
            // another one; onRefreshViews picks up its result.
            accountManager.accountsLoader.executeAndGet();
        }

        // Requires the loan to still have an entry in the settings holder's eligibleAccounts.
        EligibleAccount eligibleAccount = skipAPayService.eligibleAccounts.get(loanAccount.id);
        loanView.setText(accountFormatter.toText(loanAccount));
        feeAmountView.setText(CurrencyFormatUtils.groupCurrencyDigits(eligibleAccount.fee.toPlainString()));
        feeAccountView.setText(accountFormatter.toText(feeAccount));
        LocalDate newDueDate = agreementService.newDueDate;
        // A missing due date gives empty text; the wrapper is hidden anyway unless the status is
        // SUCCESS.
        newDueDateView.setText(newDueDate == null ? null : newDueDate.toString(DateFormats.longJodaFormat));
        // Region 2 is used for success and region 3 for any other status.
        setRegion(transactionStatus == TransactionStatus.SUCCESS ?
                UiRegions.skipAPayStatusRegion2 :
                UiRegions.skipAPayStatusRegion3);

        ViewUtils.setVisible(newDueDateWrapper, transactionStatus == TransactionStatus.SUCCESS);
        ViewUtils.setTextOrHideView(failureMessageView, screenName, failureContainer);

        anotherTransactionButton.setText(
                transactionStatus == TransactionStatus.FAILED ?
                        R.string.skipAPayBackToSkipAPayButtonText :
                        R.string.skipAPayAnotherSkipAPayButtonText
        );
        // Example: after a success with only one eligible loan the button is hidden, because no
        // other loan is left to skip; after a failure it always shows.
        ViewUtils.setVisible(anotherTransactionButton, transactionStatus == TransactionStatus.FAILED || skipAPayService.eligibleAccounts.size() > 1);

        ViewListeners.setOnClickListener(anotherTransactionButton, new Runnable() {
            @Override
            public void run() {
                // CLEAR_TOP with targetActivity, the SkipAPayActivity class given to super,
                // returns to that screen and drops the screens above it if it is already on the
                // stack.
                ActivityNavigator.create()
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .start(targetActivity);
            }
        });

        editAndRetryButton.setText(R.string.buttonRetry);
        backToAccountsButton2.setText(R.string.labelToAccountsScreen);
        // Retry is offered only when the status is FAILED and the task's succeeded flag is set.
        ViewUtils.setVisible(editAndRetryButton, transactionStatus == TransactionStatus.FAILED && agreementService.succeeded);
        ViewListeners.setOnClickListener(editAndRetryButton, new Runnable() {
            @Override
            public void run() {
                // Retry looks up the fee again and re-sends the same loan and fee accounts.
                EligibleAccount eligibleAccount = skipAPayService.eligibleAccounts.get(loanAccount.id);
                agreementService.enqueue2(new SkipAPayRequest(loanAccount.id, feeAccount.id, eligibleAccount.fee));
            }
        });

        CurrencyFormatUtils.setLabelAccessibility(R.id.loanLabel, loanView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.feeAmountLabel, feeAmountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.feeAccountLabel, feeAccountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.newDueDateLabel, newDueDateView);
    }

    @Override
    protected void onRefreshViews() {
        if (transactionStatus == TransactionStatus.SUCCESS) {
            // Each account row shows either its spinner or its icon, depending on whether the
            // accounts loader is pending.
            ViewUtils.setVisible(loanAccountProgress, accountManager.accountsLoader.hasPending());
            ViewUtils.setVisible(loanAccountIcon, !accountManager.accountsLoader.hasPending());
            ViewUtils.setVisible(feeAccountProgress, accountManager.accountsLoader.hasPending());
            ViewUtils.setVisible(feeAccountIcon, !accountManager.accountsLoader.hasPending());
            // refreshViews will be called as soon as accounts loader begins, so we need to wait until loading is complete
            if (accountManager.accountsLoader.getCompletionTime() >= getActivityState().startTime) {
                // accounts are properly updated after refresh
                loanView.setText(accountFormatter.toText(accountManager.findAccountById(loanAccount.id)));
                // The fee account text is rebuilt from the reloaded accounts in the same way as
                // the loan text.
                feeAccountView.setText(accountFormatter.toText(accountManager.findAccountById(feeAccount.id)));
                CurrencyFormatUtils.setLabelAccessibility(R.id.loanLabel, loanView);
                CurrencyFormatUtils.setLabelAccessibility(R.id.feeAccountLabel, feeAccountView);
            }
        } else {
            // For any status other than SUCCESS, the controller decides what happens next.
            navigator.perform(this);
        }
    }

    @Override
    protected TransactionStatus getTransactionStatus() {
        // statusKey is inherited from StatusActivity, and the extra is cast straight to
        // TransactionStatus.
        return (TransactionStatus) getExtra(statusKey);
    }
}
