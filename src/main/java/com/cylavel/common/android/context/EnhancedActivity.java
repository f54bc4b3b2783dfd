/*
 * Base activity that keeps its screen data in an ActivityState that outlives each activity
 * instance. The state is taken from the launching intent or created on first create, and recovered
 * from saved instance state otherwise. Every lifecycle callback is final, makes this activity
 * current through Android.pushActivity/popActivity, and calls an overridable hook. The platform's
 * own instance Bundle is captured into state.savedState in onStop and fed back during create,
 * restore and post-create. @RecordManaged field values are snapshotted on stop and set back on the
 * next create. updateStateOwner makes this activity the state's owner only while it is
 * post-created, started and attached to its window.
 */
package com.cylavel.common.android.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.inject.Key;
import com.cylavel.common.android.Analytics2;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ParcelableHolder;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.webkit.WebViewHelper;
import com.cylavel.common.lang.DoubleKeyMap;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.ReflectionUtils;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.system.RecordManaged;
import org.apache.commons.lang3.tuple.Pair;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

/**
 * Base class for activities.
 */
public abstract class EnhancedActivity extends MfmAppCompatActivity implements RoboContext {

    static final  int RESULT_CODE = 32188;
    private static final  Log2         log           = Log2.LogFactory.create();
    /**
     * Keys come from LangUtils.uniqueKey. STATE_KEY holds the whole ActivityState in the
     * instance-state bundle. EXTRA_KEY and RESULT_MAP_KEY carry the caller's result holder and the
     * result map between activities.
     */
    private static final  String       STATE_KEY     = LangUtils.uniqueKey();
    static final          String       EXTRA_KEY     = LangUtils.uniqueKey();
    private static final  String       RESULT_MAP_KEY= LangUtils.uniqueKey();
    /**
     * Intent extra that may carry an already built ActivityState for the new activity.
     */
    public static final   String       STATE_INTENT_KEY = LangUtils.uniqueKey();
    /**
     * Per class and annotation type, the annotated fields, already made accessible, paired with
     * their annotation. findAnnotatedFields fills it lazily on the first lookup.
     */
    private static final  DoubleKeyMap<Class<?>, Class<? extends Annotation>,  Collection<? extends Pair<Field, ? extends Annotation>>>
            annotatedFieldsCache = new DoubleKeyMap< Class< ? >, Class< ? extends Annotation>, Collection< ? extends Pair< Field, ? extends Annotation > > >();

    private ActivityState     state;
    /**
     * True from onPostResume until onPause. onPause uses it to skip its state processing when that
     * already ran.
     */
    private boolean           inForeground;
    private boolean           hasWindowFocus;
    /**
     * Set only when onCreate received no saved bundle.
     */
    private boolean           firstCreate;
    /**
     * True only while onRestoreInstanceState runs.
     */
    private boolean           restoring;

    /**
     * Per-instance map served through RoboContext. Unlike state, it is not carried across
     * recreation.
     */
    private final Map<Key<?>,Object> scopedObjects = new HashMap<Key<?>, Object>();
    /**
     * Together with started and attached, this decides in updateStateOwner whether this instance
     * owns the state.
     */
    private boolean postCreated;
    private boolean attached;
    private boolean started;

    protected abstract void loadContent();
    protected abstract void initScreen();

