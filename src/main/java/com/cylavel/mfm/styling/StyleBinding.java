/*
 * Holds one style rule: the match criteria, plus the property values that ViewStyler applies to
 * matching views. The id name is resolved to a resource id, where 0 means no id criterion. The
 * screen name is normalized, so it compares equal to the normalized region name.
 */
package com.cylavel.mfm.styling;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.TextUtils2;

import java.util.EnumMap;

/**
 * The views a set of style properties applies to. Every criterion that is given must match: view
 * id name, view class simple name (or of a superclass), screen name and selector (the view's
 * tag).
 */
public class StyleBinding {
    public final int viewId;
    public final String className;
    public final String screen;
    public final String selector;
    public final EnumMap<StyleProperty, String> properties = new EnumMap<StyleProperty, String>(StyleProperty.class);

    public StyleBinding(String id, String className, String screen, String selector) {
        viewId = Android.getViewId(id);
        // A named id that resolved to 0 would match every view, since ViewStyler skips a zero id,
        // so it is rejected here.
        if (id != null && viewId == 0)
            throw new IllegalArgumentException("No view id " + id);
        this.className = className;
        this.screen = TextUtils2.normalize(screen);
        this.selector = selector;
    }
}
