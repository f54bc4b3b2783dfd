/*
 * Shows the member's loan transfer history as a list grouped into date sections, with
 * pull-to-refresh. onViewReady installs the layout manager, the adapter with its empty view and
 * the refresh gesture, which only starts the service's history loader. onLoadData then copies the
 * service's current historyItems into the adapter, shows the spinner while the loader is pending
 * and sets the empty-view background. The nested adapter sorts items newest first and keys each
 * section by the formatted submitted date. It also turns each item's status into a label and a
 * TransactionStatus.
 */
package com.cylavel.mfm.loan_transfer;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.loan_transfer.json.HistoryItem;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.TransactionSectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class LoanTransferHistoryFragment extends RegionFragment {
    /**
     * Labels are resolved once, when the class loads; a status without an entry here gets a null
     * label from get.
     */
    private static final Map<HistoryItem.Status, CharSequence> STATUS_LABELS = ImmutableMap.of(
            HistoryItem.Status.PENDING,
            Android.getText(R.string.loanTransferStatusPending),
            HistoryItem.Status.COMPLETED,
            Android.getText(R.string.loanTransferStatusCompleted),
            HistoryItem.Status.REJECTED,
            Android.getText(R.string.loanTransferStatusRejected),
            HistoryItem.Status.MANUAL_PENDING,
            Android.getText(R.string.loanTransferStatusManualPending)
    );

    @InjectView(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @InjectView(android.R.id.list)
    private RecyclerView recyclerView;

    @InjectView(android.R.id.empty)
    private EmptyView emptyView;

    @Inject
    private LoanTransferService loanTransferService;

    public LoanTransferHistoryFragment() {
        super(R.layout.lt_history_fragment, UiRegions.loanTransferTabsRegion2);
    }

    @Override
    protected void onViewReady(final View rootView) {
        // The cast requires the fragment to be hosted by LoanTransferTabsActivity, or it throws
        // ClassCastException.
        final LoanTransferTabsActivity activity = (LoanTransferTabsActivity) getActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // onLoadData gets the HistoryAdapter back through unwrapRecyclerAdapter, so the adapter
        // must be installed here before any data is loaded.
        ViewListeners.setRecyclerAdapterWithEmptyView(
                recyclerView,
                new HistoryAdapter(activity),
                emptyView
        );
        activity.addRecyclerBottomSpacing(recyclerView);
        // The gesture only starts the loader; the rows are rebuilt in onLoadData from the
        // service's list.
        ViewListeners.setOnRefreshListener(swipeRefreshLayout, this::refreshHistory);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary);
    }

    private void refreshHistory() {
        // The loader's success callback replaces the service's historyItems, which is the list
        // onLoadData reads.
        loanTransferService.historyLoader.executeAndGet();
    }

    @Override
    protected void onLoadData() {
        // The spinner follows the loader, so it also shows for a load started somewhere other than
        // the refresh gesture.
        swipeRefreshLayout.setRefreshing(loanTransferService.historyLoader.hasPending());
        final HistoryAdapter adapter = (HistoryAdapter)
                ViewListeners.unwrapRecyclerAdapter(recyclerView.getAdapter());
        // Clearing first makes the list show only the service's current items, rebuilt into
        // sections by setItems.
        adapter.clearItems();
        adapter.setItems(loanTransferService.historyItems);
        // The empty background appears only when there are no items and the loader has completed,
        // so an empty list during the first load is not shown as having no history.
        CurrencyFormatUtils.setEmptyViewBackground(emptyView,
                adapter.isEmpty() && loanTransferService.historyLoader.isCompleted());
    }

    private static class HistoryAdapter extends TransactionSectionAdapter {

        HistoryAdapter(Context context) {
            super(context);
        }

        /**
         * Items submitted on the same day share one section, provided the long date format shows
         * no time.
         */
        protected String formatDate(HistoryItem item) {
            return DateFormats.longDateFormat.format(item.submittedDate);
        }

        protected TransactionItem createRow(final HistoryItem item) {
            return new TransactionItem() {
                @Override
                public Object getViewType() {
                    return item;
                }

                @Override
                public CharSequence getDescription() {
                    // A null, empty or whitespace-only institution name falls back to the
                    // manual-review label.
                    return StringUtils.defaultIfBlank(
                            item.fiName,
                            Android.getText(R.string.loanTransferManualReviewFiName)
                    );
                }

                @Override
                public CharSequence getStatusText() {
                    // Only COMPLETED has its completedDate substituted for the "date" argument;
                    // every other status uses its label unchanged.
                    switch (item.status) {
                        case COMPLETED:
                            return MfmApp.substituteTextWithArg(STATUS_LABELS.get(item.status), "date",
                                    DateFormats.longDateFormat.format(item.completedDate));
                        default:
                            return STATUS_LABELS.get(item.status);
                    }
                }

                @Override
                public CharSequence getAmountText() {
                    // The amount goes through its String form, is truncated to cents and then has
                    // its digits grouped.
                    return CurrencyFormatUtils.groupCurrencyDigits(
                            CurrencyFormatUtils.truncateToCents(String.valueOf(item.amount)));
                }

                @Override
                public TransactionStatus getStatus() {
                    // COMPLETED maps to SUCCESS, PENDING and MANUAL_PENDING map to PENDING, and
                    // every other status, REJECTED included, maps to FAILED.
                    switch (item.status) {
                        case COMPLETED:
                            return TransactionStatus.SUCCESS;
                        case PENDING:
                        case MANUAL_PENDING:
                            return TransactionStatus.PENDING;
                        default:
                            return TransactionStatus.FAILED;
                    }
                }
            };
        }

        @Override
        protected String getSectionKey(Object item) {
            return formatDate((HistoryItem) item);
        }

        @Override
        protected TransactionItem toTransactionItem(Object item) {
            return createRow((HistoryItem) item);
        }

        private static int compareBySubmittedDesc(HistoryItem i, HistoryItem other) {
            // The arguments are swapped against the natural order, so later dates sort first.
            return other.submittedDate.compareTo(i.submittedDate);
        }

        public void setItems(final Collection<HistoryItem> items) {
            // buildSections sorts with this comparator and groups the rows by getSectionKey.
            buildSections(items, (i, other) -> compareBySubmittedDesc((HistoryItem) i, (HistoryItem) other));
        }
    }
}
