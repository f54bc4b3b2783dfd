/*
 * Supplies views to a LayoutInflater. Both onCreateView overloads pass the tag to the
 * AppCompatDelegate. The static createView is a separate path: it resolves a tag name to a class
 * and calls that class's (Context, AttributeSet) constructor by reflection. Constructor lookups,
 * including failed ones, are cached in a static map. A static argument array is filled before each
 * construction and cleared after it, so this state is shared by every call on that path.
 */
package com.cylavel.common.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class CustomViewFactory implements LayoutInflater.Factory2 {

    private final AppCompatDelegate delegate;

    public CustomViewFactory(AppCompatDelegate delegate) {
        // checkNotNull throws NullPointerException here when the factory is built, rather than on
        // the first inflation.
        this.delegate = com.google.common.base.Preconditions.checkNotNull(delegate);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return delegate.createView(parent, name, context, attrs);
    }

    @Override
    public final View onCreateView(final String name, final Context context, final AttributeSet attrs) {
        // The three-argument Factory overload routes into the Factory2 version with a null parent.
        // It is final, so subclasses can only customise the four-argument one.
        return onCreateView(null, name, context, attrs);
    }

    private static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class<?>[]{Context.class, AttributeSet.class};

    private static final String[] PREFIXES = {
            "android.widget.",
            "android.view.",
            "android.webkit."
    };

    /**
     * Keys are fully qualified class names. A null value records a name that failed to resolve, so
     * the reflective lookup is not repeated.
     */
    private static final Map<String, Constructor<? extends View>> constructorCache =
            new HashMap<String, Constructor<? extends View>>();

    /**
     * Reused for every construction instead of allocating a new array each time.
     */
    private static final Object[] constructorArgs = new Object[2];

    protected static View createView(final String name, final Context context, final AttributeSet attrs) {

        // A "view" tag names its class in the "class" attribute. Any other tag is itself the class
        // name.
        String className = name.equals("view") ?
                attrs.getAttributeValue(null, "class")
                : name;

        // A name without a dot is tried under each prefix in turn, and the first non-null view
        // wins. For example, "TextView" is tried as android.widget.TextView, then
        // android.view.TextView, then android.webkit.TextView. Null comes back if none resolves.
        if (className.indexOf('.') == -1) {

            // try the android.widget prefix first...
            for (String PREFIX : PREFIXES) {
                View view = createViewByName(PREFIX + className, context, attrs);
                if (view != null) {
                    return view;
                }
            }

            return null;
        }

        return createViewByName(className, context, attrs);
    }

    private static View createViewByName(String className, Context context, AttributeSet attrs) {

        Constructor<? extends View> constructor = constructorCache.get(className);

        // containsKey separates a cached failure (key present, value null) from a name never seen.
        if (constructor == null && !constructorCache.containsKey(className)) {


            try {
                // asSubclass throws ClassCastException for a non-View class. That case, a missing
                // class and a missing constructor all leave a null constructor, which is then
                // cached.
                Class<? extends View> clazz = Class.forName(className).asSubclass(View.class);
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
                constructor.setAccessible(true);
            } catch (Throwable e) {
            }

            constructorCache.put(className, constructor);
        }

        // If we found the constructor, lets run it and return the resulting view.
        if (constructor == null) {
            return null;
        }

        constructorArgs[0] = context;
        constructorArgs[1] = attrs;

        try {
            // Failures while constructing are rethrown unchecked through Throwables.propagate,
            // whereas lookup failures only give null.
            return constructor.newInstance(constructorArgs);
        } catch (Throwable e) {
            throw com.google.common.base.Throwables.propagate(e);
        } finally {
            // Clearing the slots stops the static array from holding on to the context and
            // attribute set after the call.
            constructorArgs[0] = null;
            constructorArgs[1] = null;
        }
    }
}
