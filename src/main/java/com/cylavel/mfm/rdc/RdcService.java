/*
 * Acts as a REST client named "RdcService" for remote deposit. It loads accounts and history
 * through VoidTasks into private lists exposed as read-only views, fetches image data and posts
 * deposits. It also decides deposit limits. A limit comes from the account's rdcProperties,
 * falling back to the first loaded account's values. Credit line accounts also depend on the RDC
 * loan settings. The accounts list and checkMessage are shared: both are set by accountsLoader and
 * used as defaults by the limit and message lookups.
 */
package com.cylavel.mfm.rdc;

import com.cylavel.common.android.VoidTask;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.rdc.json.RdcAccount;
import com.cylavel.mfm.rdc.json.RdcAccounts;
import com.cylavel.mfm.rdc.json.RdcDepositCheck;
import com.cylavel.mfm.rdc.json.RdcDepositResponse;
import com.cylavel.mfm.rdc.json.RdcHistory;
import com.cylavel.mfm.rdc.json.RdcHistoryItem;
import com.cylavel.mfm.rdc.json.RdcImages;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.user_settings.json.LoanSettings;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

@MemberScoped
public class RdcService extends MwRestClient {
    @Inject
    private com.cylavel.mfm.iws.Settings2 session;
    @Inject
    private MemberSettings featureSettingsStore;
    @Inject
    private AccountsService accountRepository;

    /**
     * Set from the accounts response and used by getAccountMessage as the fallback message.
     */
    public String checkMessage;

    private final List<RdcHistoryItem> historyItems = new ArrayList<>();
    /**
     * A read-only view of historyItems, so readers see each reload without being able to change
     * the list.
     */
    final List<RdcHistoryItem> history = Collections.unmodifiableList(historyItems);

    private final List<RdcAccount> accountItems = new ArrayList<>();
    final List<RdcAccount> accounts = Collections.unmodifiableList(accountItems);

    /**
     * Fetches "History" and parses it. On success the list is replaced only when the response
     * contains a history list, so a null list keeps the previous items.
     */
    final VoidTask historyLoader = new VoidTask() {
        private RdcHistory historyResponse;

        @Override
        protected void doRun() {
            String responseText = getText(null, "History");
            historyResponse = fromJson(responseText, RdcHistory.class);
        }

        @Override
        protected void onSuccessCallback() {
            List<RdcHistoryItem> items = historyResponse.history;
            if (items != null) {
                historyItems.clear();
                historyItems.addAll(items);
            }
        }
    };

    /**
     * On success this replaces the accounts and sets checkMessage, which changes the defaults used
     * by the limit lookups below.
     */
    public final VoidTask accountsLoader = new VoidTask() {
        private RdcAccounts accountsResponse;
        @Override
        protected void doRun() {
            String responseText = getText(null, "Accounts");
            accountsResponse = fromJson(responseText, RdcAccounts.class);
        }

        @Override
        protected void onSuccessCallback() {
            accountItems.clear();
            accountItems.addAll(accountsResponse.accounts);
            checkMessage = accountsResponse.message;
        }
    };

    protected RdcService() {
        super("RdcService");
    }

    RdcImages buildUrl(final String fileName) {
        String responseText = getText(null, "Images/" + fileName);
        return fromJson(responseText, RdcImages.class);
    }

    RdcDepositResponse submitDeposit(final RdcDepositCheck check) {
        // Posts the serialized check to "Add" and parses the deposit response from the reply.
        String responseText = postTextWith(null, "Add", toRequestBody(check));
        return fromJson(responseText, RdcDepositResponse.class);
    }

    /**
     * A null account never exceeds a limit. Credit lines follow the loan rules, and all other
     * types are compared with the available deposit limit.
     */
    boolean exceedsLimit(RdcAccount account, BigDecimal amount) {
        if (account == null) {
            return false;
        }
        if (account.accountType == AccountType.CREDITLINE) {
            return exceedsCreditLine(account, amount);
        } else {
            return exceedsAvailable(account, amount);
        }
    }

