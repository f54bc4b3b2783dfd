/*
 * Live List view over a ViewGroup's children: reads go to getChildAt and getChildCount, and add,
 * remove and set change the group directly, so the list is always as long as the group.
 */
package com.cylavel.common.android;

import android.view.View;
import android.view.ViewGroup;

import java.util.AbstractList;

class ViewGroupList extends AbstractList<View>
{

	private final ViewGroup parent;

	ViewGroupList(ViewGroup parent)
	{
		this.parent = com.google.common.base.Preconditions.checkNotNull(parent);
	}

	public View getChildView(int index)
	{
		checkIndex(index);
		return parent.getChildAt(index);
	}

	@Override
	public int size()
	{
		return parent.getChildCount();
	}

	public View replaceChildView(int index, View view)
	{
		checkIndex(index);
		View oldView = parent.getChildAt(index);
		// Removes before adding, so the new view takes the same index; for example, replacing
		// index 1 of three children leaves three, with the new view second.
		parent.removeViewAt(index);
		parent.addView(view, index);
		return oldView;
	}

	public void addChildView(int index, View view)
	{
		// Unlike checkIndex, this allows an index equal to size, which appends the view at the
		// end.
		if (index < 0 || index > size())
		{
			throw new IndexOutOfBoundsException("Requested index: " + index + ", size: " + size());
		}
		parent.addView(view, index);
	}

	public View removeChildView(int index)
	{
		checkIndex(index);
		View oldView = parent.getChildAt(index);
		parent.removeViewAt(index);
		return oldView;
	}

	private void checkIndex(int index)
	{
		if (index < 0 || index >= size())
		{
			throw new IndexOutOfBoundsException("Requested index: " + index + ", size: " + size());
		}
	}

	@Override
	public void add(int index, View element)
	{
		addChildView(index, element);
	}

	@Override
	public View get(int index)
	{
		return getChildView(index);
	}

	@Override
	public View remove(int index)
	{
		return removeChildView(index);
	}

	@Override
	public View set(int index, View element)
	{
		return replaceChildView(index, element);
	}

}
