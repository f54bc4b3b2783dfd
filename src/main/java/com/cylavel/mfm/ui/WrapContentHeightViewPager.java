/*
 * a view pager that sizes its height to its content: when the height isn't exact, it measures each
 * current child with unlimited height and then measures itself at exactly the tallest height
 * recorded in maxChildHeight.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cylavel.common.android.ViewUtils;

public class WrapContentHeightViewPager extends ViewPager {
    private int maxChildHeight;

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // unless the height is exact, the pager takes the height of the tallest child measured so far
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (mode != View.MeasureSpec.EXACTLY) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, ViewUtils.unspecifiedMeasureSpec);
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
            // under AT_MOST the height is capped at the offered size: children of 300px and 500px
            // with a 400px limit give 400px, while UNSPECIFIED takes 500px.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mode == View.MeasureSpec.AT_MOST ? Math.min(maxChildHeight, View.MeasureSpec.getSize(heightMeasureSpec)) : maxChildHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