    @Override protected final void onCreate(Bundle savedInstanceState) {
        logState("onCreate");
        logLifecycle("onCreate");

        // Makes this activity current for code that reads Android.getActivity during creation,
        // such as the BackgroundTask constructor. It is popped in finally even if creation throws.
        Android.pushActivity(this);
        try {
            if (savedInstanceState == null) {
                firstCreate = true;
                final Intent i = getIntent();

                // initialize state
                state = ViewUtils.getExtra(i, STATE_INTENT_KEY);
                // Uses the state from the intent extra when present, otherwise starts a fresh one,
                // and registers either one in ActivityState.allStates.
                if (state == null)
                    state = new ActivityState();
                ActivityState.allStates.add(state);

                state.startTime = SystemClock.elapsedRealtime();

                // dispatcher with result map
                final Parcelable resultHolder = i.getParcelableExtra(EXTRA_KEY);
                // When the caller passed a result holder, builds a result intent that echoes the
                // holder and wraps extraMap. Entries added later with putExtra then reach the
                // caller's onActivityResult.
                if (resultHolder != null) {
                    state.extraMap = new HashMap<Object, Object>();
                    state.resultIntent = new Intent();
                    state.resultIntent.putExtra(EXTRA_KEY, resultHolder);
                    state.resultIntent.putExtra(RESULT_MAP_KEY, new ParcelableHolder(state.extraMap));
                }

                // Queues a keyboard hide with the state's on-pause actions.
                state.addOnPause(hideKeyboard);
            } else {
                // restore instance
                final ParcelableHolder extra = savedInstanceState.getParcelable(STATE_KEY);
                // Recovers the state from the holder written by onSaveInstanceState.
                state = (ActivityState)extra.getValue();
            }
            state.attach(this);
            // restore managed fields saved on stop
            ReflectionUtils.setFields(this, state.managedFields);
            // Cleared after being applied, so the same snapshot is not set again on a later
            // create.
            state.managedFields = null;

            // map extras to fields
            for (Pair<Field, Extra> pair : findAnnotatedFields(getClass(), Extra.class)) {
                // Sets each @Extra field only when the intent extras contain its name, so fields
                // keep their defaults otherwise.
                try {
                    final String name = pair.getValue().value();
                    final Bundle extras = getIntent().getExtras();
                    if (extras != null && extras.containsKey(name))
                        pair.getKey().set(this, ViewUtils.getBundleExtra(extras, name));
                }
                catch (final IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }

            // initialize
            onPreCreate();
            // The framework gets the bundle captured in onStop, not the platform's
            // savedInstanceState.
            super.onCreate(state.savedState);
            // The scope is created once per state and reused by later instances that attach to the
            // same state.
            if (state.scope == null) {
                state.scope = ContextFactory.create(this);
            }
            // Members are injected only after the scope exists and super.onCreate has run.
            Android.injector.injectMembers(this);

            // Sets a cancelled result up front, so the result intent and its map still reach the
            // caller if the user just leaves.
            if (state.resultIntent != null)
                setResult(Activity.RESULT_CANCELED, state.resultIntent);

            onCreateState(state.savedState);
        }
        finally { Android.popActivity(); }
    }

    protected void onPreCreate() {
    }

    protected void onCreateState(final Bundle savedInstanceState) {
    }

    @Override protected final void onStart() {
        logState("onStart");
        logLifecycle("onStart");
        // A session starts on each start, and onStop stops one.
        Analytics2.startSession();
        Android.pushActivity(this);
        try {
            super.onStart();
            started = true;
            onStarted();
            // Called after started is set, so ownership can be taken once the post-create and
            // attach conditions also hold.
            updateStateOwner();
        } finally { Android.popActivity(); }
    }

    protected void onStarted() {
    }

    @Override protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        logState("onRestoreInstanceState");
        restoring = true;
        Android.pushActivity(this);
        try {
            // Also ignores the platform bundle and restores from state.savedState, with restoring
            // true for the duration.
            super.onRestoreInstanceState(state.savedState);
            onRestoreState(state.savedState);
        } finally {
            Android.popActivity();
            restoring = false;
        }
    }

    protected void onRestoreState(final Bundle savedInstanceState) {
    }

    @Override protected final void onPostCreate(@Nullable Bundle savedInstanceState) {
        Android.pushActivity(this);
        try {
            super.onPostCreate(state.savedState);
            postCreated = true;
            // The captured bundle is used for one creation only and dropped once post-create has
            // run.
            state.savedState = null;
            onPostCreated();
            updateStateOwner();
        } finally { Android.popActivity(); }
    }

    protected void onPostCreated() {
    }

    @Override protected final void onResume() {
        logState("onResume");
        logLifecycle("onResume");
        Android.pushActivity(this);

        // This push is not popped here. It is popped in the foreground path of onPause.
        super.onResume();
        onResumed();
    }

    protected void onResumed() {
    }

    @Override protected final void onPostResume() {
        super.onPostResume();
        inForeground = true;

        // Reported as resumed only if the window already has focus. Otherwise onWindowFocusChanged
        // reports it once focus arrives.
        state.setResumedActivity(hasWindowFocus ? this : null);
    }

