/*
 * An edit text that always returns false from onTouchEvent without calling super. The field
 * therefore does no touch handling of its own, and every touch goes on to enclosing views, whose
 * click listeners can then act.
 */
package com.cylavel.mfm.ui.dropdown;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Does not consume any touch events.
 */
public class DropdownEditText extends AppCompatEditText {

    public DropdownEditText(Context context) {
        super(context);
    }

    public DropdownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropdownEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
