/*
 * Resources that read styled values through one context's theme. Attribute sets are resolved with
 * that theme, and values that are theme attribute references are replaced by what the theme holds.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

class ThemedResources extends Resources {
    private final Context themeContext;

    ThemedResources(Context themeContext, AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
        this.themeContext = themeContext;
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
        return themeContext.getTheme().obtainStyledAttributes(set, attrs, 0, 0);
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        super.getValue(id, outValue, resolveRefs);

        // Overriding styled attributes
        if (outValue.type == TypedValue.TYPE_ATTRIBUTE) {
            // For TYPE_ATTRIBUTE values, data holds the attribute id; the theme resolves it into
            // outValue, overwriting the reference.
            themeContext.getTheme().resolveAttribute(outValue.data, outValue, resolveRefs);
        }
    }
}