    @Override protected final void onPause() {
        logState("onPause");
        logLifecycle("onPause");

        // avoid duplicating the activity-state-stop processing
        if (!inForeground) {
            // Already out of the foreground, so only the framework's pause runs.
            super.onPause();
            return;
        }
        inForeground = false;

        state.setResumedActivity((EnhancedActivity)null);

        // A finishing activity releases its state here.
        if (isFinishing())
            state.release();

        // hide keyboard unless the orientation is changing
        if ((getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) == 0) {
            // The mask test is zero unless the change includes orientation. A rotation therefore
            // skips the keyboard hide.
            state.addOnPause(hideKeyboard);
        }

        try {
            onPaused();
            super.onPause();
        } finally { Android.popActivity(); }
    }

    protected void onPaused() {
    }

    @Override protected final void onSaveInstanceState(Bundle outState) {
        // Stores only the state holder and does not call super. The framework's own state is
        // captured in onStop instead.
        outState.putParcelable(STATE_KEY, new ParcelableHolder(state));
    }

    @Override protected final void onStop() {
        logState("onStop");
        logLifecycle("onStop");
        Analytics2.stopSession();
        Android.pushActivity(this);
        try {
            // Captures the framework state into a fresh bundle, then the subclass's additions,
            // then the @RecordManaged field values. The next onCreate reads all three back.
            state.savedState = new Bundle();
            super.onSaveInstanceState(state.savedState);
            onSaveState(state.savedState);
            state.managedFields = getAnnotatedFieldValues(this, RecordManaged.class);

            onStopped();
            // Cleared before updateStateOwner, so this instance gives up ownership when stopping.
            started = false;
            updateStateOwner();

            super.onStop();
        } finally { Android.popActivity(); }
    }

    protected void onSaveState(@SuppressWarnings("UnusedParameters") Bundle outState) {
    }

    protected void onStopped() {
    }

    @Override protected final void onDestroy() {
        logState("onDestroy");
        logLifecycle("onDestroy");
        Android.pushActivity(this);
        try {
            onDestroyed();
            // Web views in the window are destroyed before the state is.
            WebViewHelper.destroyAllWebViews(getWindow().getDecorView());
            state.destroy();
            super.onDestroy();
        } finally { Android.popActivity(); }
    }

    protected void onDestroyed() {
    }

