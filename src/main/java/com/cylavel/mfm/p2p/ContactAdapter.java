/*
 * Backs a contact autocomplete list: the adapter starts with every contact, and its Filter narrows
 * the displayed items to those whose name or token contains the typed text, ignoring case.
 * performFiltering builds the matches; publishResults swaps them into the adapter and stores the
 * query in filterText. getView reads filterText to bold the matched part of each name and token,
 * and shows the contact's avatar or a tinted placeholder. Blank input restores the full list and
 * clears filterText, so nothing is bolded.
 */
package com.cylavel.mfm.p2p;

import static org.apache.commons.lang3.StringUtils.containsIgnoreCase;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ContactAdapter extends ArrayAdapter<Payee2> {

    /**
     * Full source list the filter always scans; the adapter's own items are only the subset
     * currently displayed.
     */
    private final List<Payee2> contacts;
    /**
     * Query last published by the filter, used for bolding; null after a blank query, which
     * highlightMatch treats as no match.
     */
    private String filterText = "";

    ContactAdapter(final Context ctx, final List<Payee2> contacts) {
        super(ctx, 0);
        // Copies every contact into the adapter's displayed items, so the list starts unfiltered.
        this.addAll(contacts);
        this.contacts = Collections.unmodifiableList(contacts);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object result) {
                // The text written back for a chosen suggestion is the contact's token, not its
                // name.
                return tokenOf(result);
            }
            public String tokenOf(Object result){
                return ((Payee2) result).token;
            }
            @Override
            protected FilterResults performFiltering(CharSequence newFilterText) {
                FilterResults filterResults = new FilterResults();
                // For blank input, values stays null and count stays 0, which publishResults
                // treats as "show everything".
                if (isNotBlank(newFilterText)) {
                    final Collection<Payee2> suggestions = new ArrayList<>();
                    for (Payee2 contact : contacts) {
                        if (containsIgnoreCase(contact.name, newFilterText) || containsIgnoreCase(contact.token, newFilterText)) {
                            suggestions.add(contact);
                        }
                    }
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence newFilterText, FilterResults filterPayeeResults) {
                ContactAdapter.this.clear();
                // Non-blank text always shows the match collection from performFiltering, even an
                // empty one, so a query with no hits gives an empty list rather than all contacts.
                if (filterPayeeResults != null && filterPayeeResults.count > 0 || isNotBlank(newFilterText)) {
                    filterText = newFilterText.toString();
                    ContactAdapter.this.addAll((Collection<Payee2>) filterPayeeResults.values);
                    ContactAdapter.this.notifyDataSetChanged();
                } else {
                    filterText = null;
                    ContactAdapter.this.addAll(contacts);
                    ContactAdapter.this.notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PayeeViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof PayeeViewHolder) {
            holder = (PayeeViewHolder) convertView.getTag();
        } else {
            // Inflated only when the recycled view has no PayeeViewHolder tag; the holder caches
            // the three child views so later binds skip the findViewById lookups.
            convertView = ViewListeners.inflateAndPrepareAttached(R.layout.peoplepay_contact_entry_view, null);
            holder = new PayeeViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.payeeIcon);
            holder.nameView = ViewUtils.findTextView(convertView, R.id.payeeName);
            holder.tokenView = ViewUtils.findTextView(convertView, R.id.payeeToken);
            convertView.setTag(holder);
        }
        Payee2 payee = getItem(position);
        highlightMatch(holder.nameView, payee.name, filterText);
        highlightMatch(holder.tokenView, payee.token, filterText);

        // Clears the image, tint and background left by whichever payee this recycled row showed
        // before.
        holder.icon.setImageURI(null);
        holder.icon.clearColorFilter();
        holder.icon.setBackgroundResource(0);

        if(payee.avatar != null) {
            try {
                holder.icon.setImageURI(payee.avatar);
            } finally {
                // Runs whether or not setImageURI completes, so a URI that yields no drawable
                // still gets the placeholder.
                if(holder.icon.getDrawable() == null) {
                    showPlaceholder(holder);
                }
            }
        } else {
            showPlaceholder(holder);
        }

        return convertView;
    }


    private static void showPlaceholder(PayeeViewHolder h) {
        h.icon.setImageResource(R.drawable.mask_user);
        h.icon.setColorFilter(
                Android.getColor(R.color.accentDisabled),
                PorterDuff.Mode.SRC_IN);
        h.icon.setBackgroundColor(Android.getColor(R.color.textDisabledOnBackground));
    }


    /**
     * Bolds only the first case-insensitive occurrence of match: for value "Alice" and match "li",
     * lower is "alice", startPosition is 1, and characters 1 to 3 are bolded. Blank values are set
     * as-is, and an empty or null match leaves the text plain.
     */
    private static void highlightMatch(TextView view, String value, String match) {
        if(isBlank(value)){
            view.setText(value);
            return;
        }

        final Spannable spannable = new SpannableStringBuilder(value);
        if(isNotEmpty(match)){
            final String lower = value.toLowerCase();
            final int startPosition = lower.indexOf(match.toLowerCase());
            if (startPosition > -1) {
                spannable.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        startPosition,
                        startPosition + match.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        view.setText(spannable);
    }

    private static class PayeeViewHolder {
        TextView nameView;
        TextView tokenView;
        ImageView icon;
    }
}
