package com.cylavel.mfm.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * An {@link ImageView} that measures its height according to its drawable's size aspect
 */
public class MeasuredImageView extends ImageView {

    public MeasuredImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable drawable = getDrawable();
        if (null == drawable) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // calculate the new view size
        final int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);                                 // use all given width
        final int desiredHeight = (int) Math.ceil((float)desiredWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());  // force current aspect

        setMeasuredDimension(desiredWidth, desiredHeight);
    }
}
