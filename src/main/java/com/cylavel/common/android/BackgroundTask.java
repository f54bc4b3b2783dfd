package com.cylavel.common.android;

import android.os.RemoteException;
import android.os.SystemClock;

import com.google.common.base.Throwables;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.lang.function.Supplier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Executes a task in a worker thread.<br>
 * A task has a lifecycle:
 * <ol>
 * <li>started</li>
 * <li>completed</li>
 * <li>cancelled</li>
 * </ol>
 * <p>
 * A typical scenario is to <i>start</i> and <i>complete</i> a task.<br>
 * Or start and cancel a task.
 * <p>
 * All methods executed on main thread unless otherwise noted.
 */
public class BackgroundTask<T> {
    private static final Log2 log = Log2.LogFactory.create();

    /**
     * Holds the futures of published tasks that have not completed yet, and is touched only on the
     * main thread. A future missing from it at completion means it was cancelled.
     */
    protected final Deque<ResultFuture> pending = new LinkedList<>();
    @Nullable public final ActivityState activityState;
    @Inject Executor executor;

    boolean started;
    private boolean aborted;
    private Throwable error;
    private long completionTime;
    private Consumer<T> consumer;

    protected BackgroundTask() {
        final EnhancedActivity activity = Android.getActivity();
        activityState = activity == null? null : activity.getActivityState();
        if (Android.injector != null)
            Android.injector.injectMembers(this);
    }

    public final BackgroundTask<T> setConsumer(Consumer<T> consumer) {
        com.google.common.base.Preconditions.checkState(!started);
        this.consumer = consumer;
        return this;
    }

    /**
     * Runs the task on the calling thread.
     */
    public final void start(final T input) {
        runTask(input, null);
    }

    /**
     * Call from WORKER thread.
     * Runs a single task and updates its result future.
     * Start and completion steps run on the main thread.
     */
    void runTask(final T input, @Nullable final ResultFuture unpublishedFuture) {

        // One-element arrays let the anonymous Runnables below pass results back, since captured
        // locals must be final.
        final Throwable[] errors = new Throwable[1];
        final ResultFuture[] futures = new ResultFuture[1];

        try {
            // start
            ViewUtils.runOnMainThreadAndWait(new Runnable() {
                @Override public void run() {
                    started = true;
                    aborted = false;
                    // A null future means a direct start, so one is created and published here.
                    // Otherwise enqueue2 or launch has already added it to pending.
                    if (unpublishedFuture == null) {
                        futures[0] = new ResultFuture();
                        pending.add(futures[0]);
                    } else {
                        futures[0] = unpublishedFuture;
                    }
                    futures[0].start();
                    ActivityState.refresh();
                    try {
                        process(input, futures[0]);
                    } catch (Throwable e) {
                        // Wraps checked exceptions unchecked so they can leave run().
                        throw Throwables.propagate(e);
                    }
                }
            });

            // run
            onRun(input);
        }
        catch (final Throwable e) {
            // The error is stored before rethrowing so that the completion step reports failure,
            // not success.
            errors[0] = e;
            throw Throwables.propagate(e);
        }
        finally {
            // complete
            ViewUtils.runOnMainThreadAndWait(new Runnable() {
                @Override public void run() {
                    // Skipped when cancelAll removed this future in the meantime: no callbacks
                    // run, and error and completionTime stay unchanged.
                    if (pending.contains(futures[0])) {
                        pending.remove(futures[0]);
                        error = errors[0];
                        if (errors[0] == null) {
                            // elapsedRealtime is monotonic and positive, so isCompleted stays true
                            // from the first success on.
                            completionTime = SystemClock.elapsedRealtime();
                            // Each callback is isolated. If onSuccess throws, the consumer and
                            // onSuccessUi still run, and the exception is logged and reported, not
                            // thrown.
                            try {
                                onSuccess(input);
                            }
                            catch (Throwable e) {
                                log.error(e);
                                Analytics2.recordException(e);
                            }
                            if (consumer != null) try {
                                consumer.accept(input);
                            }
                            catch (Throwable e) {
                                log.error(e);
                                Analytics2.recordException(e);
                            }
                            // The UI callback waits until the activity state is active. Without an
                            // activity state it never runs.
                            if (activityState != null)
                                activityState.post(new Runnable() {
                                    @Override public void run() {
                                        try {
                                            onSuccessUi(input);
                                        }
                                        catch (Throwable e) {
                                            log.error(e);
                                            Analytics2.recordException(e);
                                        }
                                    }
                                });
                        }
                        else {
                            try {
                                onFailure(input);
                            }
                            catch (Throwable e) {
                                log.error(e);
                                Analytics2.recordException(e);
                            }
                            if (activityState != null)
                                activityState.post(new Runnable() {
                                    @Override public void run() {
                                        try {
                                            onFailureUi(input);
                                        }
                                        catch (Throwable e) {
                                            log.error(e);
                                            Analytics2.recordException(e);
                                        }
                                    }
                                });
                        }
                        // Finished only after the callbacks, with cancelled false.
                        futures[0].finish(errors[0], false);
                        ActivityState.refresh();
                    }
                }
            });
        }
    }

