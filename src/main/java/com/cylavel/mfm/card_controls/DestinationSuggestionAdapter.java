/*
 * Supplies country suggestions for the destinations input, listing the names from the code/name
 * pairs. Its filter runs on a worker thread and keeps names that match the typed text as a
 * case-insensitive prefix. It also drops countries whose destination is already in the
 * destinations collection, which it reads on the main thread. publishResults then replaces the
 * adapter items. The full pair collection is kept separately, so each new constraint is checked
 * against every country, not against the previous result.
 */
package com.cylavel.mfm.card_controls;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.function.Supplier;
import com.cylavel.mfm.CodeNamePair;
import com.cylavel.mfm.card_controls.json.Destination;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter for suggestion view for the destinations input field.
 */
public class DestinationSuggestionAdapter extends ArrayAdapter<String> {
    private final Collection<CodeNamePair<String>> codeNamePairs;
    private final CardControlManager cardControlsModel;
    /**
     * Held by reference, so destinations the caller adds to this collection later are excluded at
     * the next filtering.
     */
    private final Collection<Destination> destinations;

    DestinationSuggestionAdapter(Context context, CardControlManager cardControlsModel,
                                 Collection<CodeNamePair<String>> codeNamePairs,
                                 final Collection<Destination> destinations) {
        // The initial items are all names in pair order, so every country is listed before any
        // filtering.
        super(context, android.R.layout.simple_list_item_1, toNames(codeNamePairs));
        this.codeNamePairs = codeNamePairs;
        this.cardControlsModel = cardControlsModel;
        this.destinations = destinations;
    }

    private static List<String> toNames(Collection<CodeNamePair<String>> codeNamePairs) {
        List<String> names = new ArrayList<>(codeNamePairs.size());
        for (CodeNamePair<String> pair : codeNamePairs) {
            names.add(pair.name);
        }
        return names;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint becomes the empty prefix, which every non-null name matches.
            String constraintString = constraint == null ? "" : constraint.toString();

            // destinations are read on the main thread, filtering runs on a worker thread
            final Collection<Destination> destinations = ViewUtils.callOnMainThread
                    (new Supplier<Collection<Destination>>() {
                        @Override
                        public Collection<Destination> get() {
                            return DestinationSuggestionAdapter.this.destinations;
                        }
                    });

            FilterResults results = new FilterResults();
            Collection<String> filteredPairs = new ArrayList<>();
            for (CodeNamePair<String> pair : codeNamePairs) {
                if (StringUtils.startsWithIgnoreCase(pair.name, constraintString)) {
                    // A name is offered only if the destination found for it is not already
                    // chosen. For example, typing "ge" keeps "Germany" unless a Germany
                    // destination is already in the collection.
                    if (!CardControlUtils.containsDestination(destinations,
                            cardControlsModel.findCountryDestination(pair.name)))
                        filteredPairs.add(pair.name);
                }
            }
            results.values = filteredPairs;
            results.count = filteredPairs.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Notification is suspended while clearing and adding, so the list view gets a single
            // change notice instead of one per item.
            setNotifyOnChange(false);
            clear();
            // A null or empty result leaves the adapter empty.
            if (results != null && results.count > 0)
                TextFormatUtils.addAllItems(DestinationSuggestionAdapter.this, (Collection<String>) results.values);
            setNotifyOnChange(true);
            notifyDataSetChanged();
        }
    };
}
