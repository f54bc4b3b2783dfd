/*
 * Keeps an image vertically centred within the nearest AppBarLayout ancestor, less a top offset
 * read from its styled attribute, while clamping it inside its direct parent's padded area.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.cylavel.ofxclmobile.R;

/**
 * Image view that is always centered relative to the appbar.
 */
public class CenteredInAppBarImageView extends AppCompatImageView {
	private final int topOffset;

	public CenteredInAppBarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CenteredInAppBarImageView, 0/*defStyleAttr*/, 0/*defStyleRes*/);
		topOffset = t.getDimensionPixelOffset(0, 0);
		t.recycle();
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		View appBar = (View) getParent();
		while(!(appBar instanceof AppBarLayout))
			appBar = (View) appBar.getParent();

		int myHeight = b - t;
		// Example: an appbar of 200, a topOffset of 40 and an image of 60 give (160 - 60) / 2 = 50
		// from the parent's top.
		int offset = ((appBar.getHeight() - topOffset) - myHeight) / 2;

		//clamp image offset...
		View parent = (View) getParent();
		int topBound = parent.getPaddingTop();
		// With a parent height of 150, top and bottom padding of 10 and an image of 60, the offset
		// is clamped to 10..70; the low bound is checked first.
		int bottomBound = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom() - myHeight;
		if(offset < topBound)
			offset = topBound;
		else if(offset > bottomBound)
			offset = bottomBound;

		super.layout(l, offset, r, offset + myHeight);
	}
}
