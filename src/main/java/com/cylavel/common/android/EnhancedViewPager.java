/*
 * ViewPager that reports a nested ViewPager as scrollable, so horizontal drags go to the inner
 * pager first.
 */
package com.cylavel.common.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class EnhancedViewPager extends ViewPager
{
	public EnhancedViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean canScroll(View view, boolean checkedView, int deltaX, int checkedX, int checkedY)
	{
		// && binds tighter than ||, so a nested pager able to scroll toward -deltaX wins;
		// otherwise the default check applies.
		return view != this
				&& view instanceof ViewPager
				&& view.canScrollHorizontally(-deltaX)
				|| super.canScroll(view, checkedView, deltaX, checkedX, checkedY);
	}
}
