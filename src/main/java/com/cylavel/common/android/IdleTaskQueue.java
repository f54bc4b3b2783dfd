/*
 * Defers Runnables until MessageQueueInspector reports the main thread's queue as idle. post adds
 * a task once and, if no drain is scheduled, posts the drain task to the main thread. The drain
 * runs tasks while the queue stays idle and reposts itself until the list is empty. Only then does
 * it clear the scheduled flag.
 */
package com.cylavel.common.android;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

public class IdleTaskQueue {

    private IdleTaskQueue() {
    }

    private static final List<Runnable> queue = new LinkedList<Runnable>();

    private static boolean scheduled;

    private static final Runnable drainTask = new Runnable() {

        @Override
        public void run() {
            // The loop stops as soon as the queue is no longer idle. Remaining tasks wait for the
            // reposted drain.
            while (!queue.isEmpty() && MessageQueueInspector.isIdle()) {
                queue.remove(0).run();
            }

            if (queue.isEmpty()) {
                scheduled = false;
            } else {
                ViewUtils.postToMainThread(drainTask);
            }
        }
    };

    public static void runNow(@Nullable final Runnable task) {
        // A null task goes to post, which ignores it.
        if (task == null || !MessageQueueInspector.isIdle()) {
            post(task);
        } else {
            // Removing the task first means a copy queued earlier is not run a second time by the
            // drain.
            queue.remove(task);
            task.run();
        }
    }

    public static void post(@Nullable final Runnable task) {
        // contains uses equals, so a task already waiting is not added twice.
        if (task != null && !queue.contains(task)) {
            queue.add(task);
            if (!scheduled) {
                scheduled = true;
                ViewUtils.postToMainThread(drainTask);
            }
        }
    }
}
