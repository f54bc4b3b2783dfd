/*
 * Shows the loaded external transfers as a list grouped under long-date headers, and opens the
 * details screen for a tapped transfer. onViewReady sets up the list, the tap handler and
 * swipe-to-refresh once. onLoadData then reads the transfersLoader state held by EftService each
 * time it runs, and rebuilds the rows only when a load has finished. TransfersAdapter turns each
 * EftTransfer into a row, and statusText is shared with TransferInfoActivity so both screens word
 * a transfer's state the same way.
 */
package com.cylavel.mfm.eft;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.EmptyStateFragment;
import com.cylavel.mfm.ui.ItemSource;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.TransactionSectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.Collection;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Lists the external transfers, in dated sections in the order the service keeps them. Tapping a
 * transfer opens its details, where it can be canceled.
 */
public class ReviewTransfersFragment extends EmptyStateFragment {

    @InjectView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @InjectView(R.id.refreshLayout)
    protected SwipeRefreshLayout refreshLayout;

    @Inject
    private EftService eftService;

    /**
     * The layout, the UI region and the error-label text are handed to EmptyStateFragment, which
     * also supplies the emptyView used below.
     */
    public ReviewTransfersFragment() {
        super(R.layout.eft_review_transfers_fragment, UiRegions.eftTabsRegion3, R.string.eftErrorLoadingTransfersLabel);
    }

    @Override
    protected void onViewReady(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is wrapped together with emptyView, so recyclerView.getAdapter() returns the
        // wrapper. onLoadData unwraps it to reach TransfersAdapter, while the click handler reads
        // items through the wrapper as an ItemSource.
        ViewListeners.setRecyclerAdapterWithEmptyView(recyclerView, new TransfersAdapter(getActivity()), emptyView);
        ViewListeners.setOnRecyclerItemClickListener(recyclerView, new Runnable() {
            @Override
            public void run() {
                SectionAdapter.SectionItem item = (SectionAdapter.SectionItem) ((ItemSource) recyclerView.getAdapter())
                        .getItem(ViewOverride.getPosition());
                // Section headers carry a title, not a transfer, and ignore taps.
                if (item == null || !(item.getPayload() instanceof TransactionSectionAdapter.TransactionItem)) {
                    return;
                }
                // getViewType returns the transfer object itself, so it travels as the default
                // extra that TransferInfoActivity reads with getDefaultExtra.
                ActivityNavigator.startActivity(TransferInfoActivity.class,
                        ((TransactionSectionAdapter.TransactionItem) item.getPayload()).getViewType());
            }
        });
        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
            @Override
            public void run() {
                // Pulling down starts a fresh load of the transfers. The rows are replaced only in
                // onLoadData, once the loader reports completion.
                eftService.transfersLoader.executeAndGet();
            }
        });
    }

    @Override
    protected void onLoadData() {
        // The spinner follows the loader, so it stays on while a load is still pending, including
        // one started by a swipe.
        refreshLayout.setRefreshing(eftService.transfersLoader.hasPending());

        TransfersAdapter adapter = (TransfersAdapter) ViewListeners.unwrapRecyclerAdapter(recyclerView.getAdapter());
        // Rows are rebuilt only from a finished load; while loading the previous rows stay.
        if (eftService.transfersLoader.isCompleted()) {
            adapter.clearItems();
            adapter.setTransfers(eftService.readOnlyTransfers);
        }
        // The empty-state background appears only for an empty list after a completed load, so an
        // empty list that is still loading does not show it.
        CurrencyFormatUtils.setEmptyViewBackground(emptyView,
                adapter.isEmpty() && eftService.transfersLoader.isCompleted());
        super.onLoadData();
    }

    @Override
    protected boolean isRetryable() {
        // A retry is offered only when the loader holds an error; a pending or successful load
        // gives false.
        return eftService.transfersLoader.getError() != null;
    }

    /**
     * Adapts EftTransfer values to TransactionSectionAdapter rows. Every value passed in must be
     * an EftTransfer, because toTransactionItem and getSectionKey cast without checking.
     */
    private static class TransfersAdapter extends TransactionSectionAdapter {

        TransfersAdapter(Context context) {
            super(context);
        }

        @Override
        protected TransactionItem toTransactionItem(Object value) {
            final EftTransfer transfer = (EftTransfer) value;
            // getViewType hands back the transfer rather than a layout type, and the tap handler
            // in onViewReady relies on this to pass the transfer on.
            return new TransactionItem() {
                @Override
                public Object getViewType() {
                    return transfer;
                }

                @Override
                public CharSequence getDescription() {
                    // Shown as the source account, a right arrow, then the target account, each
                    // turned to text by string concatenation.
                    return transfer.fromAccount + " \u2192 " + transfer.toAccount;
                }

                @Override
                public CharSequence getStatusText() {
                    return statusText(transfer);
                }

                @Override
                public CharSequence getAmountText() {
                    // The amount is cut to cents first and then digit-grouped;
                    // TransferInfoActivity formats it the same way.
                    return CurrencyFormatUtils.groupCurrencyDigits(CurrencyFormatUtils.truncateToCents(transfer.amount));
                }

                @Override
                public TransactionStatus getStatus() {
                    return statusOf(transfer);
                }
            };
        }

        @Override
        protected String getSectionKey(Object value) {
            // Transfers whose processing dates format to the same long-date text fall into one
            // section, so two transfers on the same day share a single header.
            return DateFormats.longDateFormat.format(((EftTransfer) value).processingDate.toDate());
        }

        void setTransfers(Collection<EftTransfer> transfers) {
            // The service keeps its transfers in EftTransfer.CHRONOLOGICAL order already.
            buildSections(transfers, EftTransfer.CHRONOLOGICAL);
        }
    }

    /**
     * Maps the transfer state onto the shared row status. SENT becomes SUCCESS and SCHEDULED
     * becomes PENDING; every other state, CANCELED included, falls to FAILED.
     */
    static TransactionStatus statusOf(EftTransfer transfer) {
        switch (transfer.status) {
            case SENT:
                return TransactionStatus.SUCCESS;
            case SCHEDULED:
                return TransactionStatus.PENDING;
            default:
                return TransactionStatus.FAILED;
        }
    }

    /**
     * A scheduled recurring transfer is described by its schedule; any other by its status.
     */
    static CharSequence statusText(EftTransfer transfer) {
        // Only a transfer that is both SCHEDULED and recurring takes this branch. A recurring
        // transfer that is already SENT or CANCELED gets its plain status text below.
        if (transfer.status == com.cylavel.mfm.TransferStatus.SCHEDULED && transfer.isRecurring()) {
            return EftDisplay.describeFrequency(transfer.frequency, transfer.getStartDate());
        }
        switch (transfer.status) {
            case SENT:
                return Android.getText(R.string.eftStatusSent);
            case SCHEDULED:
                return Android.getText(R.string.eftStatusScheduled);
            case CANCELED:
                return Android.getText(R.string.eftStatusCanceled);
            // Any state other than SENT, SCHEDULED or CANCELED reads as failed.
            default:
                return Android.getText(R.string.eftStatusFailed);
        }
    }
}
