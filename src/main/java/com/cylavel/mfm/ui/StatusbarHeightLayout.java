/*
 * a frame whose height follows the activity's top inset: while attached to a window it registers
 * with its MfmActivity's inset listeners, it unregisters on detach, and each reported inset
 * becomes its exact height.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cylavel.common.android.ViewUtils;

public class StatusbarHeightLayout extends FrameLayout implements MfmActivity.InsetListener {
    private MfmActivity activity;

    public StatusbarHeightLayout(Context context) {
        super(context);
    }

    public StatusbarHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusbarHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // the activity is kept so detach removes the same registration; if none is found, nothing
        // registers and insets never resize the view.
        activity = (MfmActivity) ViewUtils.getActivityOf(this);
        if(activity != null)
            activity.insetListeners.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if(activity != null)
            activity.insetListeners.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onTopInsetChanged(int topInset) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // e.g. a top inset of 63px makes the view exactly 63px tall.
        params.height = topInset;
        requestLayout();
    }
}
