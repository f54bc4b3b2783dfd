/*
 * Screen where the user picks a loan to skip a payment on and an account to pay the fee from.
 * updateStateOwner wires the dropdowns and buttons and, on first creation, invalidates and reloads
 * the skip-a-pay settings. onRefreshViews then shows progress or error, sends the user to the
 * night-mode or information screen, or fills the loan dropdown with eligible loans known to the
 * accounts service. Choosing a loan rebuilds the list of fee accounts whose available balance
 * covers that loan's fee, and switches the main button between Continue and a jump to the accounts
 * screen. Continue validates the fee choice and starts the confirm screen with both accounts as
 * extras.
 */
package com.cylavel.mfm.skip_a_pay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.NightModeActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.AccountSelectionAdapter;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.menu.AccountsMenuProvider;
import com.cylavel.mfm.skip_a_pay.json.EligibleAccount;
import com.cylavel.mfm.skip_a_pay.json.FeeAccount;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class SkipAPayActivity extends MfmActivity {
    @Inject
    private AccountsMenuProvider menuNavigator;
    @InjectView(R.id.loanDropdown)
    private Dropdown<Account> loanDropdown;
    @InjectView(R.id.loanDetailsTextView)
    private TextView loanDetailsView;
    @InjectView(R.id.accountFeeTextView)
    private TextView feeAccountView;
    @InjectView(R.id.feeDropdown)
    private Dropdown<Account> feeDropdown;
    @InjectView(R.id.feeDetailsTextView)
    private TextView feeDetailsView;
    @InjectView(R.id.skipAPayButton)
    private Button skipAPayButton;
    @InjectView(R.id.noFundsWarningTextView)
    private TextView noFundsWarningView;
    @InjectView(R.id.footer)
    private Footer footer;
    @InjectView(R.id.progressBarAndErrorMessageContainer)
    private View progressContainer;
    @InjectView(R.id.progressBar)
    private ProgressBar progressBar;
    @InjectView(R.id.errorMessageContainer)
    private View errorContainer;
    @InjectView(R.id.backToAccountsButton)
    private Button backToAccountsButton;
    @InjectView(R.id.retryButton)
    private Button retryButton;
    @Inject
    private AccountsService accountManager;
    @Inject
    private SkipAPaySettingsHolder skipAPayService;
    @Inject
    private SkipAPayTask agreementService;
    @Inject
    private Settings2 iwsService;

    /**
     * Set on the first Continue press; from then on every refresh re-runs the fee account check,
     * so the error stays visible.
     */
    @RecordManaged
    private boolean feeAccountInvalid;

    public SkipAPayActivity() {
        super(UiRegions.skipAPayRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true));
    }

    /**
     * Used as the empty-click action of both dropdowns, so tapping an empty dropdown runs the
     * settings load again.
     */
    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            skipAPayService.executeAndGet();
        }
    };

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.skip_a_pay_activity);
        setTitle(R.string.skipAPayTitle);

        loanDropdown.setAdjusterClass(AccountSelectionAdapter.class);
        feeDropdown.setAdjusterClass(AccountSelectionAdapter.class);

        // Initial action; the loan selection listener may later swap it for navigation to the
        // accounts screen.
        ViewListeners.setOnClickListener(skipAPayButton, continueRunnable);

        CurrencyFormatUtils.setFooterText(footer, iwsService.appSettings.skipAPay.footerHtml, iwsService.appSettings.skipAPay.footerText);

        loanDropdown.setOnSelectionChangedListener(new Consumer<Account>() {
            @Override
            public void accept(Account o) {
                // A cleared loan selection leaves the fee label, details and fee list as they
                // were.
                if (o == null) return;
                // The fee is looked up by loan id in eligibleAccounts; loan items come from
                // goBack, so each one has an entry there.
                feeAccountView.setText(MfmApp.formatResource(R.string.skipAPayFeeAmountLabel, "fee",
                        CurrencyFormatUtils.groupCurrencyDigits(skipAPayService.eligibleAccounts.get(o.id).fee.toPlainString())));
                ViewUtils.setTextOrHide(loanDetailsView, loanDropdown.getDisplayText());
                List<Account> feeAccounts = updateAccountMenuItem();
                // No account can cover the fee: the fee dropdown is hidden, the no-funds warning
                // shown, and the button sends the user to the accounts screen instead of
                // continuing.
                if (feeAccounts.isEmpty()) {
                    ViewUtils.setVisible(feeDropdown, false);
                    ViewUtils.setVisible(noFundsWarningView, true);
                    skipAPayButton.setText(R.string.labelToAccountsScreen);
                    ViewListeners.setOnClickListener(skipAPayButton, new Runnable() {
                        @Override
                        public void run() {
                            menuNavigator.navigateTo(menuNavigator.activityClass);
                        }
                    });
                } else {
                    ViewUtils.setVisible(feeDropdown, true);
                    ViewUtils.setVisible(noFundsWarningView, false);
                    skipAPayButton.setText(R.string.buttonContinue);
                    ViewListeners.setOnClickListener(skipAPayButton, continueRunnable);
                    feeDropdown.setItems(feeAccounts);
                    // A single candidate is selected automatically; with several, the selection is
                    // cleared so the user must choose one, which validateFeeAccount checks.
                    if (feeAccounts.size() == 1) {
                        feeDropdown.selectPosition(0);
                    } else {
                        feeDropdown.setSelectedItem(null);
                    }
                }
            }
        });

        // Both dropdowns share the same empty-click action.
        loanDropdown.onEmptyClick = feeDropdown.onEmptyClick = loadRunnable;

        feeDropdown.setOnSelectionChangedListener(new Consumer<Account>() {
            @Override
            public void accept(Account o) {
                ViewUtils.setTextOrHide(feeDetailsView, feeDropdown.getDisplayText());
            }
        });

        ViewListeners.setOnClickListener(backToAccountsButton, ViewUtils.finishActivityRunnable);
        ViewListeners.setOnClickListener(retryButton, new Runnable() {
            @Override
            public void run() {
                // Retry repeats the invalidate-then-load pair, this time executing it directly.
                skipAPayService.invalidate();
                skipAPayService.executeAndGet();
            }
        });

        // Only on first creation, so recreating the activity does not reload the settings.
        if (isFirstCreate()) {
            skipAPayService.invalidate();
            skipAPayService.ensureLoaded();
        }
    }

    @Override
    protected void onRefreshViews() {
        // Progress covers the settings, accounts and request loaders, but an error only comes from
        // the settings loader; in either case the method returns before filling any dropdown.
        boolean progress = skipAPayService.hasPending() || accountManager.accountsLoader.hasPending() || agreementService.hasPending();
        boolean error = skipAPayService.getError() != null;
        if (progress || error) {
            ViewUtils.setVisible(progressContainer, true);
            ViewUtils.setVisible(progressBar, progress);
            ViewUtils.setVisible(errorContainer, error);
            return;
        }

        if (skipAPayService.nightMode) {
            ActivityNavigator.create().replace(NightModeActivity.class);
            return;
        }

        // goBack gives the eligible loans found in the accounts service; with none, the
        // information screen replaces this one.
        List<Account> accounts = goBack();
        if (CollectionHelper.isEmptyOrNull(accounts)) {
            ActivityNavigator.create().replace(SkipAPayInformationActivity.class);
            return;
        }

        ViewUtils.setVisible(progressContainer, false);
        loanDropdown.setItems(accounts);

        // A default is chosen only when nothing is selected, so the user's choice survives later
        // refreshes; the loan id passed in the intent wins if it is eligible, otherwise the first
        // item is taken.
        if (loanDropdown.getSelectedItem() == null) {
            Account account = accountManager.findAccountById((String) getExtra(AppScreen.ParamKeys.ACCOUNT_ID_TO_SKIP_A_PAY));
            if (account != null && skipAPayService.eligibleAccounts.get(account.id) != null) {
                loanDropdown.setSelectedItem(account);
            } else {
                loanDropdown.selectPosition(0);
            }
        }

        validateFeeAccount();
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        // After any result from a started activity, the settings are loaded again if needed.
        skipAPayService.ensureLoaded();
    }

    private List<Account> goBack() {
        List<Account> result = new ArrayList<>();
        // Iterates over a copy of the eligible accounts' values; an eligible id the accounts
        // service does not know is skipped.
        for (EligibleAccount eligibleAccount : new ArrayList<>(skipAPayService.eligibleAccounts.values())) {
            Account account = accountManager.findAccountById(eligibleAccount.id);
            if (account != null) result.add(account);

        }
        return result;
    }

    private List<Account> updateAccountMenuItem() {
        List<Account> list = new ArrayList<>();
        // Requires a selected loan; the only caller runs after the selection listener's null
        // check.
        BigDecimal fee = skipAPayService.eligibleAccounts.get(loanDropdown.getSelectedItem().id).fee;
        for (FeeAccount account : skipAPayService.feeAccounts) {
            Account newAccount = accountManager.findAccountById(account.id);
            // Example: with a fee of 25.00, balances of 30.00 and 25.00 are kept and 20.00 is
            // dropped, because compareTo >= 0 accepts an equal balance.
            if (newAccount != null && newAccount.getAvailableBalance().compareTo(fee) >= 0) {
                list.add(newAccount);
            }
        }
        return list;
    }

    private void notifyHeightListeners() {
        // Nothing starts unless the fee account check passes.
        if (!validateFeeAccount()) return;

        ActivityNavigator.create()
                .putExtra(SkipAPayConstants.EXTRA_LOAN_ACCOUNT, loanDropdown.getSelectedItem())
                .putExtra(SkipAPayConstants.EXTRA_FEE_ACCOUNT, feeDropdown.getSelectedItem())
                .start(SkipAPayConfirmActivity.class);
    }

    private boolean validateFeeAccount() {
        // Before the first Continue press the check always passes, so no error shows on an
        // untouched form; after that, showRequiredError decides the result.
        if (!feeAccountInvalid) return true;

        return feeDropdown.showRequiredError(R.string.skipAPayInvalidFeeAccount);
    }

    private final Runnable continueRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is set before validating, so the first press already shows the error and
            // later refreshes keep checking.
            feeAccountInvalid = true;
            notifyHeightListeners();
        }
    };
}
