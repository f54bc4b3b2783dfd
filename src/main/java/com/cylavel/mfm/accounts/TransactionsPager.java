/*
 * Keeps one account's loaded transactions and the date window they cover, with two loaders sharing
 * one list. fullLoader fetches the current window. moreLoader first moves startDate back by the
 * configured number of days, never before transactionsMinDate, and then fetches. A successful run
 * of either loader replaces the whole list, so the list holds the latest fetch rather than an
 * accumulation.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.common.android.VoidTask;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.accounts.json.Transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class TransactionsPager {
    private final AccountsService accountData;
    private final List<Transaction> loadedTransactions = new ArrayList<Transaction>();
    /**
     * A read-only view over loadedTransactions: readers see each update without copying, and only
     * the loaders change the list.
     */
    public final List<Transaction> transactions = Collections.unmodifiableList(loadedTransactions);
    private final String accountId;
    public org.joda.time.LocalDate startDate;
    public org.joda.time.LocalDate endDate;
    public final TransactionLoader fullLoader = new TransactionLoader(false);
    final TransactionLoader moreLoader = new TransactionLoader(true);

    TransactionsPager(AccountsService accountData, String accountId) {
        this.accountData = accountData;
        this.accountId = accountId;
    }

    /**
     * True when no minimum date is set or startDate is still after it; once moreLoader clamps
     * startDate to transactionsMinDate, isBefore is false and loading more stops.
     */
    boolean canLoadMore() {
        return accountData.settings.transactionsMinDate == null || accountData.settings.transactionsMinDate.isBefore(startDate);
    }

    /**
     * Takes the window from settings only when it is not yet set, so a start already moved back by
     * loading more is kept.
     */
    void initRange() {
        if (startDate == null || endDate == null) {
            startDate = accountData.settings.transactionsStartDate;
            endDate = accountData.settings.transactionsEndDate;
        }
    }

    /**
     * When the settings window differs from the current one, it drops any extended range and
     * starts a full load of the new window; an unchanged window does nothing.
     */
    void refreshRange() {
        if (!LangUtils.isEqual(startDate, accountData.settings.transactionsStartDate) ||
                !LangUtils.isEqual(endDate, accountData.settings.transactionsEndDate)) {
            startDate = accountData.settings.transactionsStartDate;
            endDate = accountData.settings.transactionsEndDate;
            fullLoader.executeAndGet();
        }
    }

    public class TransactionLoader extends VoidTask {
        private final boolean loadMore;
        @Inject AccountsService dataSource;
        List<Transaction> loaded = Collections.emptyList();
        org.joda.time.LocalDate fromDate;
        org.joda.time.LocalDate toDate;
        private boolean reloadPending;

        TransactionLoader(boolean loadMore) {
            this.loadMore = loadMore;
        }

        /**
         * Makes the next run fetch with no end date; onProcess clears the flag, so it applies to
         * one run only.
         */
        TransactionLoader requestReload() {
            reloadPending = true;
            return this;
        }

        /**
         * Example: with startDate 30 days back and transactionsLoadMoreDays 30, moreLoader moves
         * it to 60 days back, unless transactionsMinDate is later, in which case startDate stops
         * there.
         */
        @Override
        protected void onProcess() {
            initRange();
            if (loadMore) {
                startDate = startDate.minusDays(dataSource.settings.transactionsLoadMoreDays);
                if (dataSource.settings.transactionsMinDate != null && startDate.isBefore(dataSource.settings.transactionsMinDate)) {
                    startDate = dataSource.settings.transactionsMinDate;
                }
            }
            // Takes fromDate and toDate here so doRun works on fixed values: toDate is null for a
            // requested reload, otherwise endDate.
            toDate = reloadPending ? null : endDate;
            fromDate = startDate;
            reloadPending = false;
        }

        @Override
        protected void doRun() {
            loaded = dataSource.fetchTransactionsForAccount(accountId, fromDate, toDate).transactions;
        }

        @Override
        protected void onSuccessCallback() {
            // Replacing rather than appending works because the fetch starts at the new, earlier
            // startDate and so already covers the rows loaded before.
            loadedTransactions.clear();
            loadedTransactions.addAll(loaded);
        }
    }
}
