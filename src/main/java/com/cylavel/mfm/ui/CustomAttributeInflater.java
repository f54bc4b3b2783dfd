/*
 * View factory step that reads extra styleable attributes on each inflated view. It stores an enum
 * from one integer attribute and a label string as view tags, and applies tints to ImageView
 * drawables and TextView compound drawables. It also swaps Switch tags for SwitchCompat. When the
 * parent factory returns no view but a tag must be stored, the view is built here with createView.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.cylavel.common.android.CustomViewFactory;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.ofxclmobile.R;

/**
 * Use this factory to inflate extended {@link android.R.attr}
 */
public class CustomAttributeInflater extends CustomViewFactory {

    public CustomAttributeInflater(AppCompatDelegate delegate) {
        super(delegate);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = super.onCreateView(parent, name, context, attrs);

        // Styleable indices 3 and 2 are read below; each TypedArray is recycled before the
        // variable is reused for the next styleable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.View);

        int onAppbarExpanded = ta.getInteger(3, -1);
        // -1 means the attribute is absent; any other value becomes an OnAppbarExpanded constant
        // by its ordinal, so 0 picks the first constant.
        if (onAppbarExpanded != -1) {
            if (view == null) {
                view = createView(name, context, attrs);
            }
            view.setTag(R.id.onAppbarExpanded,
                    LangUtils.enumByOrdinal(
                            AppBarScrollingBehavior.OnAppbarExpanded.class,
                            onAppbarExpanded));
        }

        String analyticsLabel = ta.getString(2);
        if (analyticsLabel != null) {
            if (view == null) {
                view = createView(name, context, attrs);
            }
            view.setTag(R.id.analyticsLabel, analyticsLabel);
        }

        ta.recycle();

        if (view instanceof ImageView) {
            ta = context.obtainStyledAttributes(attrs, R.styleable.ImageView);
            if (ta.hasValue(0)) {
                // Only the presence of the tint is checked here; from Lollipop on, just the tint
                // mode is set to SRC_IN.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Before Lollipop the tint color is applied as a color filter
                    final int color = ta.getColor(0, Color.BLACK);
                    ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                } else {
                    ((ImageView) view).setImageTintMode(PorterDuff.Mode.SRC_IN);
                }
            }
            ta.recycle();
        }

        if (view instanceof TextView) {
            ta = context.obtainStyledAttributes(attrs, R.styleable.TextView);
            if (ta.hasValue(0)) {
                ViewUtils.setCompoundDrawablesTint(
                        (TextView)view,
                        ta.getColor(0, Color.BLACK));
            }
            ta.recycle();
        }

        // A Switch tag returns a new SwitchCompat built from the same attributes, so the view and
        // tags prepared above are not what the caller gets.
        if ("Switch".equals(name)) {
            return new SwitchCompat(context, attrs);
        }

        return view;
    }
}
