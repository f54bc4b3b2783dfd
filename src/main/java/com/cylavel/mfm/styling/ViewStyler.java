/*
 * Walks a view tree and sets colours and text size from the institution's style bindings. The
 * public applyStyles returns early when there is no root, no institution or no binding. Otherwise
 * it works out the current screen from the activity's region name and recurses depth first. At
 * each view the properties of every matching binding are applied in list order, so a later binding
 * overrides an earlier one for the same property.
 */
package com.cylavel.mfm.styling;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ui.MfmActivity;

import java.util.List;
import java.util.Map;

/**
 * Applies the style bindings of the IWS UI configuration to a view tree.
 */
public final class ViewStyler {
    private static final Log2 log = Log2.LogFactory.create();

    private ViewStyler() {
    }

    public static void applyStyles(View root) {
        FinancialInstitution institution = MfmApp.getInstitution();
        List<StyleBinding> bindings = root == null || institution == null ? null : institution.getStyles();
        if (bindings == null || bindings.isEmpty())
            return;
        EnhancedActivity activity = Android.getActivity();
        String screen = activity instanceof MfmActivity
                ? TextUtils2.normalize(((MfmActivity) activity).getRegionName()) : null;
        applyStyles(root, bindings, screen);
    }

    private static void applyStyles(View view, List<StyleBinding> bindings, String screen) {
        for (StyleBinding binding : bindings)
            if (matches(binding, view, screen))
                for (Map.Entry<StyleProperty, String> property : binding.properties.entrySet())
                    apply(view, property.getKey(), property.getValue());
        // Recursion reaches every descendant of the tree as it stands now; views added later are
        // not styled by this call.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                applyStyles(group.getChildAt(i), bindings, screen);
        }
    }

    private static boolean matches(StyleBinding binding, View view, String screen) {
        // A criterion left as null or 0 is skipped; example: a binding holding only the className
        // "Button" matches every Button and Button subclass on every screen.
        if (binding.viewId != 0 && binding.viewId != view.getId())
            return false;
        if (binding.screen != null && !binding.screen.equals(screen))
            return false;
        // The tag is compared with equals, so only a String tag equal to the selector matches.
        if (binding.selector != null && !binding.selector.equals(view.getTag()))
            return false;
        if (binding.className == null)
            return true;
        // Walks up to Object, so a binding for "TextView" also matches a Button; only simple names
        // are compared, so same-named classes in different packages all match.
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass())
            if (c.getSimpleName().equals(binding.className))
                return true;
        return false;
    }

    private static void apply(View view, StyleProperty property, String value) {
        // Color.parseColor and Float.parseFloat throw IllegalArgumentException or its subclass
        // NumberFormatException on bad text, so one bad value is logged and the other properties
        // still apply.
        try {
            switch (property) {
                case BACKGROUND_COLOR:
                    view.setBackgroundColor(Color.parseColor(value));
                    break;
                case TEXT_COLOR:
                    // Text properties are ignored without a log entry on views that are not
                    // TextViews.
                    if (view instanceof TextView)
                        ((TextView) view).setTextColor(Color.parseColor(value));
                    break;
                case TEXT_SIZE:
                    if (view instanceof TextView)
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(value));
                    break;
            }
        } catch (IllegalArgumentException e) {
            log.warn(e, "Bad value {} for {}", value, property);
        }
    }
}