    /**
     * Exceeds only when a valid limit exists and the amount is strictly greater. For example, with
     * a limit of 1000.0, an amount of 1000.01 exceeds it and 1000.00 does not.
     */
    private boolean exceedsAvailable(RdcAccount account, BigDecimal amount) {
        Double available = getAvailableAmount(account);
        return isValidAmount(available)
                && amount.compareTo(BigDecimal.valueOf(available)) > 0;
    }

    /**
     * When loans are disabled, a credit line is never over its limit. Otherwise, going over the
     * payoff always counts. Going over the deposit limit counts only when loan limits are allowed.
     */
    private boolean exceedsCreditLine(RdcAccount account, BigDecimal amount) {
        if (!loansEnabled()) {
            return false;
        }

        return (exceedsLoanPayoff(account, amount) || (getLoanSettings().isLoansLimitsAllowed && exceedsAvailable(account, amount)));
    }

    /**
     * The account must not be null, since its type is read first. The method returns false when
     * the loan account, its details or its payoff amount is missing.
     */
    boolean exceedsLoanPayoff(RdcAccount account, BigDecimal amount) {
        if (account.accountType == AccountType.CREDITLINE && loansEnabled()) {
            Account loanAccount = accountRepository.findAccountByIdAndType(account.id, account.accountType);
            if (loanAccount != null && loanAccount.loanDetails != null && loanAccount.loanDetails.payoffAmount != null) {
                return amount.compareTo(loanAccount.loanDetails.payoffAmount) > 0;
            }
        }
        return false;
    }

    /**
     * Decides whether the form shows a limit label. For credit lines this needs loan limits
     * enabled, and for other accounts, and for a null account, it needs a valid default or account
     * limit.
     */
    boolean isOverLimitFor(@Nullable RdcAccount account) {
        return (account != null && account.accountType == AccountType.CREDITLINE)
                ? isCreditLineEligible(account)
                : isValidAmount(getAvailableAmount(account));
    }

    @Nullable
    LoanSettings getLoanSettings() {
        FeatureSettings settings = featureSettingsStore.getFeatureSettings(InternalFeature.RDC.name());
        if (settings != null && settings.rdcSettings != null) {
            return settings.rdcSettings.loanSettings;
        }
        return null;
    }

    boolean loansEnabled(){
        return getLoanSettings() != null && getLoanSettings().isLoansAllowed;
    }

    private boolean isCreditLineEligible(RdcAccount account) {
        return account.accountType == AccountType.CREDITLINE
                && loansEnabled()
                && getLoanSettings().isLoansLimitsAllowed
                && isValidAmount(getAvailableAmount(account));
    }

    /**
     * Falls back to the first loaded account's limit when this account has no deposit limit, and
     * the result can still be null.
     */
    private Double getAvailableAmount(RdcAccount account) {
        Double available = account != null && account.rdcProperties != null ? account.rdcProperties.depositLimit : null;
        return available != null ? available : getDefaultAvailable();
    }

    String getAmountLabel(RdcAccount account) {
        String label = account != null && account.rdcProperties != null ? account.rdcProperties.depositLimitFormatted : null;
        return ObjectUtils.defaultIfNull(label, getDefaultLabel());
    }

    @Nullable
    private Double getDefaultAvailable() {
        return !accounts.isEmpty() && accounts.get(0).rdcProperties != null
                ? accounts.get(0).rdcProperties.depositLimit
                : null;
    }

    @Nullable
    private String getDefaultLabel() {
        return !accounts.isEmpty() && accounts.get(0).rdcProperties != null
                ? accounts.get(0).rdcProperties.depositLimitFormatted
                : null;
    }

    /**
     * A null or negative value, or limits disabled in the session, means that no limit applies.
     */
    private boolean isValidAmount(Double amount) {
        return amount != null && amount >= 0 && !this.session.rdcLimitsDisabled;
    }

    /**
     * An account message that is null or empty falls back to checkMessage. For example, an empty
     * message yields checkMessage.
     */
    public String getAccountMessage(@Nullable RdcAccount account) {
        return account != null && account.rdcProperties != null
                ? StringUtils.defaultIfEmpty(account.rdcProperties.message, checkMessage)
                : checkMessage;
    }
}
