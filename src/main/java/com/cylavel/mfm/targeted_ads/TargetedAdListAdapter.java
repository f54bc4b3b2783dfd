/*
 * Wraps a ListAdapter so a ListView shows an embedded ad above and below its rows. The constructor
 * asks AdBanners for ad views by region name and puts each ad in its own FrameLayout. The
 * position-based methods treat position 0 and the last position as those containers and shift
 * every other position down by one when a top ad exists. When an EmptyView is given, a data-set
 * observer moves each ad view between its row container and a placeholder inside the EmptyView, so
 * the ad stays visible while the list is empty.
 */
package com.cylavel.mfm.targeted_ads;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import androidx.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.MfmActivity;

import java.util.Map;

/**
 * Items for ListView are composed of three parts:
 * Top View, List and Bottom View.
 */
public class TargetedAdListAdapter implements WrapperListAdapter {
    private final ListAdapter wrappedAdapter;

    /**
     * Row containers hold the ad while the list has items, and the empty containers are
     * placeholders inside the EmptyView. Each stays null when its ad is absent, and the
     * placeholders also stay null when no EmptyView is given.
     */
    private ViewGroup topContainer;
    private ViewGroup topEmptyContainer;
    private ViewGroup bottomContainer;
    private ViewGroup bottomEmptyContainer;

    public TargetedAdListAdapter(ListAdapter wrappedAdapter, EnhancedActivity context, @Nullable UiRegion uiRegion, @Nullable EmptyView emptyView) {
        this.wrappedAdapter = wrappedAdapter;
        // The context must be an MfmActivity, since it is cast here and in the next call. A null
        // region name from either source throws NullPointerException.
        String regionName = Preconditions.checkNotNull(uiRegion == null ? ((MfmActivity) context).getRegionName() : uiRegion.name);
        Map<Alignment, View> views = Android.injector.getInstance(AdBanners.class)
            .createEmbeddedAds((MfmActivity) context, regionName);
        // With no ads, all containers stay null and no observer is registered, so every method
        // passes straight through to the wrapped adapter.
        if (views == null || views.isEmpty()) {
            return;
        }
        View topView = views.get(Alignment.TOP);
        if (topView != null) {
            topContainer = new FrameLayout(context);
            topContainer.addView(topView, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

            if (emptyView != null) {
                topEmptyContainer = new FrameLayout(context);
                // Index 0 puts the top placeholder before the EmptyView's existing children, while
                // the bottom placeholder below is appended last.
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

        // Each ad view starts in its row container and moves only on the first change or
        // invalidation notification.
        if (emptyView != null) {
            wrappedAdapter.registerDataSetObserver(new DataSetObserver() {

                @Override
                public void onChanged() {
                    refreshContainers();
                }

                @Override
                public void onInvalidated() {
                    refreshContainers();
                }
            });
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        int itemCount = wrappedAdapter.getCount();
        // An empty wrapped adapter yields no ad rows, because the ads then live in the EmptyView.
        // For example, 5 items with both ads give 7 rows, and rows 1 to 5 map to wrapped positions
        // 0 to 4.
        return itemCount <= 0
            ? itemCount
            : itemCount + ((topContainer == null) ? 0 : 1) + ((bottomContainer == null) ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        // Ad rows return the container view itself as their item.
        if (position == 0 && topContainer != null) {
            return topContainer;
        } else if (position == getCount() - 1 && bottomContainer != null) {
            return bottomContainer;
        }
        return wrappedAdapter.getItem(position - ((topContainer == null) ? 0 : 1));
    }

    @Override
    public long getItemId(int position) {
        if ((position == 0 && topContainer != null)
            || (position == getCount() - 1 && bottomContainer != null)) {
            // Ad rows use their own position as their id.
            return position;
        }
        return wrappedAdapter.getItemId(position - ((topContainer == null) ? 0 : 1));
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0 && topContainer != null) {
            return topContainer;
        } else if (position == getCount() - 1 && bottomContainer != null) {
            return bottomContainer;
        }
        return wrappedAdapter.getView(position - ((topContainer == null) ? 0 : 1), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        if ((position == 0 && topContainer != null)
            || (position == getCount() - 1 && bottomContainer != null)) {
            // IGNORE_ITEM_VIEW_TYPE keeps ListView from recycling the ad rows, so the same
            // containers are returned each time and are never passed to the wrapped adapter as
            // convertView.
            return Adapter.IGNORE_ITEM_VIEW_TYPE;
        }
        return wrappedAdapter.getItemViewType(position - ((topContainer == null) ? 0 : 1));
    }

    @Override
    public int getViewTypeCount() {
        // No extra type is counted, because ad rows use the ignored type.
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        // Only the wrapped adapter counts here, which matches getCount returning no rows when the
        // wrapped adapter is empty.
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        // Ad rows are always enabled, and other positions defer to the wrapped adapter after the
        // shift.
        return (position == 0 && topContainer != null) || (position == getCount() - 1 && bottomContainer != null)
            || wrappedAdapter.isEnabled(position - ((topContainer == null) ? 0 : 1));
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    private void refreshContainers() {
        // When the list is empty, the ads move into the EmptyView placeholders; otherwise they
        // move back into the row containers.
        if (wrappedAdapter.isEmpty()) {
            moveFirstChild(topContainer, topEmptyContainer);
            moveFirstChild(bottomContainer, bottomEmptyContainer);
        } else {
            moveFirstChild(topEmptyContainer, topContainer);
            moveFirstChild(bottomEmptyContainer, bottomContainer);
        }
    }

    /**
     * Moves only the first child, and does nothing when from is null or has no children. The child
     * is removed before it is added because a view can have only one parent. The to container must
     * be non-null whenever from holds a child; this holds because, with an EmptyView, each
     * placeholder exists exactly when its row container does.
     */
    static void moveFirstChild(ViewGroup from, ViewManager to) {
        if (from != null && from.getChildCount() > 0) {
            final View child = from.getChildAt(0);
            from.removeViewAt(0);
            to.addView(child, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        }
    }
}