    @Override public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        // Focus gained while in the foreground is applied on a later main-thread pass and checked
        // again there, so focus lost in between is not reported. Losing focus clears the resumed
        // activity at once.
        if (hasWindowFocus && inForeground)
            ViewUtils.postToMainThread(new Runnable() {
                @Override public void run() {
                    // ensure window focus wasn't lost
                    if (EnhancedActivity.this.hasWindowFocus && inForeground)
                        state.setResumedActivity(EnhancedActivity.this);
                }
            });
        else
            state.setResumedActivity((EnhancedActivity)null);
    }

    @Override protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        logState("onActivityResult");
        logLifecycle("onActivityResult");
        Android.pushActivity(this);
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (data != null) {
                final Parcelable resultHolder = data.getParcelableExtra(EXTRA_KEY);
                // A reply carrying the holder goes to its consumer with the result map, whatever
                // the result code, and handleResult is skipped.
                if (resultHolder != null) {
                    final Consumer<Map<Object,Object>> consumer = (Consumer<Map<Object,Object>>)((ParcelableHolder)resultHolder).getValue();
                    final Map<Object,Object> resultMap = ViewUtils.getExtra(data, RESULT_MAP_KEY);
                    consumer.accept(resultMap);
                    return;
                }
            }
            handleResult(requestCode, resultCode, data);
        } finally { Android.popActivity(); }
    }

    /**
     * Handle response of a started activity.
     */
    protected void handleResult(int requestCode, int resultCode, Intent data) {
    }

    @Override public final void onBackPressed() {
        Android.pushActivity(this);
        try {
            handleBack();
        } finally { Android.popActivity(); }
    }

    /**
     * By default this keeps the platform back behaviour.
     */
    protected void handleBack() {
        super.onBackPressed();
    }

    @Override public final void onContentChanged() {
        super.onContentChanged();
        // View members are injected each time the content view changes.
        RoboGuice.getInjector(this).injectViewMembers(this);
    }

    public final ActivityState getActivityState() {
        return state;
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateStateOwner();
    }

    @Override public void onDetachedFromWindow() {
        attached = false;
        updateStateOwner();
        super.onDetachedFromWindow();
    }

    /**
     * Owner only while post-created, started and attached. Otherwise ownership is cleared only if
     * this instance holds it, so another activity that owns the state is left alone.
     */
    private void updateStateOwner() {
        if (postCreated && started && attached) {
            state.setOwner(this);
        } else if (state.getOwner() == this) {
            state.setOwner((EnhancedActivity)null);
        }
    }

    @Override public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }

    public final boolean isInForeground() {
        return inForeground;
    }

    public final boolean isStateOwner() {
        // The state is null before onCreate sets it, which yields false.
        final ActivityState state = this.state;
        return state != null && state.getOwner() == this;
    }

    public EnhancedActivity putExtra(Object key, Object val) {
        // Without a result holder in the intent there is no map, and the value is dropped.
        if (state.extraMap != null)
            state.extraMap.put(key, val);
        return this;
    }

    protected  <T> T getDefaultExtra() {
        return getExtra("com.cylavel.common.DEFAULT_EXTRA_NAME");
    }

    protected <T> T getExtra(String name) {
        return ViewUtils.getExtra(getIntent(), name);
    }

    public final TextView findTextView(int id) {
        return (TextView)findViewById(id);
    }

    public final ViewGroup findViewGroup(final int viewId) {
        return (ViewGroup)findViewById(viewId);
    }

    public static TextView findTextViewIn(final View view, int id) {
        return ViewUtils.findTextView(view, id);
    }

    protected void onAfterSetup() {
    }

    private void logLifecycle(final String msg) {
        Analytics2.addLog(getClass().getSimpleName() + ": " + msg);
    }

    /** Runs {@link #onAfterSetup()} with this activity as the current one. */
    void dispatchSetup() {
        // Pushed and popped in finally, so the hook sees this activity as current.
        Android.pushActivity(this);
        try {
            onAfterSetup();
        } finally {
            Android.popActivity();
        }
    }

    protected boolean isFirstCreate() {
        return firstCreate;
    }

    /**
     * Looks up the current activity when it runs, not when it is queued, so one static instance
     * serves every activity.
     */
    private final static Runnable hideKeyboard = new Runnable() {
        @Override public void run() {
            ((InputMethodManager) Android.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(Android.getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    };

    private void logState(final String state) {
        log.debug("{} (inForeground={}) {} called", getClass().getSimpleName(), inForeground, state);
    }

    public boolean isRestoring() {
        return restoring;
    }

    /**
     * Reads each annotated field's value from obj. With no such fields it returns
     * Collections.emptyMap, which cannot be modified.
     */
    @Nonnull static Map<Field,Object> getAnnotatedFieldValues(final Object obj, final Class<? extends Annotation> anno) {
        final Collection< ? extends Pair<Field, ?>> allFields = findAnnotatedFields(obj.getClass(), anno);
        if (allFields.isEmpty())
            return Collections.emptyMap();

        final Collection<Field> fields = new ArrayList<Field>(allFields.size());
        for (final Pair<Field,?> pair : allFields)
            fields.add(pair.getKey());

        final Map<Field,Object> map = new HashMap<Field, Object>();
        for (final Field field : fields)
            try {
                map.put(field, field.get(obj));
            }
            catch (final IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        return map;
    }

    /**
     * Cached per class and annotation type. Fields are made accessible once on the first lookup,
     * and later calls return the same collection.
     */
    private static < A extends Annotation > Collection< Pair< Field, A > > findAnnotatedFields(final Class<?> cls, final Class<A> anno) {
        Collection<Pair<Field,A>> fields = (Collection<Pair<Field,A>>)annotatedFieldsCache.get(cls, anno);
        if (fields == null) {
            fields = new ArrayList<Pair<Field,A>>();
            for (final Field field : ReflectionUtils.getAnnotatedFields(cls, anno)) {
                field.setAccessible(true);
                fields.add(Pair.of(field, field.getAnnotation(anno)));
            }
            annotatedFieldsCache.put(cls, anno, fields);
        }
        return fields;
    }

}
