/*
 * List view that measures to the full height of all its rows, so a scrolling parent can hold it
 * without nested scrolling.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView that expanded to fit the content inside, no scrolling.
 */
public class ExpandedListView extends ListView {
    public ExpandedListView(Context context) { super(context); }
    public ExpandedListView(Context context, AttributeSet attrs) { super(context, attrs); }
    public ExpandedListView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the size within the 30 bits a MeasureSpec stores; AT_MOST lets the
        // list take as much height as its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }
}
