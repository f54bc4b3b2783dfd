/*
 * Takes the scope block from the record of Android's current activity, so every instance recreated
 * for one screen shares the same block; with no current activity, current returns null.
 */
package com.cylavel.common.android.context;

import com.cylavel.common.android.Android;
import com.cylavel.common.system.BlockScope;

/**
 * Scope of {@link RecordScoped} objects: one instance per screen record, kept while the record's
 * activities are recreated. The block used is that of the current activity.
 */
public class RecordScope extends BlockScope {
    @Override public ScopeBlock current() {
        final EnhancedActivity activity = Android.getActivity();
        return activity == null ? null : activity.getActivityState().scope;
    }
}
