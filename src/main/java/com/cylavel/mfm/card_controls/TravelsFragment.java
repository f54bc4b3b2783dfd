/*
 * Lists scheduled travels from CardControlManager with pull-to-refresh. Each row shows the date
 * range, the matched destination names and the cards attached to the travel. onViewReady wires the
 * list, empty view, click and refresh handlers, and onLoadData refills the adapter from
 * cardControlsModel.travels and reflects the loader's pending and error state. Tapping a row opens
 * ScheduleTravelActivity for a result, with that Travel as an extra. The nested TravelAdapter
 * reuses row views through holders kept in view tags and grows each row's card panel as needed,
 * hiding the children it does not use.
 */
package com.cylavel.mfm.card_controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.CodeNamePair;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.card_controls.json.Card;
import com.cylavel.mfm.card_controls.json.Destination;
import com.cylavel.mfm.card_controls.json.Travel;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrSubstitutor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Card controls travels management fragment.
 */
public class TravelsFragment extends RegionFragment {
    @InjectView(R.id.cardControlsTravelsRefresh)
    private SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.travelsList)
    private ListView travelsList;
    @InjectView(android.R.id.empty)
    private EmptyView emptyView;

    @Inject
    private CardControlManager cardControlsModel;

    public TravelsFragment() {
        super(R.layout.cc_travels_fragment, UiRegions.cardControlsTabsRegion2);
    }

    @Override
    protected void onViewReady(View view) {
        ((MfmActivity) getActivity()).addBottomSpacer(travelsList);
        ArrayAdapter<Travel> adapter = new TravelAdapter(getActivity());
        ViewListeners.setListAdapterWithEmptyView(travelsList, adapter, emptyView);
        ViewListeners.setOnItemClickListener(travelsList, new Runnable() {

            @Override
            public void run() {
                // The tapped Travel is passed under ScheduleTravelActivity.travelExtraKey, with
                // request code 2.
                ActivityNavigator.create()
                        .putExtra(ScheduleTravelActivity.travelExtraKey, travelsList
                                .getItemAtPosition(ViewOverride.getPosition()))
                        .startForResult(ScheduleTravelActivity.class, 2);
            }
        });

        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
            @Override
            public void run() {
                // Pull-to-refresh forces a travels reload, unlike the quiet start in onLoadData.
                cardControlsModel.travelsLoader.executeAndGet();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.primary);
    }

    @Override
    public void onLoadData() {
        cardControlsModel.travelsLoader.executeQuietly();
        // The spinner follows whether the quietly started load is still pending.
        refreshLayout.setRefreshing(cardControlsModel.travelsLoader.hasPending());

        TravelAdapter adapter = (TravelAdapter) ViewListeners.unwrapAdapter(travelsList);
        // Cleared before adding, so repeated loads replace the rows instead of appending to them.
        adapter.clear();
        TextFormatUtils.addAllItems(adapter, cardControlsModel.travels);
        // The empty view appears only when there are no travels and the loader has an error.
        ViewUtils.setVisible(emptyView, adapter.isEmpty() && cardControlsModel.travelsLoader.getError() != null);
        ((MfmActivity) getActivity()).showErrorResource(cardControlsModel.travelsLoader,
                R.string.cardControlsErrorObtainingTravelsMessage);
    }

    /**
     * Uses the CardControlManager to turn each travel's destinations and card ids into display
     * names and card rows.
     */
    private static class TravelAdapter extends ArrayAdapter<Travel> {

        static class TravelRowHolder {
            TextView travelPeriod;
            TextView location;
            ViewGroup cardsPanel;

            TravelRowHolder(View view) {
                this.travelPeriod = ViewUtils.findTextView(view, R.id.travelPeriod);
                this.location = ViewUtils.findTextView(view, R.id.location);
                this.cardsPanel = (ViewGroup) view.findViewById(R.id.cardsPanel);
            }

            /**
             * Adds card views until the panel has at least count children, then shows the first
             * count and hides the rest; views are never removed. For example, count 1 on a panel
             * with three children leaves the second and third hidden for later reuse.
             */
            void showCards(int count) {
                while (cardsPanel.getChildCount() < count) {
                    View cardView = ViewListeners.inflateAndPrepareAttached(R.layout.cc_travel_card, null);
                    // Each card view carries its CardRowHolder in its tag, which getView reads
                    // back by index.
                    cardView.setTag(new CardRowHolder(cardView));
                    cardsPanel.addView(cardView);
                }
                for (int i = 0; i < cardsPanel.getChildCount(); i++) {
                    ViewUtils.setVisible(cardsPanel.getChildAt(i), i < count);
                }
            }
        }

        static class CardRowHolder {
            ImageView cardLogo;
            TextView cardName;
            TextView cardNumber;

            CardRowHolder(View row) {
                this.cardLogo = (ImageView) row.findViewById(R.id.cardTypeLogo);
                this.cardName = ViewUtils.findTextView(row, R.id.cardDisplayName);
                this.cardNumber = ViewUtils.findTextView(row, R.id.cardNumber);
            }
        }

        /**
         * Fetched from the injector when the adapter is created, not field-injected.
         */
        CardControlManager cardControlsModel = Android.injector.getInstance(CardControlManager.class);

        TravelAdapter(Context context) {
            // Resource 0 is passed because getView inflates its own row layout.
            super(context, 0);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TravelRowHolder holder;

            // A recycled view is reused only when its tag holds a TravelRowHolder; otherwise a new
            // row is inflated and tagged.
            if (convertView != null && convertView.getTag() instanceof TravelRowHolder) {
                holder = (TravelRowHolder) convertView.getTag();
            } else {
                convertView = ViewListeners.inflateAndPrepareAttached(R.layout.list_item_travel, null);
                holder = new TravelRowHolder(convertView);
                convertView.setTag(holder);
            }

            Travel travel = getItem(position);
            // Both dates use the long Joda format and are joined by " - ".
            holder.travelPeriod.setText(
                    travel.beginDateUtc.toString(DateFormats.longJodaFormat) + " - " +
                            travel.endDateUtc.toString(DateFormats.longJodaFormat));

            StringBuilder locations = new StringBuilder();
            for (Destination destination : travel.destinations) {
                // Destinations with no matching country are skipped. A newline is added only
                // before the second and later names, so the text has no leading newline.
                CodeNamePair<String> countryPair = cardControlsModel.matchDestination(destination);
                if (countryPair != null) {
                    if (StringUtils.isNotEmpty(locations))
                        locations.append('\n');
                    locations.append(countryPair.name);
                }
            }
            holder.location.setText(locations);

            List<Card> cards = new ArrayList<>();
            for (String cardId : travel.cardIds) {
                // Card ids the manager does not know are dropped, so fewer cards may be shown than
                // cardIds holds.
                Card card = cardControlsModel.findCard(cardId);
                if (card != null)
                    cards.add(card);
            }
            // showCards must run before the loop, because the loop reads child i and its tag for
            // each of the first cards.size() children.
            holder.showCards(cards.size());
            for (int i = 0; i < cards.size(); i++) {
                CardRowHolder cardHolder = (CardRowHolder) holder.cardsPanel.getChildAt(i).getTag();
                Card card = cards.get(i);
                cardHolder.cardLogo.setImageResource(CardControlUtils.getCardLogoResource(card.cardType));
                cardHolder.cardName.setText(card.cardTypeName);
                // The card mask text has its last4Digits placeholder replaced by the last four
                // characters of the card number; a number shorter than four characters is used
                // whole.
                cardHolder.cardNumber.setText(
                        StrSubstitutor.replace(Android.getText(R.string.cardControlsCardMask),
                                ImmutableMap.of("last4Digits", StringUtils.right(card.number, 4)))
                );
            }
            return convertView;
        }
    }
}
