package com.cylavel.mfm.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Need this for two things:
 * 1. dispatch it's hint as text, if it has no text
 * 2. dispatch pluralized string with the number of characters if it's a password editext
 */
public class AccessibilityAwareEditText extends AppCompatEditText implements AccessibilityTextTarget {

    private final AccessibilityEditTextDelegate delegate;

    /**
     * The delegate installs its own accessibility delegate on this view, so replacing it with
     * setAccessibilityDelegate drops the hint and password handling.
     */
    public AccessibilityAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new AccessibilityEditTextDelegate(this, context, attrs);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        // Super runs first so the text set by the delegate replaces the one the base class put on
        // the node.
        super.onInitializeAccessibilityNodeInfo(info);
        delegate.populateNodeInfo(info);
    }

    @Override
    public void setAccessibilityPrefix(CharSequence accessibilityPrefix) {
        delegate.setAccessibilityPrefix(accessibilityPrefix);
    }

    @Override
    public void setAccessibilityText(CharSequence accessibilityText) {
        delegate.setAccessibilityText(accessibilityText);
    }
}
