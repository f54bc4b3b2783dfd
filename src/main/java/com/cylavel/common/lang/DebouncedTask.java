/*
 * Runs doWork on a ScheduledExecutorService so that bursts of requests collapse into one run and
 * runs never overlap. All state is guarded by lock: pendingTask is the only scheduled future
 * allowed to start, running marks a run in progress, and rerunRequested records a request that
 * arrived during a run. After each run, reschedule uses the stored delayMillis, so a non-negative
 * delay makes the task repeat at that interval, while the default -1 makes it run only on demand.
 */
package com.cylavel.common.lang;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public abstract class DebouncedTask {
    private static final Log2 log = Log2.LogFactory.create();

    private final Object lock = new Object();

    private final ScheduledExecutorService executor;

    /**
     * -1 means no automatic repeat after a run; any non-negative value becomes the gap before the
     * next run.
     */
    private long delayMillis = -1;

    @Nullable
    private Future<?> pendingTask;

    private boolean running;

    private boolean rerunRequested;

    protected DebouncedTask(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public final void trigger() {
        synchronized (lock) {
            reschedule(0);
        }
    }

    /**
     * Stores delayMillis as the repeat interval and schedules the next run after it; a negative
     * value cancels the pending run and stops repetition.
     */
    public final void scheduleAfter(long delayMillis) {
        synchronized (lock) {
            this.delayMillis = delayMillis;
            reschedule(delayMillis);
        }
    }

    /**
     * @param delayMillis A new delay for subsequent tasks.
     */
    public final void setDelayAndTrigger(long delayMillis) {
        synchronized (lock) {
            this.delayMillis = delayMillis;
            reschedule(0);
        }
    }

    private void reschedule(final long delayMillis) {
        // Every call drops the previously scheduled future, so repeated triggers within the delay
        // keep pushing the run back and produce a single run.
        LangUtils.cancelQuietly(pendingTask);
        pendingTask = null;
        if (running) {
            // A stop (negative delay) during a run cancels an earlier request.
            rerunRequested = delayMillis >= 0;
        }
        // While a run is in progress nothing is scheduled here; that run's finally block calls
        // reschedule again when it ends.
        if (!running && delayMillis >= 0) {
            final Future<?>[] holder = new Future<?>[1];
            holder[0] = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // A run that was scheduled and later replaced is ignored, even if cancel
                        // came too late to stop it. Because reschedule is always entered holding
                        // lock, this block waits until holder[0] and pendingTask are assigned.
                        if (holder[0] != pendingTask) {
                            return;
                        }
                        pendingTask = null;
                        running = true;
                    }

                    try {
                        // Exceptions from doWork are logged and do not stop later runs.
                        doWork();
                    } catch (Throwable t) {
                        log.debug(t);
                    } finally {
                        synchronized (lock) {
                            running = false;
                            // With delayMillis -1 and one trigger during a run, next becomes 0 and
                            // doWork runs once more straight away; with delayMillis 5000, the next
                            // run comes 5000 ms later either way.
                            long next = DebouncedTask.this.delayMillis;
                            if (rerunRequested && next < 0) {
                                next = 0;
                            }
                            rerunRequested = false;
                            reschedule(next);
                        }
                    }
                }
            }, delayMillis, TimeUnit.MILLISECONDS);
            pendingTask = holder[0];
        }
    }

    protected abstract void doWork();
}
