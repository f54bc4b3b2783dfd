/*
 * Tracks one run of a task through started and finished states. A latch releases threads blocked
 * in await, and listeners fire only on success. start must come before finish, and each may be
 * called once, or checkState throws. finish records the error and the cancellation flag, releases
 * the latch and runs any stored listeners.
 */
package com.cylavel.common.android;

import com.cylavel.common.lang.LangUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

public class ResultFuture {

    private final CountDownLatch latch = new CountDownLatch(1);

    private boolean started;
    private boolean done;
    private boolean cancelled;

    private Throwable error;
    private Collection<Runnable> listeners;

    /**
     * A listener added after completion goes straight to ViewUtils.runOnMainThread if the run
     * succeeded. On failure or cancellation it is dropped.
     */
    public synchronized void addListener(@Nonnull Runnable listener) {
        if (done) {
            if (!cancelled && error == null) {
                ViewUtils.runOnMainThread(listener);
            }
        } else {
            if (this.listeners == null) {
                this.listeners = new ArrayList<Runnable>(1);
            }
            this.listeners.add(listener);
        }
    }

    /**
     * Blocks until finish, ignoring interrupts, then rethrows any recorded error unchecked. A run
     * cancelled without an error returns normally.
     */
    public void await() {
        LangUtils.awaitUninterruptibly(latch);
        Throwable error = this.error;
        if (error != null) {
            throw com.google.common.base.Throwables.propagate(error);
        }
    }

    public void awaitQuietly() {
        try {
            await();
        } catch (Throwable ignored) {
        }
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDone() {
        return done;
    }

    public Throwable getError() {
        return error;
    }

    synchronized void start() {
        com.google.common.base.Preconditions.checkState(!started);
        started = true;
    }

    void finish(Throwable error, boolean cancelled) {
        Collection<Runnable> listeners;
        // Listeners are collected and cleared under the lock but run after it is released.
        synchronized (this) {
            com.google.common.base.Preconditions.checkState(started && !done);
            done = true;
            this.error = error;
            this.cancelled = cancelled;
            listeners = this.listeners;
            this.listeners = null;
        }
        // The state is set before counting down, so threads released from await see the error and
        // the cancellation flag.
        latch.countDown();
        Analytics2.recordException(error);
        if (!cancelled && error == null) {
            LangUtils.runAll(listeners);
        }
    }
}
