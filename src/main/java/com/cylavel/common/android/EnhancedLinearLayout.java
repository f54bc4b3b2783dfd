/*
 * Linear layout that remembers the accessibility delegate set on it and, on versions before M,
 * calls that delegate's onInitializeAccessibilityNodeInfo itself after the default node-info
 * setup.
 */
package com.cylavel.common.android;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

public class EnhancedLinearLayout extends LinearLayout
{
	private View.AccessibilityDelegate accessibilityDelegate;

	public EnhancedLinearLayout(Context context)
	{
		super(context);
	}

	public EnhancedLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EnhancedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAccessibilityDelegate(View.AccessibilityDelegate delegate)
	{
		super.setAccessibilityDelegate(delegate);
		// Kept only for the pre-M forwarding in onInitializeAccessibilityNodeInfo; setting null
		// stops that forwarding.
		this.accessibilityDelegate = delegate;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
	{
		super.onInitializeAccessibilityNodeInfo(info);

		// On M and later only the superclass call runs.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && accessibilityDelegate != null)
		{
			accessibilityDelegate.onInitializeAccessibilityNodeInfo(this, info);
		}
	}
}
