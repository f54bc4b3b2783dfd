/*
 * Keeps an anchor view and the items of a list at least as wide as the widest view seen so far.
 * The anchor's own measured width is the starting maximum. Each measureItem call measures an item,
 * raises the maximum if needed and sets it as that item's minimum width.
 */
package com.cylavel.mfm.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cylavel.common.android.ViewUtils;

public class MinimumWidthTracker {
    private final View anchor;
    private int maxItemWidth;

    public MinimumWidthTracker(View anchor) {
        this.anchor = anchor;
        // The anchor is measured once here, so later changes to its content do not change the
        // starting width.
        ViewUtils.measureView(anchor);
        this.maxItemWidth = anchor.getMeasuredWidth();
    }

    public void measureItem(final ViewGroup parent, View item) {
        ViewUtils.measureView(item);

        // Only a new widest item updates the anchor and redraws the list; equal or narrower items
        // just take the current maximum.
        if (item.getMeasuredWidth() > maxItemWidth) {
            maxItemWidth = item.getMeasuredWidth();

            // Posted to the anchor, so the field is read when the runnable runs and may by then
            // hold an even larger width.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    anchor.setMinimumWidth(maxItemWidth);
                }
            });

            // The parent must be an AbsListView; invalidating its views makes items measured
            // earlier redraw at the new width.
            ViewUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((AbsListView) parent).invalidateViews();
                }
            });
        }

        item.setMinimumWidth(maxItemWidth);
    }
}
