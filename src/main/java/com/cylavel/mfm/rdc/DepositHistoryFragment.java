/*
 * Shows the deposit history in a pull-to-refresh recycler view fed by the deposit service's
 * history loader and history list. onViewReady wires the adapter, the refresh gesture and item
 * taps. onLoadData rebuilds the adapter from the service's current history and updates the spinner
 * and empty-state background. It also shows each new loader error once as a toast.
 */
package com.cylavel.mfm.rdc;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.EmptyStateFragment;
import com.cylavel.mfm.ui.ItemSource;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.TransactionSectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class DepositHistoryFragment extends EmptyStateFragment {

	@Inject
	private RdcService depositController;
	@InjectView(R.id.rdcListRefresh)
	private SwipeRefreshLayout refreshLayout;
	@InjectView(R.id.FormRdcListView)
	private RecyclerView recyclerView;

	/**
	 * Static, so it outlives fragment instances. An error object that was already toasted is not
	 * toasted again when a new fragment loads.
	 */
	private static Throwable lastError;

	public DepositHistoryFragment() {
		super(R.layout.rdc_history_fragment, UiRegions.rdcTabsRegion2, R.string.rdcHistoryErrorLoadingDeposits);
	}

	@Override
	protected void onViewReady(View contentView) {
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		RdcHistoryAdapter adapter = new RdcHistoryAdapter(getActivity());
		ViewListeners.setRecyclerAdapterWithEmptyView(recyclerView, adapter, emptyView);
		ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
			@Override
			public void run() {
				// A pull-to-refresh runs the loader with executeAndGet, while onLoadData only
				// calls executeQuietly.
				depositController.historyLoader.executeAndGet();
			}
		});
		refreshLayout.setColorSchemeResources(R.color.primary);

		ViewListeners.setOnRecyclerItemClickListener(recyclerView, new Runnable() {
			@Override
			public void run() {
				// The adapter may be wrapped (see the unwrap in onLoadData), so the row is read
				// through ItemSource at the clicked position. Rows whose item or payload is null
				// are ignored.
				SectionAdapter.SectionItem sectionItem = (SectionAdapter.SectionItem) ((ItemSource) recyclerView.getAdapter()).getItem(ViewOverride.getPosition());
				if (sectionItem != null && sectionItem.getPayload() != null) {
					TransactionSectionAdapter.TransactionItem deposit = (TransactionSectionAdapter.TransactionItem) sectionItem.getPayload();
					// The deposit's view type becomes the default extra, which
					// RdcHistoryViewActivity reads back as an RdcHistoryItem.
					ActivityNavigator.startActivity(RdcHistoryViewActivity.class, deposit.getViewType());
				}
			}
		});
	}

	@Override
	protected void onLoadData() {
		depositController.historyLoader.executeQuietly();
		// The spinner stays on while the history loader still has pending work.
		refreshLayout.setRefreshing(depositController.historyLoader.hasPending());
		RdcHistoryAdapter adapter = (RdcHistoryAdapter) ViewListeners.unwrapRecyclerAdapter(recyclerView.getAdapter());
		// Clearing first keeps rows from piling up when onLoadData runs again.
		adapter.clearItems();
		adapter.populate(depositController.history);
		// The empty-state background is applied only if the list is empty, the loader has started
		// and nothing is pending. An empty list during the first load therefore does not look like
		// empty history.
		CurrencyFormatUtils.setEmptyViewBackground(emptyView, adapter.isEmpty() && !depositController.historyLoader.hasPending() && depositController.historyLoader.isStarted());

		// The toast needs a visible fragment and an error object other than the last one shown.
		// The comparison is by reference, so an equal but new error is shown again.
		if (getUserVisibleHint() && depositController.historyLoader.getError() != null && depositController.historyLoader.getError() != lastError) {
			ViewUtils.showToast((CharSequence) depositController.historyLoader.getError().getMessage());
			lastError = depositController.historyLoader.getError();
		}

		super.onLoadData();
	}

	@Override
	protected boolean isRetryable() {
		// Retry is offered only while the history loader reports an error.
		return depositController.historyLoader.getError() != null;
	}
}
