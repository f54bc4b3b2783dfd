/*
 * Runs member setup after login and builds an accounts JSON string for the landing target.
 * initializeSession stamps the session start and runs startup tasks when the auth state is
 * enabled. It then starts the e-bill, peer-to-peer and account-settings loads. Finally it sets the
 * started flags on the institution and member state and clears the agreement store.
 * buildAccountsJson reads the landing target from MemberSettings, so it yields null until settings
 * with a non-blank landing target have been applied.
 */
package com.cylavel.mfm;

import com.cylavel.mfm.accounts.AccountJsModel;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.billpay.EbillService;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.p2p.PaymentPoller;
import com.cylavel.mfm.quick_balance.QuickBalanceSession;
import com.cylavel.mfm.startup.StartupTasks;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.wear.WearSync;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

/** Runs member-scoped setup after login and builds the accounts JSON
 * for the landing target.
 */
@MemberScoped
public class MemberSessionInitializer {

    public @Nullable String accountsJson;

    private @Inject AppBootstrap bootstrap;

    private @Inject FinancialInstitution sessionContext;

    private @Inject Settings2 serverConfig;

    private @Inject CacheLifecycle deviceInfo;

    private @Inject AccountsService accountRepository;

    private @Inject Provider<EbillService> billPayProvider;

    private @Inject Provider<AccountsService> accountRepositoryProvider;

    private @Inject PaymentPoller p2pManager;

    private @Inject MemberSettings memberSettings;

    private @Inject PostLoginPopupManager preloader;

    private @Inject QuickBalanceSession quickBalance;

    private @Inject AgreementStore syncManager;

    private @Inject AccountRegistry accountStore;

    private @Inject MemberState memberState;

    private @Inject AuthSessionState credentials;

    @Inject
    private MemberSessionInitializer() {
    }

    public void initializeSession() {
        // Record the session start time once.
        AccountInfo account = sessionContext.getSelectedAccount();
        // Zero means not yet stamped; a nonzero time is kept, so repeated calls do not move the
        // start.
        if (account.sessionStartTime == 0) {
            account.sessionStartTime = System.currentTimeMillis();
        }

        // These startup steps run only when the auth state is enabled; the loads below run either
        // way.
        if (credentials.enabled) {
            bootstrap.runOnStartTasks();
            quickBalance.refresh();
            preloader.runLoginChecks();
            WearSync.start();
            StartupTasks.run();
        }

        // Refresh billPay.
        if (serverConfig.billPay.ebills.enabled) {
            // The service is obtained through its provider only when e-bills are enabled.
            final EbillService ebillService = billPayProvider.get();
            // Skip if async dataLoader is already running for EbillService.
            if (!ebillService.settingsRequest.hasPending()
                    && !ebillService.settingsRequest.isCompleted()
                    && ebillService.settingsRequest.getError() == null) {
                // The settings request starts only when it is neither pending, completed nor
                // failed, so an earlier error is not retried here. The unpaid-bills load then runs
                // as a listener after the settings result, not inline.
                ebillService.settingsRequest.executeAndGet().addListener(() -> refreshBillPay(ebillService));
            }
        }

        // Enable auto-refresh for p2p.
        p2pManager.startAutoRefresh();

        // Only starts the account-settings load; the returned value is not used.
        accountRepositoryProvider.get().settingsLoader.executeAndGet();

        // These flags are set once the loads have been started, not once they have finished.
        sessionContext.memberSessionStarted = true;
        deviceInfo.start();
        memberState.initialized = true;
        syncManager.clear();
    }

    /**
     * Static and given the service explicitly because it runs later from the settings listener.
     */
    private static void refreshBillPay(EbillService ebillService) {
        if (ebillService.isEBillEnabled()) {
            ebillService.unpaidRequest.executeAndGet();
        }
    }

    public String buildAccountsJson() {
        String landing = memberSettings.getLandingTarget();
        // Null or blank landing target returns null before any accounts are read.
        if (StringUtils.isBlank(landing)) {
            return null;
        }
        Collection<AccountJsModel> targetAccounts = new ArrayList<>();
        // Each repository account is wrapped in an AccountJsModel, in the repository's iteration
        // order.
        for (Account account : accountRepository.accounts) {
            targetAccounts.add(new AccountJsModel(account));
        }
        // The payload map has the single key "accounts", and the landing target is passed to the
        // formatter with it.
        return CurrencyFormatUtils.toJsonString(
                com.google.common.collect.ImmutableMap.of("accounts", targetAccounts),
                landing);
    }
}
