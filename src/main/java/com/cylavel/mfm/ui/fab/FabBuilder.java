/*
 * Collects the settings for one floating action button through chained setters, each of which
 * stores its argument and returns the same builder. The constructor fixes the icon and starts from
 * wrap-content coordinator layout params pinned bottom-right, with margin24 on the right and
 * bottom. setLayoutParams replaces that object wholesale rather than adjusting it. All fields stay
 * public and mutable, so code that receives the builder reads them directly.
 */
package com.cylavel.mfm.ui.fab;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cylavel.common.android.Android;
import com.cylavel.ofxclmobile.R;

public class FabBuilder {
    final public int iconRes;
    public Runnable onClick;
    public View anchorView;
    public CoordinatorLayout.LayoutParams layoutParams;
    public CharSequence contentDescription;
    public CharSequence label;

    public FabBuilder(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = Android.resources.getDimensionPixelSize(R.dimen.margin24);
        layoutParams.bottomMargin = Android.resources.getDimensionPixelSize(R.dimen.margin24);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    }

    public FabBuilder setOnClick(Runnable onClick) {
        this.onClick = onClick;
        return this;
    }

    public FabBuilder setAnchor(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public FabBuilder setLayoutParams(CoordinatorLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }

    public FabBuilder setContentDescription(CharSequence contentDescription) {
        this.contentDescription = contentDescription;
        return this;
    }

    public FabBuilder setLabel(CharSequence label) {
        this.label = label;
        return this;
    }
}
