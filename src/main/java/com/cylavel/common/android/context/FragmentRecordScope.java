/*
 * Takes the scope block from the context on top of Android's context stack, so it finds one only
 * while a fragment is pushed, as during AndroidContext.onCreate; otherwise current returns null.
 */
package com.cylavel.common.android.context;

import com.cylavel.common.android.Android;
import com.cylavel.common.system.BlockScope;

/**
 * Scope of {@link FragmentRecordScoped} objects: one instance per fragment record, kept while the
 * fragment is recreated. The block used is that of the current context.
 */
public class FragmentRecordScope extends BlockScope {
    @Override public ScopeBlock current() {
        final AndroidContext context = Android.peekContext();
        return context == null ? null : context.getState().scope;
    }
}
