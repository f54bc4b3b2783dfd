/*
 * Turns a collection of source items into a flat list of section headers and rows. buildSections
 * merges the new items with the source items of rows already shown, sorts them, and adds a header
 * item before the first item of each section key. It also records each row's source object in an
 * identity map for the next rebuild. Binding puts the section key in header rows, and a
 * TransactionItem's description, status, amount and status icon in list rows.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter that displays transactions section wise.
 * Pass in the transactions to display, {@link TransactionItem}, a sorter for the transactions and a section key
 * generator. Note that transaction with the same section keys can be displayed together as a section
 */
public abstract class TransactionSectionAdapter<T> extends SectionAdapter {

    /**
     * Keys are the anonymous row objects created on each build, so identity lookup is used; the
     * map is cleared and refilled on every build.
     */
    private final Map<SectionAdapter.SectionItem, T> sourceItems = new IdentityHashMap<>();

    protected TransactionSectionAdapter(Context context) {
        super(context);
    }

    protected void buildSections(final Collection<T> items, Comparator<T> sorter) {
        SectionAdapter.SectionItem sectionItem;
        final List<T> sortedList = new ArrayList<>(items);
        // Rows already shown are carried over through their source objects, while headers are
        // dropped and rebuilt. Items passed again are not deduplicated, so one already shown
        // appears twice.
        for (int i = 0; i < this.items.size(); i++) {
            sectionItem = (SectionAdapter.SectionItem) getItem(i);
            if (sectionItem.getItemType() == ItemViewType.LIST_ITEM)
                sortedList.add(sourceItems.get(sectionItem));
        }
        sourceItems.clear();

        // first sort then
        Collections.sort(sortedList, sorter);

        // Sections are grouped only as far as the sorter puts equal keys next to each other. Keys
        // A, A, B give header A, two rows, header B, one row. Keys A, B, A give no second A
        // header, so the last row sits under B.
        final Collection<String> added = new HashSet<>();
        final Collection<SectionAdapter.SectionItem> transactionItems = new ArrayList<>();
        for (final T item : sortedList) {
            final String sectionKey = getSectionKey(item);
            // The first item with a new key adds the header, whose payload is the key string.
            if (!added.contains(sectionKey)) {
                added.add(sectionKey);
                transactionItems.add(new SectionAdapter.SectionItem() {
                    @Override
                    public ItemViewType getItemType() {
                        return ItemViewType.HEADER_ITEM;
                    }

                    @Override
                    public Object getPayload() {
                        return sectionKey;
                    }
                });
            }
            final SectionAdapter.SectionItem listItem = new SectionAdapter.SectionItem() {
                @Override
                public ItemViewType getItemType() {
                    return ItemViewType.LIST_ITEM;
                }

                @Override
                public Object getPayload() {
                    // toTransactionItem runs on every getPayload call, not once per build.
                    return toTransactionItem(item);
                }
            };
            sourceItems.put(listItem, item);
            transactionItems.add(listItem);
        }
        clearItems();
        addItems(transactionItems);
    }

    protected abstract TransactionItem toTransactionItem(T item);

    protected abstract String getSectionKey(T item);

    @Override
    protected SectionAdapter.HeaderViewHolder createHeaderViewHolder() {
        // The header layout's root must be a TextView, since HeaderViewHolder casts itemView to
        // one.
        return new HeaderViewHolder(ViewListeners.inflateAndPrepareAttached(R.layout.list_item_transaction_header, null));
    }

    @Override
    protected void bindHeader(SectionAdapter.HeaderViewHolder viewHolder, int position) {
        ((HeaderViewHolder) viewHolder).title.setText((CharSequence) ((SectionItem)getItem(position)).getPayload());
    }

    @Override
    protected ListItemViewHolder createListItemViewHolder() {
        return new TransactionViewHolder(R.layout.list_item_transaction_template);
    }

    @Override
    protected void bindListItem(ListItemViewHolder viewHolder, int position) {
        final TransactionViewHolder transactionViewHolder = (TransactionViewHolder) viewHolder;
        // Position must be a list row; a header row's payload is a String and this cast would
        // fail.
        final TransactionItem transaction = (TransactionItem) ((SectionItem)getItem(position)).getPayload();
        transactionViewHolder.description.setText(transaction.getDescription());
        transactionViewHolder.status.setText(transaction.getStatusText());
        transactionViewHolder.amount.setText(transaction.getAmountText());

        switch (transaction.getStatus()) {
            case SUCCESS:
                transactionViewHolder.statusIcon.setImageResource(R.drawable.mask_status_success);
                transactionViewHolder.statusIcon.setBackgroundResource(R.drawable.status_circle_success);
                break;
            case PENDING:
                transactionViewHolder.statusIcon.setImageResource(R.drawable.mask_status_pending);
                transactionViewHolder.statusIcon.setBackgroundResource(R.drawable.status_circle_pending);
                break;
            case FAILED:
                transactionViewHolder.statusIcon.setImageResource(R.drawable.mask_status_failed);
                transactionViewHolder.statusIcon.setBackgroundResource(R.drawable.status_circle_failed);
                break;
            default:
                // Any status other than the three handled throws; a null status throws
                // NullPointerException at the switch.
                throw new IllegalStateException("Unknown status: " + transaction.getStatus());
        }
    }

    public static class HeaderViewHolder extends SectionAdapter.HeaderViewHolder {

        public TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView;
        }
    }

    public static class TransactionViewHolder extends SectionAdapter.ListItemViewHolder {

        public ImageView statusIcon;
        TextView description;
        public TextView status;
        TextView amount;

        TransactionViewHolder(@LayoutRes int layoutRes) {
            super(layoutRes);
            // itemView is set by the superclass constructor from layoutRes; these ids are looked
            // up in it.
            statusIcon = (ImageView) itemView.findViewById(R.id.transactionStatusIcon);
            description = EnhancedActivity.findTextViewIn(itemView, R.id.transactionDescription);
            status = EnhancedActivity.findTextViewIn(itemView, R.id.transactionStatus);
            amount = EnhancedActivity.findTextViewIn(itemView, R.id.transactionAmount);
        }
    }

    public interface TransactionItem {
        Object getViewType();

        CharSequence getDescription();

        CharSequence getStatusText();

        CharSequence getAmountText();

        TransactionStatus getStatus();
    }

}
