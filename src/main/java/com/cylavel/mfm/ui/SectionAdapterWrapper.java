/*
 * Wraps an adapter that yields SectionAdapter.SectionItem values and exposes those items through
 * ItemSource by reading them from the wrapped adapter.
 */
package com.cylavel.mfm.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.RecyclerAdapterWrapper;

public class SectionAdapterWrapper<T extends RecyclerView.Adapter<ClickableViewHolder>
        & ItemSource<SectionAdapter.SectionItem>>
        extends RecyclerAdapterWrapper<ClickableViewHolder> implements ItemSource {
    public SectionAdapterWrapper(T wrappedAdapter) {
        super(wrappedAdapter);
    }

    @SuppressWarnings("unchecked")
    public SectionAdapter.SectionItem getSectionItem(int position) {
        // The wrapper's activity is current while the wrapped adapter's getItem runs, and it is
        // popped in finally even if the lookup throws.
        Android.pushActivity(activity);
        try {
            return (SectionAdapter.SectionItem) ((ItemSource) wrappedAdapter).getItem(position);
        } finally {
            Android.popActivity();
        }
    }

    @Override
    public Object getItem(int position) {
        return getSectionItem(position);
    }
}
