/*
 * ListView whose measured width is that of the widest adapter item rather than what the default
 * measure gives, while the height stays as the superclass measured it.
 */
package com.cylavel.common.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

public class WrapContentListView extends ListView
{
	public WrapContentListView(Context context)
	{
		super(context);
	}

	public WrapContentListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WrapContentListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Adjust width to fit content
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		widthMeasureSpec = resolveWidth(widthMeasureSpec);
		// The width may carry MEASURED_STATE_TOO_SMALL from resolveWidth.
		setMeasuredDimension(widthMeasureSpec, getMeasuredHeight());
	}

	/**
	 * Calculate width
	 *
	 * @param widthMeasureSpec width specification
	 */
	private int resolveWidth(int widthMeasureSpec)
	{
		int contentWidth = measureChildrenMaxWidth();
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specWidth;
		switch (specMode)
		{
		case MeasureSpec.UNSPECIFIED:
			specWidth = contentWidth;
			break;

		// Example: a limit of 300 with content 200 gives 200; content 400 gives 300 flagged too
		// small.
		case MeasureSpec.AT_MOST:
			specWidth = MeasureSpec.getSize(widthMeasureSpec);
			specWidth = specWidth < contentWidth ? (specWidth | MEASURED_STATE_TOO_SMALL) : contentWidth;
			break;

		// EXACTLY: the given size is kept, flagged too small when the content is wider.
		default:
			specWidth = MeasureSpec.getSize(widthMeasureSpec);
			specWidth = specWidth < contentWidth ? (specWidth | MEASURED_STATE_TOO_SMALL) : specWidth;
		}
		return specWidth;
	}

	/**
	 * Determine the maximum width of the content
	 */
	private int measureChildrenMaxWidth()
	{
		Adapter adapter = getAdapter();
		// No adapter gives 0, which UNSPECIFIED passes through as the width.
		if (adapter == null)
			return 0;

		// Cache views
		View[] views = new View[adapter.getViewTypeCount()];

		// Measuring each child to determine max width
		int width = 0;
		for (int i = 0, count = adapter.getCount(); i < count; i++)
		{
			int type = adapter.getItemViewType(i);
			// Reuses one view per type as convertView; views of IGNORE_ITEM_VIEW_TYPE get null and
			// are not kept.
			View child = adapter.getView(i, type == Adapter.IGNORE_ITEM_VIEW_TYPE ? null : views[type], this);
			if (type != Adapter.IGNORE_ITEM_VIEW_TYPE)
			{
				views[type] = child;
			}

			// A zero measure spec is UNSPECIFIED with size 0, so each item reports its natural
			// width.
			child.measure(0, 0);
			int w = child.getMeasuredWidth();
			if (w > width)
				width = w;
		}
		return width;
	}
}
