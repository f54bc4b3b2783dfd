/*
 * Subsampling image view that reports single taps landing outside the image's source bounds to an
 * optional Runnable. A GestureDetector sees each touch event before the library's own handling,
 * which runs whenever the detector returns false.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.cylavel.common.lang.LangUtils;

public class EnhancedSubsamplingScaleImageView extends SubsamplingScaleImageView {
	private GestureDetector gestureDetector;
	private Runnable singleTapOutsideListener;

	public EnhancedSubsamplingScaleImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if(singleTapOutsideListener == null) {
					return false;
				}

				// Maps the tap from view to source pixels; a null result leaves the tap unhandled.
				// For an image 1000 wide, a tap that maps to x = -20 counts as outside.
				PointF sCoord = viewToSourceCoord(e.getX(), e.getY());
				if(sCoord == null) {
					return false;
				}

				// Only a point outside 0..getSWidth() horizontally or 0..getSHeight() vertically runs the listener
				// and consumes the tap.
				if(sCoord.x < 0 || sCoord.x > getSWidth() || sCoord.y < 0 || sCoord.y > getSHeight()) {
					LangUtils.run(singleTapOutsideListener);
					return true;
				}

				return false;
			}
		});
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	public void setSingleTapConfirmedOutsideImageListener(Runnable singleTapOutsideListener) {
		this.singleTapOutsideListener = singleTapOutsideListener;
	}
}
