/*
 * Recycler ad wrapper for a SectionAdapter that also serves items through ItemSource. Both getItem
 * and getSection return the wrapped section item for the shifted position, or null for ad rows.
 */
package com.cylavel.mfm.targeted_ads;

import androidx.annotation.Nullable;

import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.ui.ClickableViewHolder;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.HeaderFooterAdapter;
import com.cylavel.mfm.ui.ItemSource;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.ofxclmobile.R;

public class TargetedAdSectionAdapter extends TargetedAdRecyclerAdapter<ClickableViewHolder> implements ItemSource {

    @Override
    public Object getItem(int position) {
        return getSection(position);
    }

    public TargetedAdSectionAdapter(SectionAdapter wrappedAdapter,
                                    EnhancedActivity context, @Nullable UiRegion uiRegion,
                                    @Nullable EmptyView emptyView) {
        super(wrappedAdapter, context, uiRegion, emptyView);
    }

    public SectionAdapter.SectionItem getSection(int position) {
        int itemViewType = getItemViewType(position);
        // Ad rows are detected by view type. Other positions are shifted and read through a
        // HeaderFooterAdapter cast, which the wrapped SectionAdapter must support.
        if (itemViewType == R.id.recyclerAdTopViewType || itemViewType == R.id.recyclerAdBottomViewType) {
            return null;
        }
        return (SectionAdapter.SectionItem) ((HeaderFooterAdapter) wrappedAdapter).getItem(toWrappedPosition(position));
    }
}
