/*
 * RecyclerView adapter that shows an item list between an optional header row and an optional
 * footer row. Header and footer are each one vertical LinearLayout, and a row exists only while
 * its container has children. Every position method shifts by that. Subclasses build item holders,
 * and clickable ones get a listener that runs the click listeners stored on the parent view's tag.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<ClickableViewHolder> implements ItemSource<T> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;

    protected final List<T> items = new ArrayList();

    /**
     * One instance each: every header or footer holder wraps the same container, and views added
     * later appear inside the existing row.
     */
    private final LinearLayout header, footer;

    protected HeaderFooterAdapter(Context context) {
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setId(R.id.headerView);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        footer = new LinearLayout(context);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setId(R.id.footerView);
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public final int getItemCount() {
        // Example: a header with children, three items and a footer with children give 5 rows;
        // position 0 is the header and 4 the footer.
        int count = items.size();
        if (header.getChildCount() > 0) {
            count += 1;
        }
        if (footer.getChildCount() > 0) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (header.getChildCount() > 0 && position == 0) {
            return TYPE_HEADER;
        } else if (footer.getChildCount() > 0 && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Item rows get RecyclerView's default type 0, so subclasses that return their own types
        // must avoid 1 and 2, which buildViewHolder routes to header and footer.
        return super.getItemViewType(position);
    }

    public final ClickableViewHolder buildViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new ClickableViewHolder(header);
            case TYPE_FOOTER:
                return new ClickableViewHolder(footer);
        }

        final ClickableViewHolder holder = onCreateItemViewHolder(parent, viewType);

        if (holder.itemView.isClickable()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onClick(View v) {
                    // Runs the item click listeners registered on the parent view
                    Map<Object, Runnable> listeners =
                            (Map)ViewUtils.getViewTag(parent, R.id.onItemClickListeners);
                    if (listeners != null) {
                        // The position set on the pushed override is the holder's adapter
                        // position, which includes the header row; the override is popped after
                        // the listeners have run.
                        ViewOverride.push(new ViewOverride.Builder(v)
                                .setPosition(holder.getAdapterPosition())
                                .build());
                        Android.runAllInActivity(
                                ViewUtils.findActivityOfView(parent),
                                listeners.values());
                        ViewOverride.pop();
                    }
                }
            });
        }

        return holder;
    }

    public abstract ClickableViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public void clearItems() {
        // No change is notified here; callers notify, as addItems does.
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getHeaderCount() {
        return header.getChildCount();
    }

    public int getFooterCount() {
        return footer.getChildCount();
    }

    /**
     * The inserted position is that of the last item, counting the header row when present.
     */
    public void addItem(T item) {
        items.add(item);
        // Example: with a header row and two items, adding a third notifies position 3; without a
        // header, position 2.
        notifyItemInserted(header.getChildCount() > 0 ? items.size() : items.size() - 1);
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        // Header and footer positions carry no item
        if (header.getChildCount() > 0 && position == 0 ||
            footer.getChildCount() > 0 && position == getItemCount() - 1) {
            return null;
        }
        // Item rows start at 1 when a header is shown, so position 1 maps to items index 0.
        return items.get(header.getChildCount() > 0 ? position - 1 : position);
    }

    public void addHeader(View view) {
        // No change is notified; the row count grows by one only when the first child is added.
        header.addView(view);
    }

    public void addFooter(View view) {
        footer.addView(view);
    }
}
