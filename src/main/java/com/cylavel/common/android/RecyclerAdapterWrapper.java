/*
 * RecyclerView.Adapter that forwards holder creation, binding, recycling, attach and detach
 * events, ids and observer registration to another adapter with the same holder type. Each call
 * runs with the activity captured at construction pushed onto Android's stack and popped in
 * finally, so the stack stays balanced if the inner adapter throws. Because observer registration
 * is forwarded, observers subscribe to the inner adapter itself.
 */
package com.cylavel.common.android;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.common.android.context.EnhancedActivity;

import java.util.List;

import static com.cylavel.common.android.Android.getActivity;
import static com.cylavel.common.android.Android.popActivity;
import static com.cylavel.common.android.Android.pushActivity;

public class RecyclerAdapterWrapper<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
	/**
	 * Captured once at construction; must be non-null or every push fails.
	 */
	protected final EnhancedActivity activity = getActivity();
	public final RecyclerView.Adapter<T> wrappedAdapter;

	public RecyclerAdapterWrapper(final RecyclerView.Adapter<T> wrappedAdapter) {
		this.wrappedAdapter = wrappedAdapter;
	}

	@Override
	public T onCreateViewHolder(ViewGroup parent, int viewType) {
		pushActivity(activity);
		try {
			return wrappedAdapter.onCreateViewHolder(parent, viewType);
		} finally {
			popActivity();
		}
	}

	@Override
	public void onBindViewHolder(T holder, int position) {
		pushActivity(activity);
		try {
			wrappedAdapter.onBindViewHolder(holder, position);
		} finally {
			popActivity();
		}
	}

	@Override
	public void onBindViewHolder(T holder, int position, List<Object> payloads) {
		pushActivity(activity);
		try {
			// Forwarded separately because the base class would otherwise route payload binds to
			// the two-argument overload, and the inner adapter would never see the payloads.
			wrappedAdapter.onBindViewHolder(holder, position, payloads);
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
	public void setHasStableIds(boolean hasStableIds) {
		pushActivity(activity);
		try {
			wrappedAdapter.setHasStableIds(hasStableIds);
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
	public int getItemCount() {
		pushActivity(activity);
		try {
			return wrappedAdapter.getItemCount();
		} finally {
			popActivity();
		}
	}

	@Override
	public void onViewRecycled(T holder) {
		pushActivity(activity);
		try {
			wrappedAdapter.onViewRecycled(holder);
		} finally {
			popActivity();
		}
	}

	@Override
	public boolean onFailedToRecycleView(T holder) {
		pushActivity(activity);
		try {
			// The inner adapter decides whether a holder with transient state may still be
			// recycled.
			return wrappedAdapter.onFailedToRecycleView(holder);
		} finally {
			popActivity();
		}
	}

	@Override
	public void onViewAttachedToWindow(T holder) {
		pushActivity(activity);
		try {
			wrappedAdapter.onViewAttachedToWindow(holder);
		} finally {
			popActivity();
		}
	}

	@Override
	public void onViewDetachedFromWindow(T holder) {
		pushActivity(activity);
		try {
			wrappedAdapter.onViewDetachedFromWindow(holder);
		} finally {
			popActivity();
		}
	}

	@Override
	public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		pushActivity(activity);
		try {
			// Observers end up on the inner adapter, so change notifications must be raised on the
			// inner adapter to reach them.
			wrappedAdapter.registerAdapterDataObserver(observer);
		} finally {
			popActivity();
		}
	}

	@Override
	public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		pushActivity(activity);
		try {
			wrappedAdapter.unregisterAdapterDataObserver(observer);
		} finally {
			popActivity();
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		pushActivity(activity);
		try {
			wrappedAdapter.onAttachedToRecyclerView(recyclerView);
		} finally {
			popActivity();
		}
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		pushActivity(activity);
		try {
			wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
		} finally {
			popActivity();
		}
	}
}
