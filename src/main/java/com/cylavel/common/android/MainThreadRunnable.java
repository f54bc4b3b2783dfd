/*
 * Runs onMainThread directly when already on the main thread; otherwise it posts itself to the
 * main thread and runs there.
 */
package com.cylavel.common.android;

public abstract class MainThreadRunnable implements Runnable {

    @Override
    public final void run() {
        if (ViewUtils.isMainThread()) {
            onMainThread();
        } else {
            ViewUtils.postToMainThread(this);
        }
    }

    protected abstract void onMainThread();
}
