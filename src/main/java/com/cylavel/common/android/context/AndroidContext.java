/*
 * A fragment base that keeps a ContextState record across recreation by putting it in the saved
 * state and taking it back in onCreate. Injection runs in onCreate with the fragment's activity
 * and the fragment pushed as current, then writes back the RecordManaged field values that onStop
 * captured into the record. Fields annotated with InjectView are filled from the view in
 * onViewCreated. Start and stop maintain the static startedContexts list that
 * ActivityState.refresh walks, and resume or a visibility change tells ContextListeners when the
 * fragment becomes active.
 */
package com.cylavel.common.android.context;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ParcelableHolder;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.ReflectionUtils;
import com.cylavel.common.system.RecordManaged;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import roboguice.inject.InjectView;

/**
 * Base class for fragments. Its record ({@link ContextState}) outlives recreation; members are
 * injected with the fragment's activity and this context current, views after the view is created.
 */
public abstract class AndroidContext extends Fragment {
    private static final String STATE_KEY = LangUtils.uniqueKey();
    /** Started and not yet stopped, in start order. */
    public static final List<AndroidContext> startedContexts = new ArrayList<>();

    private ContextState state;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        // No saved state, or a bundle without the holder, means a first creation, so a new record
        // is made below.
        if (savedInstanceState != null) {
            final ParcelableHolder holder = savedInstanceState.getParcelable(STATE_KEY);
            if (holder != null)
                state = holder.getValue();
        }
        if (state == null)
            state = new ContextState();
        super.onCreate(savedInstanceState);

        Android.pushActivity(getEnhancedActivity());
        Android.pushContext(this);
        // The pops run in finally, in reverse order of the pushes, so a failed injection leaves
        // neither this fragment nor its activity current.
        try {
            Android.injector.injectMembers(this);
            // Values saved by the last onStop are applied after injection, so they win over
            // injected ones; the map is then dropped so it is not applied again.
            ReflectionUtils.setFields(this, state.managedFields);
            state.managedFields = null;
        } finally {
            Android.popContext();
            Android.popActivity();
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (Field field : ReflectionUtils.getAnnotatedFields(getClass(), InjectView.class)) {
            try {
                field.setAccessible(true);
                // A view id that is not in the view leaves the field null instead of failing.
                field.set(this, view.findViewById(field.getAnnotation(InjectView.class).value()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // getView is null for a fragment without a view, so applyStyle runs only when there is a
        // view to style.
        if (getView() != null)
            applyStyle();
    }

    @Override public void onStart() {
        super.onStart();
        state.started = true;
        // The list that refresh walks to call onContextStart again on each started fragment.
        startedContexts.add(this);
        Android.pushContext(this);
        try {
            onContextStart();
        } finally {
            Android.popContext();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // A fragment becomes active either by resuming or by gaining the visible hint, so both
        // paths notify; isActive needs resumed, visible and not hidden.
        if (isActive())
            ContextListeners.notifyListeners(this);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isActive())
            ContextListeners.notifyListeners(this);
    }

    @Override public void onPause() {
        // Milliseconds since boot, so getLastActiveTime compares only with
        // SystemClock.elapsedRealtime.
        state.lastActiveTime = SystemClock.elapsedRealtime();
        super.onPause();
    }

    @Override public void onStop() {
        // Captured here so the next instance's onCreate can write the same values back after
        // injection.
        state.managedFields = EnhancedActivity.getAnnotatedFieldValues(this, RecordManaged.class);
        state.started = false;
        startedContexts.remove(this);
        super.onStop();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_KEY, new ParcelableHolder(state));
    }

    protected void applyStyle() {
    }

    protected void onContextStart() {
    }

    public final EnhancedActivity getEnhancedActivity() {
        // Throws ClassCastException when the host is not an EnhancedActivity; returns null before
        // the fragment is attached.
        return (EnhancedActivity) getActivity();
    }

    public final ContextState getState() {
        return state;
    }

    /** Resumed and shown to the user. */
    public boolean isActive() {
        return isResumed() && getUserVisibleHint() && !isHidden();
    }

    /** When this context was last paused, or null if never. */
    @Nullable
    public Long getLastActiveTime() {
        return state.lastActiveTime;
    }
}
