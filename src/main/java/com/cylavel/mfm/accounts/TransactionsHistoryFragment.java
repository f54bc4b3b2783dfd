/*
 * Fragment that lists one account's transactions under date headers, with pull-to-refresh, a
 * load-more footer, an empty-state load-more button and an optional history-limit notice.
 * onViewInitialized reads the account from the arguments, gets its TransactionsPager, builds the
 * adapter and footers, and wires the click, refresh and load-more actions. onLoadData rebuilds the
 * whole list from the pager each time it runs, using loader states to choose between the list, the
 * empty state and the load-more controls. populateAdapter applies the shared search and date-range
 * filters before adding rows.
 */
package com.cylavel.mfm.accounts;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.FeatureStatus;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accessibility.AccessibilityAwareLayoutManager;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.Transaction;
import com.cylavel.mfm.skip_a_pay.SkipAPaySettingsHolder;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.ItemSource;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class TransactionsHistoryFragment extends RegionFragment {
    /**
     * The account is stored in the arguments under this key, and onViewInitialized reads it back
     * with the same key.
     */
    private static final String ACCOUNT_ARG = LangUtils.uniqueKey();

    @InjectView(R.id.transactionsRefresh)
    private SwipeRefreshLayout refreshLayout;

    @InjectView(R.id.recyclerView)
    private RecyclerView recyclerView;

    @InjectView(android.R.id.empty)
    private EmptyView emptyView;

    @InjectView(R.id.emptyRoot)
    private View emptyRoot;

    @InjectView(R.id.emptyRootLoadMore)
    private View emptyRootLoadMore;

    @InjectView(R.id.emptyRootLoadMoreButton)
    private View loadMoreButton;

    /**
     * Only totalDays is read here, to build the history-limit notice.
     */
    @Inject private FinancialInstitution settings;

    @Inject private AccountsService dataSource;

    /**
     * Shared query, search flag and date range that filter rows in populateAdapter.
     */
    @Inject private AccountRootActivity.SearchState searchState;

    @Inject
    private FeatureStatus featureFlags;

    @Inject private SkipAPaySettingsHolder skipAPayController;

    private TransactionsPager transactionsPager;
    private View loadMoreContent;
    private Account account;
    @RecordManaged
    private Spanned historyLimitText;
    private View limitWarningView;
    /**
     * Set when the empty-state load-more button is pressed. onLoadData then sends a focus event to
     * that button once it is shown again, and clears the flag.
     */
    @RecordManaged private boolean announcePending;

    /**
     * Passes the account through the arguments bundle, which onViewInitialized reads back before
     * anything else.
     */
    public static TransactionsHistoryFragment newInstance(final Account account) {
        TransactionsHistoryFragment fragment = new TransactionsHistoryFragment();
        Bundle args = new Bundle();
        ViewUtils.putBundleExtra(args, ACCOUNT_ARG, account);
        fragment.setArguments(args);
        return fragment;
    }

    public TransactionsHistoryFragment() {
        super(R.layout.transactions_history_fragment, UiRegions.accountRootRegion3);
    }

    @Override
    protected void onViewInitialized(View view, Bundle savedInstanceState) {
        // account.id is needed at once: both the pager lookup here and the refetch in onLoadData
        // depend on it.
        account = (Account) ViewUtils.getBundleExtra(getArguments(), ACCOUNT_ARG);
        transactionsPager = dataSource.accountHelperFor(account.id);

        TransactionAdapter adapter = new TransactionAdapter(getActivity());

        // The load-more footer is always added; the limit warning footer is added after it only
        // when a limit exists.
        View loadMore = ViewListeners.inflateAndPrepareAttached(
                R.layout.load_more_button,
                null
        );

        TextView loadMoreText = (TextView) loadMore.findViewById(R.id.loadMoreButtonContentText);
        loadMoreText.setText(getString(R.string.buttonLoadMoreHistory));

        loadMoreContent = loadMore.findViewById(R.id.loadMoreButtonContent);
        UserInteractionTracker.setAnalyticsLabel(loadMoreContent, getString(R.string.buttonLoadMoreHistory));

        adapter.addFooter(loadMore);

        // Null when the institution sets no day limit; every later use is guarded by that null
        // check.
        historyLimitText = buildHistoryLimitText();

        if (historyLimitText != null) {
            limitWarningView = ViewListeners.inflateAndPrepareAttached(
                    R.layout.transactions_history_limit_warning,
                    null
            );
            TextView limitWarningTxt = ViewUtils.findTextView(limitWarningView,
                    R.id.historyWarningContentText);
            ViewUtils.setTextWithLinks(limitWarningTxt,
                    historyLimitText
            );
            adapter.addFooter(limitWarningView);
        }

        recyclerView.setLayoutManager(new AccessibilityAwareLayoutManager(getActivity(), recyclerView));
        ViewListeners.setRecyclerAdapterWithEmptyView(recyclerView, adapter, null);
        ((MfmActivity) getActivity()).addRecyclerBottomSpacing(recyclerView);
        // A tap opens TransactionInfoActivity with the account and the payload at the clicked
        // position; a null item at that position is ignored.
        ViewListeners.setOnRecyclerItemClickListener(recyclerView, new Runnable() {
            @Override public void run() {
                final int itemIndex = ViewOverride.getPosition();
                final ItemSource savedAdapter = (ItemSource) recyclerView.getAdapter();

                SectionAdapter.SectionItem sItem = (SectionAdapter.SectionItem) savedAdapter.getItem(itemIndex);

                if (sItem == null) {
                    return;
                }

                final Object transaction = sItem.getPayload();
                ActivityNavigator.create().putExtra("account", account)
                        .putExtra("transaction", transaction)
                        .start(TransactionInfoActivity.class);
            }
        });

        // Hides the footer button at once so it is not pressed twice while loading. requestReload
        // makes the next fetch run with no end date, and onLoadData shows the button again while
        // canLoadMore holds.
        ViewListeners.setOnClickListener(loadMoreContent, new Runnable() {
            @Override public void run() {
                ViewUtils.setVisible(loadMoreContent, false);
                transactionsPager.moreLoader.requestReload().executeAndGet();
            }
        });

        // Refresh reloads the current range with no end date and also reloads the accounts list;
        // the spinner is turned off later by onLoadData from loader states, not here.
        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
            @Override public void run() {
                transactionsPager.fullLoader.requestReload().executeAndGet();
                dataSource.accountsLoader.executeAndGet();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.primary);

        // Same load-more path as the footer, for the empty state; announcePending lets onLoadData
        // move accessibility focus back to this button.
        ViewListeners.setOnClickListener(loadMoreButton, new Runnable() {
            @Override public void run() {
                ViewUtils.setVisible(emptyRootLoadMore, false);
                transactionsPager.moreLoader.requestReload().executeAndGet();
                announcePending = true;
            }
        });

        // Skip-a-pay data is loaded only when the feature flag is on; its task also feeds the
        // spinner in onLoadData.
        if (featureFlags.isEnabled(InternalFeature.SKIPAPAY.toString())) {
            skipAPayController.ensureLoaded();
        }
    }

    @Override
    protected void onLoadData() {
        // Refreshes the held account from the service by id, so the copy taken from the arguments
        // is replaced with current data.
        account = dataSource.findAccountById(account.id);

        // The spinner stays on while any of these five tasks is pending; for example, a refresh
        // whose transactions have finished but whose accounts load has not keeps it spinning.
        refreshLayout.setRefreshing(BackgroundTask.anyPending(new BackgroundTask[] {
                dataSource.accountsLoader,
                dataSource.settingsLoader,
                transactionsPager.fullLoader,
                transactionsPager.moreLoader,
                skipAPayController
        }));

        // Until settingsLoader completes, visibility and list contents are left as they were; only
        // the spinner above is updated.
        if (!dataSource.settingsLoader.isCompleted()) {
            return;
        }

        // The empty state shows only once a full load has finished with no transactions, so while
        // the first load is running neither the list nor the empty state is visible.
        boolean showEmptyRoot = transactionsPager.transactions.isEmpty() &&
                transactionsPager.fullLoader.isCompleted();

        boolean showLoadMore = transactionsPager.canLoadMore();

        ViewUtils.setVisible(emptyRoot, showEmptyRoot);

        // The empty-state load-more button shows only inside the empty state: no transactions with
        // canLoadMore true shows it, and any transactions hide it whatever canLoadMore says.
        boolean showContentLoadMore = showEmptyRoot && showLoadMore;

        ViewUtils.setVisible(emptyRootLoadMore, showContentLoadMore);

        // Announces the button only after the press that set the flag and only while the button is
        // visible, then clears the flag so it fires once.
        if (announcePending && showContentLoadMore) {
            loadMoreButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            announcePending = false;
        }

        // While more history can be loaded, the limit notice is hidden from both the empty view
        // and the footer; once the limit is reached, both get it.
        if (historyLimitText != null) {
            emptyView.setSubHeaderText(showLoadMore ? null : historyLimitText);
            ViewUtils.setVisible(limitWarningView, !showLoadMore);
        }

        // The list shows only once a full load has completed with at least one transaction;
        // populateAdapter may override this for an empty search result.
        ViewUtils.setVisible(recyclerView, !transactionsPager.transactions.isEmpty() &&
                transactionsPager.fullLoader.isCompleted());

        ViewUtils.setVisible(loadMoreContent, showLoadMore);

        // Unwraps the view's adapter to reach the TransactionAdapter set earlier; it is cleared
        // and rebuilt from scratch on each load.
        TransactionAdapter adapter = (TransactionAdapter) ViewListeners.unwrapRecyclerAdapter(recyclerView.getAdapter());
        adapter.clearItems();

        populateAdapter(adapter, transactionsPager.transactions);
    }

    /**
     * Turns totalDays into whole months by integer division: 95 days gives 3 and 29 days gives 0.
     * Zero or negative totalDays means no limit, so it returns null. Otherwise the HTML resource
     * text is returned as a Spanned.
     */
    private Spanned buildHistoryLimitText() {
        if (settings.totalDays > 0 ) {
            String limit = MfmApp.formatResource(R.string.transactionsHistoryLimitWarning,
                    "transactionHistoryMonths",
                    settings.totalDays / 30 // show months, NOT days
            );
            return ViewUtils.fromHtml(limit);
        }
        return null;
    }

    /**
     * Adds transactions in pager order and puts a date header before the first kept transaction of
     * each date. The set remembers every date seen so far, so dates must arrive grouped: dates A,
     * B, A give headers for A and B only, and the second A row sits under B.
     */
    private void populateAdapter(SectionAdapter adapter,
                                 Iterable<Transaction> transactions) {
        final Collection<org.joda.time.LocalDate> dates = new HashSet<>();
        for (final Transaction transaction : transactions) {
            // The search filter applies only when search is enabled and active, while the
            // date-range filter below applies every time.
            if (dataSource.isTransactionsSearchEnabled() &&
                    searchState.searchActive && !matchesSearch(transaction)) {
                continue;
            }

            if (!isInRange(transaction)) {
                continue;
            }

            if (!dates.contains(transaction.date)) {
                dates.add(transaction.date);
                adapter.addItem(new SectionAdapter.SectionItem() {
                    @Override
                    public SectionAdapter.ItemViewType getItemType() {
                        return SectionAdapter.ItemViewType.HEADER_ITEM;
                    }

                    @Override
                    public Object getPayload() {
                        // Formats the header text each time the payload is read, using
                        // DateFormats.shortJodaFormat.
                        return transaction.date.toString(DateFormats.shortJodaFormat);
                    }
                });
            }

            adapter.addItem(new SectionAdapter.SectionItem() {
                @Override
                public SectionAdapter.ItemViewType getItemType() {
                    return SectionAdapter.ItemViewType.LIST_ITEM;
                }

                @Override
                public Object getPayload() {
                    return transaction;
                }
            });
        }

        // When a completed load under an active search kept no rows, the empty state and load-more
        // button are hidden, and the list shows a single no-results row instead.
        if (dataSource.isTransactionsSearchEnabled() &&
                searchState.searchActive && transactionsPager.fullLoader.isCompleted()) {
            if (adapter.isEmpty()) {
                ViewUtils.setVisible(emptyRoot, false);
                ViewUtils.setVisible(emptyRootLoadMore, false);
                ViewUtils.setVisible(recyclerView, true);

                adapter.addItem(new SectionAdapter.SectionItem() {
                    @Override
                    public SectionAdapter.ItemViewType getItemType() {
                        return SectionAdapter.ItemViewType.NO_RESULTS_ITEM;
                    }

                    @Override
                    public Object getPayload() {
                        return null;
                    }
                });
            }
        }
        // Everything was cleared and re-added, so a full data-set change is signalled rather than
        // per-item updates.
        adapter.notifyDataSetChanged();
    }

    /**
     * During a search, rows outside the pager's start and end dates (both ends inclusive) are
     * dropped first; the rest are matched against the query, with a null query treated as an empty
     * string.
     */
    private boolean matchesSearch(Transaction transaction) {
        if (transactionsPager.startDate.isAfter(transaction.date) ||
                transactionsPager.endDate.isBefore(transaction.date)) {
            return false;
        }

        return CurrencyFormatUtils.matchesTransactionSearch(transaction,
                LangUtils.firstNonNull(searchState.query, ""));
    }

    /**
     * Inclusive at both ends, so a transaction dated exactly on start or end is kept; with no
     * dateRange, every row passes.
     */
    private boolean isInRange(Transaction transaction) {
        return searchState.dateRange == null || !searchState.dateRange.start.isAfter(transaction.date) &&
                        !searchState.dateRange.end.isBefore(transaction.date);
    }

}
