/*
 * Applies the same activity-scoped wrapping to a ViewPager PagerAdapter: each overridden call runs
 * on the wrapped adapter with the activity captured at construction pushed, then popped in
 * finally. The constructor subscribes to the wrapped adapter's changes and re-raises them through
 * the wrapper's own notifyDataSetChanged.
 */
package com.cylavel.common.android;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cylavel.common.android.context.EnhancedActivity;

import static com.cylavel.common.android.Android.getActivity;
import static com.cylavel.common.android.Android.popActivity;
import static com.cylavel.common.android.Android.pushActivity;

public class PagerAdapterWrapper extends PagerAdapter {
	/**
	 * Captured once at construction; null here makes every push fail in checkNotNull.
	 */
	private final EnhancedActivity activity = getActivity();
	public final PagerAdapter wrappedAdapter;

	public PagerAdapterWrapper(final PagerAdapter wrappedAdapter) {
		this.wrappedAdapter = wrappedAdapter;
		// Registered directly, outside any push. Invalidation is reported as an ordinary change,
		// just like onChanged.
		this.wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				PagerAdapterWrapper.this.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				PagerAdapterWrapper.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		pushActivity(activity);
		try {
			return wrappedAdapter.getCount();
		} finally {
			popActivity();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		pushActivity(activity);
		try {
			return wrappedAdapter.isViewFromObject(view, object);
		} finally {
			popActivity();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		pushActivity(activity);
		try {
			return wrappedAdapter.getItemPosition(object);
		} finally {
			popActivity();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		pushActivity(activity);
		try {
			wrappedAdapter.destroyItem(container, position, object);
		} finally {
			popActivity();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The returned key is the inner adapter's own object and is handed back unchanged to
		// destroyItem, isViewFromObject and getItemPosition.
		pushActivity(activity);
		try {
			return wrappedAdapter.instantiateItem(container, position);
		} finally {
			popActivity();
		}
	}

	@Override
	public void startUpdate(ViewGroup container) {
		pushActivity(activity);
		try {
			wrappedAdapter.startUpdate(container);
		} finally {
			popActivity();
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		pushActivity(activity);
		try {
			wrappedAdapter.finishUpdate(container);
		} finally {
			popActivity();
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		pushActivity(activity);
		try {
			wrappedAdapter.setPrimaryItem(container, position, object);
		} finally {
			popActivity();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		pushActivity(activity);
		try {
			return wrappedAdapter.getPageTitle(position);
		} finally {
			popActivity();
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers registered on the wrapper are attached to the inner adapter, so they hear its
		// changes directly.
		pushActivity(activity);
		try {
			wrappedAdapter.registerDataSetObserver(observer);
		} finally {
			popActivity();
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		pushActivity(activity);
		try {
			wrappedAdapter.unregisterDataSetObserver(observer);
		} finally {
			popActivity();
		}
	}
}
