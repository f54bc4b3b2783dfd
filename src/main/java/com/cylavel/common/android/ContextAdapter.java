/*
 * Wraps an Adapter so that each call into it runs with the activity captured at construction
 * pushed onto Android's activity stack and context scope. Each method pushes, delegates and pops
 * in finally, so the stack is restored even when the wrapped adapter throws. Build the wrapper
 * while the intended activity is current.
 */
package com.cylavel.common.android;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.cylavel.common.android.context.EnhancedActivity;

import static com.cylavel.common.android.Android.getActivity;
import static com.cylavel.common.android.Android.popActivity;
import static com.cylavel.common.android.Android.pushActivity;

public class ContextAdapter implements Adapter {
	/**
	 * Captured once at construction. If no activity was current it is null, and every push then
	 * fails in checkNotNull.
	 */
	protected final EnhancedActivity activity = getActivity();
	/**
	 * Calls made directly on this field bypass the activity push.
	 */
	public final Adapter wrappedAdapter;

	public ContextAdapter(final Adapter wrappedAdapter) {
		this.wrappedAdapter = wrappedAdapter;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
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
	public Object getItem(int position) {
		pushActivity(activity);
		try {
			return wrappedAdapter.getItem(position);
		} finally {
			popActivity();
		}
	}

	@Override
	public long getItemId(int position) {
		pushActivity(activity);
		try {
			return wrappedAdapter.getItemId(position);
		} finally {
			popActivity();
		}
	}

	@Override
	public boolean hasStableIds() {
		pushActivity(activity);
		try {
			return wrappedAdapter.hasStableIds();
		} finally {
			popActivity();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		pushActivity(activity);
		try {
			return wrappedAdapter.getView(position, convertView, parent);
		} finally {
			popActivity();
		}
	}

	@Override
	public int getItemViewType(int position) {
		pushActivity(activity);
		try {
			return wrappedAdapter.getItemViewType(position);
		} finally {
			popActivity();
		}
	}

	@Override
	public int getViewTypeCount() {
		pushActivity(activity);
		try {
			return wrappedAdapter.getViewTypeCount();
		} finally {
			popActivity();
		}
	}

	@Override
	public boolean isEmpty() {
		pushActivity(activity);
		try {
			return wrappedAdapter.isEmpty();
		} finally {
			popActivity();
		}
	}
}
