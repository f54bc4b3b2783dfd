/*
 * Tracks the live activities through lifecycle callbacks that the application registers: creation
 * appends to a list, destruction removes, and resume records the current activity and tells
 * listeners. The list and listeners are touched on the main thread, while the current activity is
 * volatile so getCurrent can read it from any thread. Queries over the list tell whether an
 * activity of a type is present or whether the oldest activities form an exact chain.
 */
package com.cylavel.common.android.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cylavel.common.android.ActivityLifecycleAdapter;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.system.BlockScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Tracks the app's activities through {@link #activityCallbacks}, which the application registers,
 * and creates the scope block of each screen record. Touched on the main thread unless noted.
 */
public class ContextFactory {
    /** Created and not yet destroyed, oldest first. */
    private static final List<Activity> activities = new ArrayList<>();
    private static final Collection<Consumer<Activity>> activityListeners = new ArrayList<>();
    /**
     * Volatile because getCurrent reads it off the main thread; it holds the last resumed activity
     * and is not cleared on pause.
     */
    private static volatile Activity currentActivity;

    public static final Application.ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleAdapter() {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            LangUtils.notifyListeners(activityListeners, activity);
        }

        @Override public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            // Cleared only when the destroyed activity is still the current one, so an activity
            // resumed after it stays current.
            if (currentActivity == activity)
                currentActivity = null;
        }
    };

    private ContextFactory() {
    }

    /** The scope block of a new screen record. */
    static BlockScope.ScopeBlock create(EnhancedActivity activity) {
        return new BlockScope.ScopeBlock();
    }

    /** Call from any thread. The record of the last resumed activity, or null. */
    @Nullable
    public static ActivityState getCurrent() {
        final Activity activity = currentActivity;
        // Also null when the current activity is not an EnhancedActivity.
        return activity instanceof EnhancedActivity ? ((EnhancedActivity) activity).getActivityState() : null;
    }

    /** Listeners are told each time an activity is resumed. */
    public static void addActivityListener(Consumer<Activity> listener) {
        activityListeners.add(listener);
    }

    public static List<Activity> getContexts() {
        // A copy, so callers may keep iterating while activities are created or destroyed.
        return new ArrayList<>(activities);
    }

    public static boolean hasAnyActivity(Class<?>... types) {
        // Subclasses match as well; calling with no types gives false.
        for (Activity activity : activities)
            for (Class<?> type : types)
                if (type.isInstance(activity))
                    return true;
        return false;
    }

    /** Whether the oldest activities are of exactly these classes, in this order. */
    public static boolean isActivityInChain(Class<?>... chain) {
        // Example: with activities [A, B, C], the chain (A, B) gives true, while (B) gives false
        // because matching starts at the oldest; a subclass of A does not match A.
        if (activities.size() < chain.length)
            return false;
        for (int i = 0; i < chain.length; i++)
            if (activities.get(i).getClass() != chain[i])
                return false;
        return true;
    }
}
