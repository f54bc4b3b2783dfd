/*
 * a placeholder view that, on first attach, is replaced by the layout named in its template
 * attribute, with the placeholder's own children moved into that layout's view tagged
 * templateBody. The activity current at construction is pushed around the inflation so the
 * template is prepared against it. The inflated flag keeps a later attach from inflating again.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.ofxclmobile.R;

public class Template extends FrameLayout {
    private final EnhancedActivity activity;
    private int templateLayoutId;
    private boolean inflated;

    public Template(Context context) {
        super(context);
        // outside the layout editor an activity must be current at construction, otherwise
        // checkNotNull throws.
        activity = isInEditMode() ? null : com.google.common.base.Preconditions.checkNotNull(Android.getActivity());
    }

    public Template(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = isInEditMode() ? null : com.google.common.base.Preconditions.checkNotNull(Android.getActivity());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Template, defStyleAttr, 0);
        templateLayoutId = typedArray.getResourceId(0, 0);
    }

    public Template(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        if(isInEditMode())
            super.onAttachedToWindow();
        else {
            Android.pushActivity(activity);
            try {
                super.onAttachedToWindow();
                if(inflated) return;
                // the own children go into the template body, then the template content replaces this view
                int endPartBegin = getChildCount();
                ViewListeners.inflateAndPrepare(templateLayoutId, this, true);
                // the template must contain a view tagged templateBody; the first endPartBegin
                // children, the original ones, take its place.
                View bodyPlaceholder = findViewWithTag("templateBody");
                replaceViewWithChildren(this, endPartBegin, bodyPlaceholder);
                // after that move only the template's views remain as children, and they all move
                // into this view's place in its parent, so this view itself leaves the tree.
                replaceViewWithChildren(this, getChildCount(), this);
                inflated = true;
            } finally {
                // popping in finally keeps a failed inflate from leaving the activity pushed.
                Android.popActivity();
            }
        }
    }

    // moves the first count children of viewGroup into the placeholder's position, removing the placeholder
    private static void replaceViewWithChildren(ViewGroup viewGroup, int count, View placeholder){
        ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        int index = parent.indexOfChild(placeholder);
        // every moved child receives the placeholder's layout params; each is taken from index 0,
        // so order is kept: children A, B land at index and index+1.
        parent.removeViewAt(index);
        for(int i = 0; i < count; i++){
            View child = viewGroup.getChildAt(0);
            viewGroup.removeViewAt(0);
            parent.addView(child, index + i, layoutParams);
        }
    }
}
