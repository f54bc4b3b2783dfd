package com.cylavel.mfm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * During non-touch nested scrolls, this calls ViewCompat.d on the target when the appbar offset
 * sits at one of its limits.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
	FixAppBarLayoutBehavior() {
	}

	public FixAppBarLayoutBehavior(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public void handleNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
		fixOffsetOnFling(dyUnconsumed, child, target, type);
	}

	@Override
	public void a(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
		super.a(coordinatorLayout, child, target, dx, dy, consumed, type);
		fixOffsetOnFling(dy, child, target, type);
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View abl, View target, int dx, int newDx, int[] consumed, int type) {
		// Pre-scroll passes the whole dy to fixOffsetOnFling. onNestedScroll passes only the
		// unconsumed part.
		a(coordinatorLayout, (AppBarLayout) abl, target, dx, newDx, consumed, type);
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, View abl, View child, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		handleNestedScroll(coordinatorLayout, (AppBarLayout) abl, child, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
	}

	private void fixOffsetOnFling(int dyUnconsumed, AppBarLayout child, View target, int type) {
		// Touch-driven scrolls are never affected.
		if (type == ViewCompat.TYPE_NON_TOUCH) {
			final int offset = getTopAndBottomOffset();
			// Triggers on a negative dy at offset 0, or a positive dy at offset -child.c().
			if ((dyUnconsumed < 0 && offset == 0) || (dyUnconsumed > 0 && offset == -child.c())) {
				ViewCompat.d(target, ViewCompat.TYPE_NON_TOUCH);
			}
		}
	}
}
