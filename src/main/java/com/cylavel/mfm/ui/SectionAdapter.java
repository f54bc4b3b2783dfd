/*
 * a list adapter whose rows are either section headers or list items, built on the header/footer
 * adapter. Each item reports its own view type through SectionItem, onCreateItemViewHolder turns
 * that type into a holder from the subclass's factory methods, and onBindViewHolder routes to
 * bindHeader or bindListItem. List-item rows carry a divider that shows only when the row directly
 * above is also a list item, so no divider sits just under a header.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.ofxclmobile.R;

public abstract class SectionAdapter extends HeaderFooterAdapter<SectionAdapter.SectionItem> {
    protected SectionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        SectionItem item = getItem(position);
        if (item == null)
            return super.getItemViewType(position);
        else
            return item.getItemType().type;
    }

    @Override
    public ClickableViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemViewType.HEADER_ITEM.type) {
            return createHeaderViewHolder();
        } else if (viewType == ItemViewType.LIST_ITEM.type) {
            ClickableViewHolder holder = createListItemViewHolder();
            // list-item rows are given full width and wrap-content height here, since the holder's
            // view is inflated without a parent and has no RecyclerView params of its own.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder)
            bindHeader((HeaderViewHolder) holder, position);
        else if (holder instanceof ListItemViewHolder) {
            ListItemViewHolder itemHolder = (ListItemViewHolder) holder;
            boolean dividerNeeded;
            // e.g. rows header, item, item: position 1 shows no divider because a header is above
            // it, position 2 shows one, and position 0 never does.
            dividerNeeded = position > 0 &&
                    (position < getItemCount() &&
                            getItem(position-1) != null &&
                            ((SectionItem) getItem(position-1)).getItemType() == ItemViewType.LIST_ITEM);
            ViewUtils.setVisible(itemHolder.divider, dividerNeeded);
            bindListItem(itemHolder, position);
        }
    }

    public int countListItems() {
        int listItemCount = 0;
        for(SectionItem item : items) {
            if(item.getItemType() == ItemViewType.LIST_ITEM)
                listItemCount++;
        }
        return listItemCount;
    }

    protected abstract HeaderViewHolder createHeaderViewHolder();
    protected abstract ListItemViewHolder createListItemViewHolder();
    protected abstract <T extends HeaderViewHolder> void bindHeader(T holder, int position);
    protected abstract <T extends ListItemViewHolder> void bindListItem(T holder, int position);

    public static class ListItemViewHolder extends ClickableViewHolder {
        protected View divider;

        protected ListItemViewHolder(@LayoutRes int itemLayoutId) {
            // the shared row frame holding the divider is inflated first, and the caller's layout
            // is appended as its last child, so subclasses only supply the row content.
            super(ViewListeners.inflateAndPrepareAttached(R.layout.list_item_section_adapter, null));
            ViewGroup parent = (ViewGroup) itemView;
            parent.addView(ViewListeners.inflateAndPrepareAttached(itemLayoutId, null));
            divider = itemView.findViewById(R.id.sectionItemDivider);
        }
    }

    public static class HeaderViewHolder extends ClickableViewHolder {
        protected HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(false);
        }
    }

    public enum ItemViewType {
        HEADER_ITEM(3),
        LIST_ITEM(4),
        NO_RESULTS_ITEM(5),
        SHOW_HIDE_ITEM(6);

        public final int type;

        ItemViewType(int id) {
            type = id;
        }
    }

    public interface SectionItem {
        ItemViewType getItemType();
        Object getPayload();
    }
}
