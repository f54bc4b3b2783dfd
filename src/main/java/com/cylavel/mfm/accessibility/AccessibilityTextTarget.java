package com.cylavel.mfm.accessibility;

/**
 * Text Target is something that needs to be spoken by TalkBack.
 */
public interface AccessibilityTextTarget {
    /**
     * Implementations speak the prefix first; the text replaces the field's own content.
     */
    void setAccessibilityPrefix(CharSequence accessibilityPrefix);

    void setAccessibilityText(CharSequence accessibilityText);
}
