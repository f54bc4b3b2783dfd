/*
 * A plain View whose accessibility node text is always the string set through
 * setAccessibilityText. Both the installed AccessibilityDelegate and the override write that text
 * into the node info.
 */
package com.cylavel.mfm.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityAwareView extends View {
    private CharSequence accessibilityText;

    public AccessibilityAwareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because the delegate also calls populateNodeInfo, the text is applied even when node
        // info is built through the delegate path.
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                populateNodeInfo(info);
            }
        });
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        populateNodeInfo(info);
    }

    public void populateNodeInfo(AccessibilityNodeInfo info) {
        // Until setAccessibilityText is called, this sets the node text to null and drops whatever
        // text the framework put there.
        info.setText(accessibilityText);
    }

    public void setAccessibilityText(CharSequence accessibilityText) {
        this.accessibilityText = accessibilityText;
    }
}
