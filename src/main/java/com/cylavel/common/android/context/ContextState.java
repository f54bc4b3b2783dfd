/*
 * Holds the per-fragment data that must survive recreation: the scope block for
 * fragment-record-scoped objects, saved managed field values, the last pause time and the started
 * flag.
 */
package com.cylavel.common.android.context;

import com.cylavel.common.system.BlockScope;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The record of one {@link AndroidContext}. It outlives the fragment instances recreated for it.
 */
public class ContextState {
    final BlockScope.ScopeBlock scope = new BlockScope.ScopeBlock();
    Map<Field, Object> managedFields;
    Long lastActiveTime;
    boolean started;

    public boolean isStarted() {
        return started;
    }
}
