/*
 * Presents a screen's content as a hideable bottom sheet over a dimmed overlay. The content is
 * wrapped in a bottom-aligned container before the base class attaches it, and a
 * BottomSheetBehavior is then set on the attached content view. Whenever the sheet reaches the
 * hidden or collapsed state, the activity finishes. Tapping the overlay, or pressing back while
 * the sheet is expanded, hides the sheet and so leads to that same finish, and the pause
 * transition is turned off.
 */
package com.cylavel.mfm.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.cylavel.common.android.Android;
import com.cylavel.mfm.UiRegion;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public class BottomSheetActivity extends MfmActivity {

	@InjectView(R.id.rootCoordinatorLayout) private ViewGroup rootLayout;

	protected BottomSheetActivity(UiRegion uiRegion) {
		super(uiRegion, new ActivityOptions().flat());
	}

	@Override
	protected void attachContent(View parentLayout, @LayoutRes int contentLayoutId, @LayoutRes int toolbarLayoutId) {
		View layout = ViewListeners.inflateAndPrepareAttached(R.layout.bottom_sheet_activity, null);

		ViewGroup bottomSheetContainer = (ViewGroup) layout.findViewById(R.id.bottomSheetContent);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		bottomSheetContainer.addView(parentLayout, params);

		super.attachContent(layout, contentLayoutId, toolbarLayoutId);

		BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>();
		behavior.setHideable(true);
		behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {
				// Collapsed is treated like hidden, so dragging the sheet down ends the screen
				// instead of leaving it collapsed.
				if (BottomSheetBehavior.STATE_HIDDEN == newState || BottomSheetBehavior.STATE_COLLAPSED == newState) {
					finish();
				}
			}

			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {
			}
		});

		// This cast requires the content view to be laid out by a CoordinatorLayout.
		CoordinatorLayout.LayoutParams bottomSheetLayoutParams = (CoordinatorLayout.LayoutParams) getContentView().getLayoutParams();
		bottomSheetLayoutParams.setBehavior(behavior);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);

		View overlay = new View(this);
		ViewCompat.setImportantForAccessibility(overlay, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
		overlay.setBackgroundColor(Android.getColor(R.color.overlay));
		ViewListeners.setOnClickListener(overlay, new Runnable() {
			@Override
			public void run() {
				behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
			}
		});
		// Inserted at index 0 so it sits beneath the sheet and fills the root; the transparent
		// root background lets the overlay colour show through.
		rootLayout.addView(overlay, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void handleBackPressedDefault() {
		BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(getContentView());
		// Back only hides an expanded sheet and is ignored in any other state; the finish itself
		// comes from the state callback.
		if(behavior.getState()==BottomSheetBehavior.STATE_EXPANDED) {
			behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
		}
	}

	@Override
	protected void onPauseInternal() {
		overridePendingTransition(0, 0);
	}
}
