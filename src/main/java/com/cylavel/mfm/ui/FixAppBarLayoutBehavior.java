package com.cylavel.mfm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * During non-touch nested scrolls, this calls ViewCompat.stopNestedScroll on the target when the appbar offset
 * sits at one of its limits.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
	FixAppBarLayoutBehavior() {
	}

	public FixAppBarLayoutBehavior(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
		fixOffsetOnFling(dyUnconsumed, child, target, type);
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
		fixOffsetOnFling(dy, child, target, type);
	}

	private void fixOffsetOnFling(int dyUnconsumed, AppBarLayout child, View target, int type) {
		// Touch-driven scrolls are never affected.
		if (type == ViewCompat.TYPE_NON_TOUCH) {
			final int offset = getTopAndBottomOffset();
			// Triggers on a negative dy at offset 0, or a positive dy at offset -child.getTotalScrollRange().
			if ((dyUnconsumed < 0 && offset == 0) || (dyUnconsumed > 0 && offset == -child.getTotalScrollRange())) {
				ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
			}
		}
	}
}
