/*
 * Extends the AppCompat auto-complete field so screen readers get the same node text as the other
 * edit fields, through a shared AccessibilityEditTextDelegate built in the constructor. Its filter
 * threshold is mirrored in its own field so that a threshold of zero or less lets the dropdown
 * open with no typed text. Opening a dropdown that is not yet shown speaks the text read from the
 * layout attributes.
 */
package com.cylavel.mfm.accessibility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

public class AccessibilityAwareAutoCompleteTextView extends AppCompatAutoCompleteTextView implements AccessibilityTextTarget {
    private final AccessibilityEditTextDelegate delegate;
    private int minThreshold;
    private CharSequence accessibilityText;


    public AccessibilityAwareAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate must be created before the constructor returns, because the accessibility
        // overrides below call it unconditionally.
        delegate = new AccessibilityEditTextDelegate(this, context, attrs);
        if (attrs != null) {
            // Attribute index 1 supplies the threshold, falling back to the current one, and index
            // 0 supplies the announcement text; the TypedArray is recycled once both are read.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AccessibilityAwareAutoCompleteTextView, 0, 0);
            setThreshold(a.getInt(1, getThreshold()));
            accessibilityText = a.getText(0);
            a.recycle();
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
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

    /**
     * See {@link android.widget.AutoCompleteTextView#setThreshold(int)}
     */
    @Override
    public void setThreshold(int threshold) {
        super.setThreshold(threshold);
        //have to mimic the logic
        minThreshold = (threshold < 0) ? 0 : threshold;
    }

    @Override
    public boolean enoughToFilter() {
        //a zero threshold shows the dropdown without any filtering
        return minThreshold == 0 || super.enoughToFilter();
    }

    @Override
    public void showDropDown() {
        // The isPopupShowing check stops repeated showDropDown calls on an open list from speaking
        // again, and a blank or null text is never announced.
        if (!isPopupShowing() && StringUtils.isNotBlank(accessibilityText)) {
            AccessibilityUtils.announce(this, accessibilityText);
        }
        super.showDropDown();
    }

}
