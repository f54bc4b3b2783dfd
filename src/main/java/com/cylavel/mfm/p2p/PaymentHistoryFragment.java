/*
 * Shows people-to-people payments in two parts: a horizontal pager of pending payments and a
 * date-sectioned history list with pull-to-refresh and a load-more footer. onViewReady wires the
 * adapters and listeners once per view. onLoadData rebinds both parts from PeoplePayService,
 * skipping the bind while either payment task is pending. loadedCount tracks how many days of
 * history the user has requested; refresh and load-more use it, and hasMoreHistory decides whether
 * load-more or the history-limit warning is visible.
 */
package com.cylavel.mfm.p2p;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accessibility.AccessibilityAwareLayoutManager;
import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.ui.EmptyStateFragment;
import com.cylavel.mfm.ui.ItemSource;
import com.cylavel.mfm.ui.PagerIndicator;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.TransactionSectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PaymentHistoryFragment extends EmptyStateFragment {
    @Inject
    private FinancialInstitution config;
    @Inject
    private PeoplePayService paymentModel;
    @InjectView(R.id.unclaimedPaymentsPagerLayout)
    private View pagerLayout;
    @InjectView(R.id.unclaimedPaymentsPager)
    private ViewPager pager;
    @InjectView(R.id.unclaimedPaymentsPagerIndicator)
    private PagerIndicator pagerIndicator;
    @InjectView(R.id.recyclerView)
    private RecyclerView recyclerView;
    @InjectView(R.id.historyRefresh)
    private SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.emptyRootLoadMore)
    private View emptyView2;
    @InjectView(R.id.emptyRootLoadMoreButton)
    private View loadMoreButton;
    /**
     * Days of history requested so far; zero means not yet set, and onViewReady then seeds it with
     * trnAddDays.
     */
    @RecordManaged
    private int loadedCount;
    private View loadMoreContent;
    private View historyWarning;

    public PaymentHistoryFragment() {
        super(R.layout.peoplepay_activity_fragment, UiRegions.p2pTabsRegion2, R.string.labelErrorLoadingPayments);
    }

    @Override
    protected void onViewReady(View root) {
        PaymentSectionAdapter sectionAdapter = new PaymentSectionAdapter(Android.getActivity());
        View loadMore = ViewListeners.inflateAndPrepareAttached(R.layout.load_more_button, null);
        ((TextView) loadMore.findViewById(R.id.loadMoreButtonContentText)).setText(getString(R.string.buttonLoadMoreHistory));
        // Kept in a field so onLoadData can toggle the footer's visibility.
        loadMoreContent = loadMore.findViewById(R.id.loadMoreButtonContent);
        if (loadedCount == 0) {
            loadedCount = config.trnAddDays;
        }
        UserInteractionTracker.setAnalyticsLabel(loadMoreContent, getString(R.string.buttonLoadMoreHistory));
        sectionAdapter.addFooter(loadMore);

        // Right padding is 8dp plus a third of the display width minus 24dp, so the next card
        // peeks in. At 3 px per dp on a 1080px screen: (1080 - 72) / 3 = 336, plus 24 gives 360px
        // right padding against 48px left.
        pager.setPadding(ViewUtils.dpToPx(16.0F), 0, ViewUtils.dpToPx(8.0F) + (AppContext.getDisplayWidth(Android.getActivity()) - ViewUtils.dpToPx(24.0F)) / 3, 0);
        // Lets neighbouring pages draw inside the padding instead of being clipped.
        pager.setClipToPadding(false);
        ViewListeners.setPagerAdapter(pager, new PaymentPagerAdapter(config.settings.paymentSettings.enableAutoClaim));

        recyclerView.setLayoutManager(new AccessibilityAwareLayoutManager(Android.getActivity(), recyclerView));
        ViewListeners.setRecyclerAdapterWithEmptyView(recyclerView, sectionAdapter, emptyView);

        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
            @Override
            public void run() {
                // Refresh keeps at least the range already loaded: with trnDispDays 30 and
                // loadedCount 90, it asks for 90 days.
                paymentModel.refreshPayments(Math.max(config.trnDispDays, loadedCount), config.trnAddDays, config.totalDays);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.primary);

        ViewListeners.setOnRecyclerItemClickListener(recyclerView, new Runnable() {
            @Override
            public void run() {
                SectionAdapter.SectionItem item = (SectionAdapter.SectionItem) ((ItemSource) recyclerView.getAdapter()).getItem(ViewOverride.getPosition());
                // Rows with no item or no payload, such as section headers, ignore the tap.
                if (item != null && item.getPayload() != null) {
                    UserInteractionTracker.trackUserInteraction("OPEN_PAYMENT");
                    TransactionSectionAdapter.TransactionItem model = (TransactionSectionAdapter.TransactionItem) item.getPayload();
                    // getViewType returns the Payment itself (see
                    // PaymentSectionAdapter.createItemModel), which is handed to the details
                    // screen.
                    ActivityNavigator.startActivity(P2pPaymentDetailsActivity.class, model.getViewType());
                }
            }
        });
        ViewListeners.setOnClickListeners(new Runnable() {
            @Override
            public void run() {
                UserInteractionTracker.trackUserInteraction("BUTTON_LOAD_MORE");
                paymentModel.fetchPayments(false, config.trnDispDays, config.trnAddDays, config.totalDays);
                // Grows the loaded range, capped at the history limit when one is set.
                loadedCount = config.totalDays > 0 && loadedCount >= config.totalDays ? config.totalDays : loadedCount + config.trnAddDays;
            }
        }, loadMoreContent, loadMoreButton);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
                if (refreshLayout != null) {
                    // Pull-to-refresh is enabled only while the pager is idle (state 0), so a
                    // horizontal swipe on the cards does not start a refresh.
                    refreshLayout.setEnabled(i == 0);
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        if (config.totalDays > 0) {
            historyWarning = ViewListeners.inflateAndPrepareAttached(R.layout.p2p_history_limit_warning, null);
            // The limit is shown in months by integer division: totalDays 95 gives 3.
            Spanned warningText = Html.fromHtml(MfmApp.formatResource(R.string.transactionsHistoryLimitWarning, "transactionHistoryMonths", config.totalDays / 30));
            ViewUtils.setTextWithLinks(ViewUtils.findTextView(historyWarning, R.id.historyWarningContentText), warningText);
            sectionAdapter.addFooter(historyWarning);
            // The same warning appears under the empty state when there is no history.
            emptyView.setSubHeaderText(warningText);
        }

    }

    @Override
    protected void onLoadData() {
        // While either task is pending, only the spinner is updated; the previous data stays bound
        // until both tasks finish.
        boolean isRefreshing = paymentModel.paymentsTask.hasPending() || paymentModel.pendingTask.hasPending();
        refreshLayout.setRefreshing(isRefreshing);
        if (isRefreshing) {
            return;
        }

        PaymentPagerAdapter pagerAdapter = (PaymentPagerAdapter) ViewListeners.unwrapPagerAdapter(pager);
        // The second argument is true when no auto-delivery card is set.
        pagerAdapter.setPayments(paymentModel.pendingPayments, paymentModel.getAutoDeliveryCard() == null);
        boolean hasPendingPayments = pagerAdapter.getCount() > 0;
        if (hasPendingPayments) {
            // The indicator is attached only when there are pending payments; it is visible only
            // for two or more pages.
            pagerIndicator.setupWithViewPager(pager);
        }
        ViewUtils.setVisible(pagerLayout, hasPendingPayments);
        ViewUtils.setVisible(pagerIndicator, pagerAdapter.getCount() > 1);

        PaymentSectionAdapter sectionAdapter = (PaymentSectionAdapter) ViewListeners.unwrapRecyclerAdapter(recyclerView.getAdapter());
        // The list is cleared and rebuilt from the full payment collection on every load.
        sectionAdapter.clearItems();
        sectionAdapter.setPayments(paymentModel.payments);
        boolean recyclerViewEmpty = paymentModel.payments.isEmpty();
        boolean hasMoreHistory = hasMoreHistory();
        CurrencyFormatUtils.setEmptyViewBackground(emptyView, recyclerViewEmpty);
        // Empty history with more available shows the standalone load-more view; non-empty history
        // uses the footer button instead.
        ViewUtils.setVisible(emptyView2, recyclerViewEmpty && hasMoreHistory);
        ViewUtils.setVisible(loadMoreContent, !recyclerViewEmpty && hasMoreHistory);
        ViewUtils.setVisible(recyclerView, !paymentModel.payments.isEmpty());
        // The limit warning appears only once no older history can be loaded.
        ViewUtils.setVisible(historyWarning, !hasMoreHistory);

        super.onLoadData();
    }

    // Older history can still be loaded while the synced range is within the configured limit.
    private boolean hasMoreHistory() {
        // trnAddDays of zero disables load-more. Otherwise, with no limit (totalDays <= 0) or
        // nothing synced yet (syncedFrom 0), there is more; with totalDays 90, more exists while
        // syncedFrom is later than today minus 90 days.
        return config.trnAddDays > 0 && (config.totalDays <= 0 || paymentModel.syncedFrom == 0 || paymentModel.syncedFrom > OfxDate.today().plusDays(-config.totalDays).getTime());
    }

    @Override
    protected boolean isRetryable() {
        // Only a failure of the payments task offers a retry; a failure of the pending-payments
        // task does not.
        return paymentModel.paymentsTask.getError() != null;
    }

}
