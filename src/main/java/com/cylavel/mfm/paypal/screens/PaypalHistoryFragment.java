/*
 * Shows the payment history as a list with an empty-state view and pull-to-refresh. onViewReady
 * sets up the adapter, a row-click handler that opens the detail screen, and a refresh listener,
 * then starts the first fetch from PaypalHistoryStore. onLoadData rebuilds the list from the
 * store's history, newest first, and mirrors the store's pending state in the refresh spinner. The
 * store is the only data source for the screen, and both the refresh gesture and the first load go
 * through dataStore.executeAndGet().
 */
package com.cylavel.mfm.paypal.screens;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.paypal.PaypalHistoryAdapter;
import com.cylavel.mfm.paypal.PaypalHistoryStore;
import com.cylavel.mfm.paypal.PaypalHistoryViewActivity;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.ItemSource;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.TransactionSectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PaypalHistoryFragment extends RegionFragment {

    @InjectView(R.id.formPaypalListView)
    private RecyclerView listView;
    @InjectView(android.R.id.empty)
    private EmptyView emptyView;
    @InjectView(R.id.ppListRefresh)
    private SwipeRefreshLayout refreshLayout;

    @Inject
    private PaypalHistoryStore dataStore;

    public PaypalHistoryFragment() {
        super(R.layout.paypal_history_fragment, UiRegions.paypalTabsRegion2);
        // Android's getArguments() returns null unless arguments were set, so an empty Bundle is
        // attached at construction.
        setArguments(new Bundle());
    }

    @Override
    protected void onViewReady(View view) {
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        PaypalHistoryAdapter adapter = new PaypalHistoryAdapter(getActivity());
        // The adapter installed on listView may be a wrapper, which is why onLoadData unwraps it
        // before casting to PaypalHistoryAdapter.
        ViewListeners.setRecyclerAdapterWithEmptyView(listView, adapter, emptyView);
        ViewListeners.setOnRecyclerItemClickListener(listView, new Runnable() {
            @Override
            public void run() {
                // The clicked row is read through the installed adapter's ItemSource interface at
                // the position reported by ViewOverride.getPosition().
                SectionAdapter.SectionItem item = (SectionAdapter.SectionItem)
                        ((ItemSource) listView.getAdapter()).getItem(ViewOverride.getPosition());
                // Rows without a payload open nothing; any other payload is assumed to be a
                // TransactionItem, and its view type is passed to the detail activity.
                if (item != null && item.getPayload() != null) {
                    ActivityNavigator.startActivity(PaypalHistoryViewActivity.class,
                            ((TransactionSectionAdapter.TransactionItem) item.getPayload()).getViewType());
                }
            }
        });
        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
            @Override
            public void run() {
                dataStore.executeAndGet();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.primary);

        // The first fetch starts as soon as the view is wired, without waiting for a pull gesture.
        dataStore.executeAndGet();
    }

    @Override
    public void onLoadData() {
        // The spinner stays on while the store still has a request pending, so a refresh that is
        // still running keeps showing progress.
        refreshLayout.setRefreshing(dataStore.hasPending());
        PaypalHistoryAdapter adapter = (PaypalHistoryAdapter) ViewListeners.unwrapRecyclerAdapter(listView.getAdapter());
        // Clearing first keeps a reload from appending the same history entries a second time.
        adapter.clearItems();
        adapter.sortNewestFirst(dataStore.history);
        // The empty-state background appears only when history is empty and the store has
        // completed, so an empty list during loading does not look like "no payments".
        CurrencyFormatUtils.setEmptyViewBackground(emptyView, dataStore.history.isEmpty() && dataStore.isCompleted());
    }
}
