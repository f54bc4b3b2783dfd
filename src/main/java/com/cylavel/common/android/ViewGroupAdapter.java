package com.cylavel.common.android;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link android.widget.Adapter} for {@link android.view.ViewGroup}
 * <ul>
 *     <li> using methods similar to those in {@link android.support.v7.widget.RecyclerView.Adapter}
 *     <li> reusing already inflated views
 *     <li> Unlike {@link android.widget.Adapter}, this adapter isn't connected with particular data set and does not listen for changes in the data.
 *          For update call {@link #refresh} method
 * </ul>
 *
 * @param <VH> type of the view holder
 */
public abstract class ViewGroupAdapter<VH extends ViewGroupAdapter.ViewHolder>
{
	/** List of child view holders */
	private List<VH> children = new ArrayList<>();

	/** Parent view group */
	private final ViewGroup parent;

	/**
	 * Construct new adapter
	 *
	 * @param parent the parent view group
	 */
	public ViewGroupAdapter(ViewGroup parent)
	{
		this.parent = parent;
	}

	/**
	 * Update the parent view group
	 */
	public void refresh()
	{
		// Clear views that were inflated by other adapter
		if (ViewUtils.getTagObject(parent) != this)
		{
			// The tag marks which adapter owns parent. Another owner's views are removed, and this
			// adapter's own holders are left detached; bindItem re-adds them.
			parent.removeAllViews();
			ViewUtils.setTagObject(parent, this);
		}

		// getItemCount is read on every pass. Each holder's position equals its child index in
		// parent.
		for (int i = 0; i < getItemCount(); i++)
		{
			bindItem(i);
		}

		// Extra holders are removed from the end backwards, so the indices still to be visited
		// stay valid.
		for (int i = children.size() - 1; i >= getItemCount(); i--)
		{
			parent.removeView(children.get(i).itemView);
			children.remove(i);
		}
	}

	/**
	 * Inflate, populate and insert (if necessary) an item into the parent group
	 *
	 * @param position index of the item to bound
	 */
	private void bindItem(int position)
	{
		int itemViewType = getItemViewType(position);

		// A holder is reused only when the view type at that position is unchanged. Otherwise its
		// view is replaced at the same index.
		VH holder = position < children.size() ? children.get(position) : null;
		if (holder == null || holder.type != itemViewType)
		{
			if (holder != null)
			{
				parent.removeView(holder.itemView);
				children.remove(position);
			}
			holder = createViewHolder(parent, itemViewType);
			children.add(position, holder);
		}

		// Adds views that are new or were detached when ownership changed. Child order matches
		// position only while parent holds nothing but this adapter's views.
		if (holder.itemView.getParent() == null)
		{
			parent.addView(holder.itemView, position);
		}

		bindViewHolder(holder, position);
	}

	/**
	 * Get view type for position. Subclasses should override this method in order to implement more than one view type
	 *
	 * @param position item position
	 */
	protected int getItemViewType(int position)
	{
		return 0;
	}

	/**
	 * Create view holder for given type of items. Typically this method should call {@link LayoutInflater#inflate} with layout according to the view type.
	 *
	 * @param parent   the view into which new View will be added. <b>Do not attach the new view to this viewGroup, just read it to get layout params!</b>
	 * @param viewType view type
	 */
	protected abstract VH createViewHolder(ViewGroup parent, int viewType);

	/**
	 * Bound data to the given view holder
	 *
	 * @param holder   created view holder
	 * @param position item index
	 */
	protected abstract void bindViewHolder(VH holder, int position);

	/**
	 * Returns the amount of items in the data set
	 */
	protected abstract int getItemCount();

	/**
	 * Simple view holder used by {@link ViewGroupAdapter}
	 */
	public static abstract class ViewHolder
	{
		/** The created view */
		public final View itemView;

		/** View type */
		public final int type;

		/**
		 * Construct new holder
		 *
		 * @param itemView the created view
		 * @param type     the view type
		 */
		public ViewHolder(View itemView, int type)
		{
			this.itemView = itemView;
			this.type = type;
		}
	}
}
