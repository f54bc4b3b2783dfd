/*
 * Keeps one record per screen that survives activity recreation, plus a static list of the live
 * records. Activity callbacks drive it: attach and destroy track the current instance, setOwner
 * loads and shows the screen when an owner first appears and stops it when the owner goes, and
 * setResumedActivity drains queued work on resume and runs pause actions on pause. Work posted
 * from any thread is queued on the main thread and runs only while an instance is resumed, so
 * results that arrive while the screen is hidden wait for its return. refresh merges repaint
 * requests into one main-thread pass over all records and started fragments.
 */
package com.cylavel.common.android.context;

import android.content.Intent;
import android.os.Bundle;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.system.BlockScope;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

/**
 * The record of one screen. It outlives the activity instances recreated for it, and runs posted
 * work once one of them is active. Touched on the main thread unless noted.
 */
public class ActivityState {
    /** Records of the screens created and not yet finished, in creation order. */
    static final List<ActivityState> allStates = new ArrayList<>();
    /**
     * Set while a refresh is posted and has not yet run; lets any thread merge requests without
     * locking.
     */
    private static final AtomicBoolean refreshPending = new AtomicBoolean();

    public long startTime;
    Map<Object, Object> extraMap;
    Intent resultIntent;
    Bundle savedState;
    Map<Field, Object> managedFields;
    /**
     * The block RecordScope hands out for this record, so record-scoped objects outlive the
     * instances recreated for it.
     */
    BlockScope.ScopeBlock scope;

    private EnhancedActivity activity;
    private EnhancedActivity owner;
    /**
     * Non-null exactly while one of the record's instances is resumed; isActive and runPending
     * test it.
     */
    private EnhancedActivity resumedActivity;
    /**
     * Set by release and never cleared; post checks it on the main thread, so work arriving from
     * other threads after release is dropped.
     */
    private boolean released;
    /**
     * Work waiting for the screen to be active, in posting order.
     */
    private final Queue<Runnable> pending = new LinkedList<>();
    /**
     * A LinkedHashSet, so adding the same runnable twice before one pause runs it once, in
     * first-added order.
     */
    private final Collection<Runnable> onPause = new LinkedHashSet<>();

    public ActivityState() {
    }

    void attach(EnhancedActivity activity) {
        this.activity = activity;
    }

    /** The activity instance currently created for this record, or null. */
    @Nullable
    public EnhancedActivity getActivity() {
        return activity;
    }

    /** Runs the runnable once, at the next pause, with the paused activity current. */
    void addOnPause(Runnable runnable) {
        onPause.add(runnable);
    }

    void setResumedActivity(@Nullable EnhancedActivity resumed) {
        // Kept to know which instance just paused, because the field is overwritten next.
        final EnhancedActivity previous = resumedActivity;
        resumedActivity = resumed;
        if (resumed != null) {
            // work that waited for the screen (a task's onSuccessUi) is shown once it has run
            if (!pending.isEmpty())
                refresh();
            runPending();
        } else if (previous != null && !onPause.isEmpty()) {
            // Copied and cleared before running, so a runnable that adds another pause action
            // defers it to the next pause.
            final Collection<Runnable> runnables = new ArrayList<>(onPause);
            onPause.clear();
            Android.runAllInActivity(previous, runnables);
        }
    }

    public boolean isActive() {
        return resumedActivity != null;
    }

    /**
     * Call from any thread. Runs the runnable on the main thread once an activity of this record is
     * active, with that activity current. Dropped once the record is released.
     */
    public void post(final Runnable runnable) {
        ViewUtils.runOnMainThread(new Runnable() {
            @Override public void run() {
                // Checked here on the main thread rather than at the call, so a post that races
                // with release is still dropped.
                if (!released) {
                    pending.add(runnable);
                    // Runs at once when the screen is active; otherwise the runnable waits for
                    // setResumedActivity.
                    runPending();
                }
            }
        });
    }

    /** Runs once this record is next active, after the user has left it. */
    public void setCancelAction(final Runnable action) {
        addOnPause(new Runnable() {
            @Override public void run() {
                // Posting instead of running makes the action wait in the queue until the screen
                // is resumed. Example: the user leaves, the pause runs this, post queues the
                // action, and it runs when the user comes back.
                post(action);
            }
        });
    }

    private void runPending() {
        // The resumed instance is checked again before each runnable, so if one of them pauses the
        // screen the rest stay queued.
        while (resumedActivity != null && !pending.isEmpty())
            Android.runInActivity(resumedActivity, pending.poll());
    }

    /**
     * The owner is the instance that is created, started and attached. Gaining one loads and shows
     * the screen; losing it stops it.
     */
    void setOwner(@Nullable EnhancedActivity owner) {
        final EnhancedActivity previous = this.owner;
        this.owner = owner;
        // Only the edges from no owner to an owner and back act; swapping one owner for another
        // does nothing.
        if (owner != null && previous == null) {
            owner.loadContent();
            // with posted work waiting (a task that ended before the window was shown) it is shown at activation
            if (pending.isEmpty())
                owner.initScreen();
        } else if (owner == null && previous != null) {
            previous.dispatchSetup();
        }
    }

    public EnhancedActivity getOwner() {
        return owner;
    }

    /** The screen is finishing: posted work is dropped. */
    void release() {
        released = true;
        pending.clear();
    }

    /** The attached activity instance is destroyed. */
    void destroy() {
        // A finishing activity ends the record; one destroyed for recreation keeps the record and
        // its queue for the next instance.
        if (activity != null && activity.isFinishing())
            release();
        activity = null;
        // Only released records leave the list, so refresh still reaches a record between
        // recreated instances.
        if (released)
            allStates.remove(this);
    }

    /**
     * Call from any thread. Shows the screens again on the main thread, once for any number of
     * calls made before it runs.
     */
    public static void refresh() {
        // Example: three calls before the main thread runs the pass post one runnable; the second
        // and third see the flag already set and return.
        if (refreshPending.compareAndSet(false, true))
            ViewUtils.postToMainThread(new Runnable() {
                @Override public void run() {
                    // Cleared before the pass, so a refresh requested during it posts a new pass
                    // instead of being lost.
                    refreshPending.set(false);
                    // Iterates over copies because initScreen and onContextStart may change
                    // allStates or startedContexts.
                    for (ActivityState state : new ArrayList<>(allStates))
                        if (state.owner != null && state.pending.isEmpty())
                            state.owner.initScreen();
                    // The started fragments show their data again too (RegionFragment.onLoadData).
                    for (AndroidContext context : new ArrayList<>(AndroidContext.startedContexts)) {
                        // Pushed so code in onContextStart finds this fragment as the current
                        // context, as it does when onStart calls it.
                        Android.pushContext(context);
                        try {
                            context.onContextStart();
                        } finally {
                            Android.popContext();
                        }
                    }
                }
            });
    }

    /** The activities currently created for the records, oldest first. */
    public static List<EnhancedActivity> getActivities() {
        final List<EnhancedActivity> activities = new ArrayList<>();
        // Skips records whose instance is destroyed and not yet recreated.
        for (ActivityState state : allStates)
            if (state.activity != null)
                activities.add(state.activity);
        return activities;
    }
}
