package com.cylavel.common.android;

import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * An expandable list adapter for parent-children data structure organised as a multimap
 *
 * @param <K> type of the parent data
 * @param <V> type of the children data
 */
public abstract class MultimapExpandableListAdapter<K, V> extends BaseExpandableListAdapter
{
	/**
	 * Empty until setData, so both counts start at 0. groups and children are parallel lists
	 * indexed by group position.
	 */
	private List<K> groups = Collections.emptyList();
	private List<List<V>> children = Collections.emptyList();

	/**
	 * Sets the data held by the adapter and makes it ready for display
	 *
	 * @param multimap the multimap object containing the expandable list data
	 */
	public void setData(com.google.common.collect.ListMultimap<K, V> multimap)
	{
		Set<K> keys = multimap.keySet();

		// Both lists are rebuilt whole on each call. Group order follows the iteration order of
		// keys.
		groups = new ArrayList<>(keys.size());
		children = new ArrayList<>(keys.size());
		for (K key : keys)
		{
			groups.add(key);
			children.add(multimap.get(key));
		}

		// Notifies only after both lists are filled, so group and child counts agree.
		notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		return children.get(groupPosition).size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public K getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public V getChild(int groupPosition, int childPosition)
	{
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are plain positions and change when the data moves; hasStableIds returns false to
		// match.
		return childPosition;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
