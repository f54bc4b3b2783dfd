/*
 * Adds ListAdapter's enabled-state queries to ContextAdapter, using the same push, delegate and
 * pop pattern around each call.
 */
package com.cylavel.common.android;

import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import static com.cylavel.common.android.Android.popActivity;
import static com.cylavel.common.android.Android.pushActivity;

public class ListAdapterWrapper extends ContextAdapter implements WrapperListAdapter {
	public ListAdapterWrapper(Adapter wrappedAdapter) {
		super(wrappedAdapter);
	}

	@Override
	public boolean areAllItemsEnabled() {
		pushActivity(activity);
		try {
			return getWrappedAdapter().areAllItemsEnabled();
		} finally {
			popActivity();
		}
	}

	@Override
	public boolean isEnabled(int position) {
		pushActivity(activity);
		try {
			return getWrappedAdapter().isEnabled(position);
		} finally {
			popActivity();
		}
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		// The constructor accepts any Adapter, but this cast requires a ListAdapter; anything else
		// throws ClassCastException here.
		return (ListAdapter) wrappedAdapter;
	}
}
