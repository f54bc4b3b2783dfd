package com.cylavel.mfm.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Scales an image to the parent's width * aspectRatio and appropriate height.
 */
public class AdjustHeightImageView extends AppCompatImageView {

	public AdjustHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		// below API 18 the height is derived from the drawable's aspect ratio
		if (Build.VERSION.SDK_INT < 18 && d != null) {
			int w = d.getIntrinsicWidth();
			if (w > 0) {
				int h = d.getIntrinsicHeight();
				if (h > 0) {
					int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
					// The height follows the drawable's ratio at the full available width. For
					// example, a 200x100 drawable in 300 px gives 300x150.
					int maxHeight = (int) (maxWidth * (float) h / w);
					setMeasuredDimension(maxWidth, maxHeight);
					return;
				}
			}
		}
		// Also reached when a drawable dimension is zero or -1 (no intrinsic size), which avoids
		// dividing by zero.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
