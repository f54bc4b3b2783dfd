/*
 * Shows the user's cards in a recycler list with pull-to-refresh, filled from the shared
 * CardControlManager. onViewReady wires the adapter, empty view, item clicks and refresh once the
 * view exists. onLoadData then rebuilds the list from the manager's cards each time it runs,
 * starting a load if needed and reflecting its pending and error state. Tapping a card opens
 * ManageCardActivity with that Card, unless the user's contact settings allow only disabling.
 */
package com.cylavel.mfm.card_controls;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accessibility.AccessibilityAwareLayoutManager;
import com.cylavel.mfm.card_controls.json.Card;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.ItemSource;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Card controls cards manage fragment.
 */
public class CardControlsFragment extends RegionFragment {
    @InjectView(R.id.cardControlsListRefresh)
    private SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.recyclerView)
    private RecyclerView recyclerView;
    @InjectView(android.R.id.empty)
    private EmptyView emptyView;
    @Inject
    private CardControlManager cardControlsModel;

    public CardControlsFragment() {
        super(R.layout.cc_cards_fragment, UiRegions.cardControlsTabsRegion3);
    }

    @Override
    protected void onViewReady(View view) {
        AccessibilityAwareLayoutManager layoutManager = new AccessibilityAwareLayoutManager(getActivity(), recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // The empty view is attached here, but onLoadData sets its visibility again so that it
        // shows only after a failed load.
        ViewListeners.setRecyclerAdapterWithEmptyView(recyclerView,
                new CardListAdapter(getActivity()), emptyView);

        ((MfmActivity) getActivity()).addRecyclerBottomSpacing(recyclerView);

        ViewListeners.setOnRecyclerItemClickListener(recyclerView, new Runnable() {
            @Override
            public void run() {
                // When contact settings are disable-only, a message naming the institution is
                // shown instead of opening the card screen. Otherwise the tapped row's payload,
                // the Card wrapped in onLoadData, is passed to ManageCardActivity, looked up by
                // the position ViewOverride reports.
                if (MfmApp.getUserSettings().contactSettings.disableOnly)
                    MfmApp.showMessage(String.format(
                            Android.getString(R.string.cardControlsDisableOnlyMsg),
                            MfmApp.getInstitution().name
                    ));
                else
                    ActivityNavigator.startActivity(
                            ManageCardActivity.class,
                            ((SectionAdapter.SectionItem) ((ItemSource) recyclerView.getAdapter())
                                    .getItem(ViewOverride.getPosition())).getPayload()
                    );
            }
        });

        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {

            @Override
            public void run() {
                // A manual refresh forces the cards loader to run, unlike the quiet start in
                // onLoadData.
                cardControlsModel.cardsLoader.executeAndGet();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.primary);
    }

    @Override
    public void onLoadData() {
        // The cards load starts only if it has not run, is not running and has not failed.
        cardControlsModel.cardsLoader.executeQuietly();
        // The spinner follows whether the loader still has work pending after the quiet start.
        refreshLayout.setRefreshing(cardControlsModel.cardsLoader.hasPending());

        CardListAdapter adapter = (CardListAdapter) ViewListeners.unwrapRecyclerAdapter(recyclerView.getAdapter());
        // Items are cleared and rebuilt on every call, so repeated loads replace the rows instead
        // of appending duplicates.
        adapter.clearItems();

        Collection<SectionAdapter.SectionItem> cards = new ArrayList<>();
        for (final Card card : cardControlsModel.cards) {
            // Each Card is wrapped as a plain list item whose payload is the Card itself, which
            // the click handler reads back.
            cards.add(new SectionAdapter.SectionItem() {
                @Override
                public SectionAdapter.ItemViewType getItemType() {
                    return SectionAdapter.ItemViewType.LIST_ITEM;
                }

                @Override
                public Object getPayload() {
                    return card;
                }
            });
        }
        adapter.addItems(cards);

        // The empty view shows only when there are no cards and the loader reported an error. For
        // example, zero cards with a null error leave it hidden.
        ViewUtils.setVisible(emptyView, adapter.isEmpty() && cardControlsModel.cardsLoader.getError() != null);
        ((MfmActivity) getActivity()).showErrorResource(cardControlsModel.cardsLoader,
                R.string.cardControlsErrorObtainingCardsMessage);
    }
}