    /**
     * Queues the task on the executor.
     * Called off the main thread, the request is moved to the main thread.
     */
    @Nonnull
    public final ResultFuture enqueue2(final T input) {
        // Moves to the main thread so pending is only touched there, and returns that call's
        // result.
        if (!ViewUtils.isMainThread()) {
            return ViewUtils.callOnMainThread(new Supplier<ResultFuture>() {
                @Override
                public ResultFuture get() {
                    return enqueue2(input);
                }
            });
        } else {
            // publish
            started = true;
            // Published before the executor runs, so hasPending is true at once and tryStart turns
            // down a second request.
            final ResultFuture future = new ResultFuture();
            pending.add(future);
            executor.execute(new Runnable() {
                @Override public void run() {
                    try {
                        runTask(input, future);
                    }
                    catch (final Throwable e) {
                        // Logged and swallowed on the worker. The caller sees the error only
                        // through the future and getError.
                        log.error(e);
                    }
                }
            });
            return future;
        }
    }

    /**
     * Call from WORKER thread.
     * Starts a sequential task.<br>
     * If task is running already, call is ignored.
     */
    public void launch(final T input) {
        com.google.common.base.Preconditions.checkState(!ViewUtils.isMainThread());
        // The pending check and the publish happen in one main-thread step, so two workers can't
        // both find nothing pending and both run.
        final ResultFuture pendingFuture = ViewUtils.callOnMainThread(new Supplier< ResultFuture >() {
            @Override public ResultFuture get() {
                started = true;
                if (hasPending())
                    // ignore existing request
                    return null;
                else {
                    final ResultFuture future = new ResultFuture();
                    pending.add(future);
                    return future;
                }
            }
        });
        // Null means another task was pending, so this call does nothing.
        if (pendingFuture != null) {
            runTask(input, pendingFuture);
        }
    }

    /**
     * Ignores request if processing another task.
     * Called off the main thread, the request is moved to the main thread.
     * @return Result future if can start a task, null if already processing a task.
     */
    @Nullable
    public ResultFuture tryStart(final T input) {
        if (!ViewUtils.isMainThread()) {
            return ViewUtils.callOnMainThread(new Supplier<ResultFuture>() {
                @Override public ResultFuture get() {
                    return tryStart(input);
                }
            });
        } else {
            // The check and the enqueue run in the same main-thread turn.
            return hasPending()? null : enqueue2(input);
        }
    }

    /**
     * Runs on the main thread during the start step, before onRun, with the future already
     * started.
     */
    protected void process(T input, ResultFuture unpublishedFuture) {
        // Nothing
    }

    protected void onFailureUi(T input) {
        // Nothing
    }

    protected void onFailure(T input) {
        // Nothing
    }

    protected void onSuccessUi(T input) {
        // Nothing
    }

    protected void onSuccess(T input) {
        // Nothing
    }

    /**
     * Runs on the calling thread. Any exception marks the task failed.
     */
    protected void onRun(T input) throws RemoteException, IOException, InterruptedException, ExecutionException {
        // Nothing
    }

    /**
     * Call from MAIN thread.
     * Task is being processed now.
     */
    public final boolean hasPending() {
        return !pending.isEmpty();
    }


    /**
     * Call from MAIN thread.
     * @return whether a task has completed successfully.
     */
    public final boolean isCompleted() {
        // completionTime is set only on success and never reset here, so this stays true after
        // later failures or cancellation.
        return completionTime > 0;
    }

    /** Call from MAIN thread. Same as hasPending: a run is published and not finished yet. */
    public final boolean isRunning() {
        return hasPending();
    }

    /** Call from MAIN thread. The last run finished without error. */
    public final boolean isSucceeded() {
        return isCompleted() && error == null;
    }

    /** Completion time in monotonic milliseconds [0,inf) */
    public long getCompletionTime() {
        return completionTime;
    }

    /**
     * Call from MAIN thread.
     * Cancel ALL running and queued tasks and their request futures.
     */
    public final void cancelAll() {
        // Copied before clearing so finish() works on a snapshot. Every future ends as cancelled
        // with no error.
        if (!pending.isEmpty()) {
            aborted = true;
            final Collection<ResultFuture> futures = new ArrayList<ResultFuture>(pending);
            pending.clear();
            for (ResultFuture future : futures)
                future.finish(null, true);

            ActivityState.refresh();
        }
    }

    /** @return error of the last task or null for success */
    public Throwable getError() {
        return error;
    }

    /**
     * Call from MAIN thread.
     * Post-task users can use this method to handle previous error when manually started a new task.
     */
    public void clearError() {
        error = null;
    }

    public boolean isStarted() {
        return started;
    }

    /** @return whether the last task was cancelled by cancelAll */
    public boolean isAborted() {
        return aborted;
    }

    /**
     * Call from MAIN thread.
     * Marks the result out of date, so that a run made only when needed runs again.
     */
    public void invalidate() {
        completionTime = 0;
        error = null;
    }


    /**
     * Call from MAIN thread.
     * @return whether any of the tasks has a pending request.
     */
    public static boolean anyPending(final BackgroundTask<?>... tasks) {
        // Returns false for an empty argument list.
        for (final BackgroundTask<?> task : tasks)
            if (task.hasPending())
                return true;
        return false;
    }

    public static void cancelProvided(final Provider<? extends BackgroundTask> taskProvider) {
        // A null task from the provider is ignored.
        final BackgroundTask task = LangUtils.get(taskProvider);
        if (task != null)
            task.cancelAll();
    }

}
