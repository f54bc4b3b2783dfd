/*
 * Base for ListView-style adapters over a list of items and one row layout. getView inflates the
 * layout only when no recycled view is offered and stores the holder made by createViewHolder as
 * the view's tag. Later calls reuse that tag, and bindViewHolder then fills the row.
 */
package com.cylavel.mfm.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T,H> extends BaseAdapter {

    private int layoutRes;
    protected List<T> items;

    protected BaseItemAdapter(List<T> items, int layoutRes) {
        this.layoutRes = layoutRes;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItems(List<T> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        H holder;
        View view;

        if (convertView == null) {
            // Inflated with no parent; the holder tag set below is what recycled calls read back.
            view = ViewListeners.inflateAndPrepareAttached(layoutRes, null);
            holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            //noinspection unchecked
            holder = (H)view.getTag();
        }

        bindViewHolder(holder, view, item);
        return view;
    }

    protected abstract H createViewHolder(View view);

    protected abstract void bindViewHolder(H holder, View container, T item);
}
