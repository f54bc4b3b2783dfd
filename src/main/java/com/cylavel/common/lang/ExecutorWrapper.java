/*
 * Forwards each task unchanged to the wrapped executor; a holder sees only the Executor interface,
 * so it can submit work but cannot reach shutdown or other methods.
 */
package com.cylavel.common.lang;

import java.util.concurrent.Executor;

/**
 * Hands tasks to another executor and exposes nothing else of it, so its holder cannot shut it
 * down.
 */
public class ExecutorWrapper implements Executor {
    private final Executor executor;

    public ExecutorWrapper(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
