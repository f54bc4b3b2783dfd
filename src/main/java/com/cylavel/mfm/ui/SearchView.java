/*
 * an appcompat search view that always spans its parent's width, whatever layout params it is
 * given, and drops focus right after its saved state is restored, so the restored view comes back
 * unfocused.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SearchView extends androidx.appcompat.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // the caller's width is overwritten on the passed params object itself before it reaches
        // the base view.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        super.setLayoutParams(params);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        clearFocus();
    }
}
