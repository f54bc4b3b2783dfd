/*
 * Runs a subclass's execute() on an injected Executor and then delivers the outcome to hooks on
 * the main thread. start() injects members, runs onPrepare on the calling thread, takes an
 * analytics session id and submits run2. run2 records the worker thread, times execute(), and
 * stores any error under the monitor, unless cancel() has already marked the task finished. In
 * that case the result is dropped; otherwise notifyResult posts analytics and the
 * onSuccess/onFailure/onFinally hooks to the main thread. A thread-local exposes the running task
 * through current(), both on the worker and during those callbacks. The analytics setters must be
 * called before start().
 */
package com.cylavel.mfm;

import android.os.SystemClock;

import com.cylavel.common.android.Analytics2;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.system.AppComponent;
import com.cylavel.mfm.analytics.AnalyticsSink;
import com.cylavel.common.lang.Log2;

import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import org.json.JSONException;

public abstract class BackgroundTask {

   private static final Log2 log = Log2.LogFactory.create();

   /**
    * Set on the worker thread while execute() runs and on the main thread during result callbacks,
    * so static helpers such as OfxClient.isCancelled can find the task without it being passed in.
    */
   private static final ThreadLocal<BackgroundTask> currentTask = new ThreadLocal<>();

   @Inject
   private Executor executor;

   @Inject
   private AnalyticsSink analytics;

   /**
    * These fields are guarded by the object monitor; finished is set by whichever of run2 or
    * cancel gets there first, and the other then backs off.
    */
   private boolean finished;
   private boolean cancelled;
   private boolean started;
   private Throwable error;
   private Thread thread;

   private String analyticsKey;
   private String analyticsValue;
   private String analyticsEvent;
   private String sessionId;

   // Time in ms used to complete the task
   private Integer durationMs;

   // Taken by the worker after the task body returns; cancel() leaves the thread alone once it is held.
   private final Lock runLock = new ReentrantLock();

   /**
    * Returns null on any thread that is not currently running a task body or its callbacks.
    */
   static BackgroundTask current() {
      return currentTask.get();
   }

   public final synchronized void start() {
      assertNotStarted();
      if (finished) {
         return;
      }

      started = true;
      // Injection must come first: executor and analytics are injected fields, and both are used
      // in the next steps.
      Android.injector.injectMembers(this);
      onPrepare();
      sessionId = analytics.getGuid();
      executor.execute(new Runnable() {
         @Override
         public void run() {
            run2();
         }
      });
   }

   protected final synchronized void assertNotStarted() {
      // Guava's checkState throws IllegalStateException, so a second start() or a late setter call
      // fails loudly.
      com.google.common.base.Preconditions.checkState(!started, "Task is already started.");
   }

   protected void run2() {
      synchronized (this) {
         thread = Thread.currentThread();
         // Class lookups that execute() makes through the context class loader then use the loader
         // that loaded BackgroundTask, not whatever the pool thread carried.
         thread.setContextClassLoader(BackgroundTask.class.getClassLoader());
      }

      currentTask.set(this);

      long startedAt = SystemClock.elapsedRealtime();

      Throwable error = null;

      try {
         execute();
      } catch (Throwable x) {
         error = x;
         log.error(error);
      }

      // Remember the duration.
      synchronized (this) {
         // The int cast holds up to about 24.8 days (Integer.MAX_VALUE ms), far beyond any task
         // run.
         durationMs = (int) (SystemClock.elapsedRealtime() - startedAt);
      }

      runLock.lock();
      currentTask.set(null);

      synchronized (this) {
         thread = null;
         // A cancel() that ran while execute() was busy already set finished, so the result is
         // discarded and no callbacks or analytics fire.
         if (finished) {
            return;
         }

         finished = true;
         this.error = error;
      }

      notifyResult();
   }

   protected void notifyResult() {
      ViewUtils.runOnMainThread(new Runnable() {
         @Override
         public void run() {
            // Timing is reported only when both analytics key and value were set; a cancelled task
            // reports neither outcome.
            if (analyticsKey != null && analyticsValue != null) {
               if (isSucceeded()) {
                  analytics.trackTiming(analyticsKey, analyticsValue, "OK", getDuration());
               } else if (isFailed()) {
                  analytics.trackTiming(analyticsKey, analyticsValue, "FAILED", getDuration());
                  Analytics2.recordException(error);
               }
            }


            currentTask.set(BackgroundTask.this);
            try {
               // The success and failure checks are mutually exclusive here because a cancelled
               // task never reaches notifyResult; onFinally is not in the finally block, so it is
               // skipped if onSuccess or onFailure throws.
               if (isSucceeded()) {
                  if (analyticsEvent != null) {
                     analytics.trackOutcome(analyticsEvent, true, sessionId);
                  }
                  onSuccess();
               }
               if (isFailed()) {
                  if (analyticsEvent != null) {
                     analytics.trackOutcome(analyticsEvent, false, sessionId);
                  }
                  onFailure();
               }
               onFinally();
            } finally {
               currentTask.set(null);
            }
         }
      });
   }

   public final synchronized boolean isFinished() {
      return finished;
   }

   public final synchronized boolean isCancelled() {
      return cancelled;
   }

   public final synchronized Throwable getError() {
      return error;
   }

   /**
    * Also true while the task is still running, since error is assigned only on completion;
    * combine with isFinished().
    */
   public final synchronized boolean isSucceeded() {
      return !cancelled && error == null;
   }

   public final synchronized boolean isFailed() {
      return !cancelled && error != null;
   }

   private synchronized Integer getDuration() {
      return durationMs;
   }

   public final synchronized void cancel() {
      // Only a started task can be cancelled, and cancelling a finished task does nothing. Setting
      // finished here makes run2 drop its later result.
      com.google.common.base.Preconditions.checkState(started, "Task is not started.");
      if (finished) {
         return;
      }

      cancelled = true;
      finished = true;

      executor.execute(new Runnable() {
         @Override
         public void run() {
            // tryLock succeeds only while the worker has not yet reached runLock.lock() in run2.
            // Then the worker thread is handed to AppComponent.attachToThread.
            if (runLock.tryLock()) {
               try {
                  Android.injector.getInstance(AppComponent.class) //
                      .attachToThread(thread);
               } finally {
                  runLock.unlock();
               }
            }
         }
      });
   }

   /**
    * Both setters return this for chaining and must be called before start().
    */
   public BackgroundTask setAnalyticsEvent(String analyticsEvent) {
      assertNotStarted();
      this.analyticsEvent = analyticsEvent;
      return this;
   }

   public BackgroundTask setAnalyticsKeys(String analyticsKey, String analyticsValue) {
      assertNotStarted();
      this.analyticsKey = analyticsKey;
      this.analyticsValue = analyticsValue;
      return this;
   }

   /**
    * Runs synchronously inside start(), on the caller's thread and while holding the task's
    * monitor.
    */
   protected void onPrepare() {}

   /**
    * Runs on an executor thread; anything it throws is stored as the task's error.
    */
   protected abstract void execute() throws JSONException;

   protected void onSuccess() {}

   protected void onFailure() {}

   protected void onFinally() {}
}
