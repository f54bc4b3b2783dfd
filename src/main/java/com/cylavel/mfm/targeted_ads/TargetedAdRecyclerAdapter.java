/*
 * RecyclerView counterpart of the list wrapper: it adds the top and bottom ad containers as the
 * first and last items of a wrapped RecyclerView.Adapter. Every other call is forwarded, with
 * positions shifted by toWrappedPosition. Ad items get R.id values as view types;
 * onCreateViewHolder turns those into ClickableViewHolders around the single container, and
 * onBindViewHolder skips them. Lifecycle, observer and stable-id calls go straight to the wrapped
 * adapter. With an EmptyView, a full-change observer moves the ads between the containers and the
 * EmptyView placeholders.
 */
package com.cylavel.mfm.targeted_ads;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Preconditions;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.ui.ClickableViewHolder;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.HeaderFooterAdapter;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;

import java.util.List;
import java.util.Map;

/**
 * Items for RecyclerView are composed of three parts:
 * Top View, List and Bottom View.
 */
public class TargetedAdRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * Public so subclasses can read it; TargetedAdSectionAdapter casts it to HeaderFooterAdapter.
     */
    public final RecyclerView.Adapter<T> wrappedAdapter;

    /**
     * Row containers exist only for ads that were returned, and placeholders exist only when an
     * EmptyView is also given.
     */
    private ViewGroup topContainer;
    private ViewGroup topEmptyContainer;
    private ViewGroup bottomContainer;
    private ViewGroup bottomEmptyContainer;

    public TargetedAdRecyclerAdapter(RecyclerView.Adapter<T> wrappedAdapter, EnhancedActivity context, @Nullable UiRegion uiRegion, @Nullable EmptyView emptyView) {
        this.wrappedAdapter = wrappedAdapter;
        // A context that is not an MfmActivity throws ClassCastException here, and a null region
        // name throws NullPointerException.
        String regionName = Preconditions.checkNotNull(uiRegion == null ? ((MfmActivity) context).getRegionName() : uiRegion.name);
        Map<Alignment, View> views = Android.injector.getInstance(AdBanners.class)
            .createEmbeddedAds((MfmActivity) context, regionName);
        // With no ads, nothing else is set up, so every call passes through unchanged.
        if (views == null || views.isEmpty()) {
            return;
        }
        View topView = views.get(Alignment.TOP);
        if (topView != null) {
            topContainer = new FrameLayout(context);
            topContainer.addView(topView, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

            if (emptyView != null) {
                topEmptyContainer = new FrameLayout(context);
                emptyView.addView(topEmptyContainer, 0, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            }
        }
        View bottomView = views.get(Alignment.BOTTOM);
        if (bottomView != null) {
            bottomContainer = new FrameLayout(context);
            bottomContainer.addView(bottomView, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

            if (emptyView != null) {
                bottomEmptyContainer = new FrameLayout(context);
                emptyView.addView(bottomEmptyContainer, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            }
        }

        if (emptyView != null) {
            // Only onChanged is overridden, and the range callbacks of AdapterDataObserver do
            // nothing by default. So notifyItemInserted and similar calls do not move the ads; a
            // full notifyDataSetChanged is needed.
            wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

                @Override
                public void onChanged() {
                    refreshContainers();
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // Ad items need no binding, because their container already holds the ad view.
        if (isAdPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
    }

    @Override
    public void onBindViewHolder(T holder, int position, List<Object> payloads) {
        if (isAdPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position), payloads);
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad items are recognised only by the two R.id view types, so the wrapped adapter's own
        // types are routed to it as long as it does not return those same values.
        switch (viewType) {
            case R.id.recyclerAdTopViewType:
                // This is an unchecked cast, so T must accept a ClickableViewHolder, as it does in
                // TargetedAdSectionAdapter.
                return (T) new ClickableViewHolder(topContainer);
            case R.id.recyclerAdBottomViewType:
                return (T) new ClickableViewHolder(bottomContainer);
            default:
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The top ad takes position 0 and the bottom ad takes the last index, the same test as
        // isAdPosition.
        if (position == 0 && topContainer != null) {
            return R.id.recyclerAdTopViewType;
        } else if (position == getItemCount() - 1 && bottomContainer != null) {
            return R.id.recyclerAdBottomViewType;
        }
        return wrappedAdapter.getItemViewType(toWrappedPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if ((position == 0 && topContainer != null)
            || (position == getItemCount() - 1 && bottomContainer != null)) {
            // Ad items use their own position as their id.
            return position;
        }
        return wrappedAdapter.getItemId(toWrappedPosition(position));
    }

    @Override
    public int getItemCount() {
        int itemCount = wrappedAdapter.getItemCount();
        // For example, 3 wrapped items with only a top ad give 4; position 0 is the ad and
        // positions 1 to 3 map to wrapped 0 to 2. Zero wrapped items give zero, so no ad items
        // appear.
        return itemCount <= 0
            ? itemCount
            : itemCount + ((topContainer == null) ? 0 : 1) + ((bottomContainer == null) ? 0 : 1);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // super is not called, so only the wrapped adapter's flag changes.
        wrappedAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public void onViewRecycled(T holder) {
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(T holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(T holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(T holder) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The RecyclerView's observer is registered on the wrapped adapter, so that adapter's
        // notifications reach the RecyclerView directly.
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    int toWrappedPosition(int position) {
        // Package-private so TargetedAdSectionAdapter can map positions; with a top ad, position 1
        // becomes 0.
        return position - ((topContainer == null) ? 0 : 1);
    }

    private boolean isAdPosition(int position) {
        return (position == 0 && topContainer != null)
            || (position == getItemCount() - 1 && bottomContainer != null);
    }

    private void refreshContainers() {
        // The ads stay in the row containers when the wrapped adapter has items and at least one
        // of these holds: it is not a HeaderFooterAdapter, its isEmpty() is false, or it has no
        // headers and no footers (&& binds tighter than ||). For example, getItemCount() 1,
        // isEmpty() true and a header count of 1 fail all three, so the ads move into the
        // EmptyView.
        if (wrappedAdapter.getItemCount() != 0
            && (!(wrappedAdapter instanceof HeaderFooterAdapter) || !((HeaderFooterAdapter) wrappedAdapter).isEmpty()
            || ((HeaderFooterAdapter) wrappedAdapter).getHeaderCount() <= 0 && ((HeaderFooterAdapter) wrappedAdapter).getFooterCount() <= 0)) {
            TargetedAdListAdapter.moveFirstChild(topEmptyContainer, topContainer);
            TargetedAdListAdapter.moveFirstChild(bottomEmptyContainer, bottomContainer);
        } else {
            TargetedAdListAdapter.moveFirstChild(topContainer, topEmptyContainer);
            TargetedAdListAdapter.moveFirstChild(bottomContainer, bottomEmptyContainer);
        }
    }
}
