package com.cylavel.mfm.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.ofxclmobile.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppBarScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {


	/**
	 * Value of a view's onAppbarExpanded tag. It picks how far that view moves.
	 */
	public enum OnAppbarExpanded {
		/** Move View up for full appbar offset  */
		MOVE_UP,
		/** Move View up for half of appbar offset */
		HALF_MOVE_UP
	}

	@Override
	public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, View dependency) {
		// Translations are reapplied after every dependency change and layout, so tagged views
		// follow the appbar offset.
		boolean result = super.onDependentViewChanged(parent, child, dependency);
		updateTranslations(parent, child);
		return result;
	}

	@Override
	public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
		boolean result = super.onLayoutChild(parent, child, layoutDirection);
		updateTranslations(parent, child);
		return result;
	}

	/**
	 * Looks for child views with onAppbarExpanded tag and transforms its translationY value by the size of
	 * the scrolling (when appbar is exanded).
	 *
	 * @param parent  parent coordinator layout.
	 * @param child   content of the scrollable view.
	 */
	private static void updateTranslations(CoordinatorLayout parent, View child) {
		@SuppressWarnings("unchecked")
		Map<View, OnAppbarExpanded> viewList = (Map<View, OnAppbarExpanded>) ViewUtils.getViewTag(child, R.id.onAppbarExpandedViewMap);
		// Tagged views are collected once and cached on the child. Views tagged after the first
		// pass are not picked up.
		if (viewList == null) {
			viewList = new HashMap<>();
			ViewUtils.copyTagsRecursive(viewList, child, R.id.onAppbarExpanded);
			child.setTag(R.id.onAppbarExpandedViewMap, viewList);
		}

		// bottom is a child relative current view translation
		int childScrolled = child.getBottom() - parent.getHeight();

		// Example: a child bottom of 1100 in a 1000 px parent gives childScrolled 100. MOVE_UP
		// views then shift by -100 and HALF_MOVE_UP views by -50.
		for(Iterator<Map.Entry<View, OnAppbarExpanded>> i = viewList.entrySet().iterator(); i.hasNext();) {
			Map.Entry<View,OnAppbarExpanded> entry = i.next();
			entry.getKey().setTranslationY(entry.getValue() == OnAppbarExpanded.MOVE_UP ? -childScrolled : (float) -childScrolled / 2 );
		}
	}
}
