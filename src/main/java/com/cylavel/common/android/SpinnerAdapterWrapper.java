/*
 * Adds SpinnerAdapter's drop-down view to ContextAdapter, building it with the captured activity
 * pushed. The constructor's SpinnerAdapter parameter guarantees the cast in getDropDownView
 * succeeds.
 */
package com.cylavel.common.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import static com.cylavel.common.android.Android.popActivity;
import static com.cylavel.common.android.Android.pushActivity;

public class SpinnerAdapterWrapper extends ContextAdapter implements SpinnerAdapter {
	public SpinnerAdapterWrapper(SpinnerAdapter wrappedAdapter) {
		super(wrappedAdapter);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		pushActivity(activity);
		try {
			return ((SpinnerAdapter) wrappedAdapter).getDropDownView(position, convertView, parent);
		} finally {
			popActivity();
		}
	}
}
