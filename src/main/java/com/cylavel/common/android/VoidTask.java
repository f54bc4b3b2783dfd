/*
 * Adapts BackgroundTask to tasks that take no parameter. Each parameter-taking hook is overridden
 * to cast to Void and forward to a no-argument callback that subclasses override. The deprecated
 * Object and Void entry points route back into the base class. execute, executeAndGet,
 * executeQuietly and executeLatest start runs using the base class's pending list of
 * ResultFutures, its started flag and its executor.
 */
package com.cylavel.common.android;

import android.os.RemoteException;

import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.lang.function.Supplier;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

public class VoidTask extends BackgroundTask {

    public VoidTask() {
    }

    /**
     * The Void bridges are final; subclasses customise onProcess, doRun and the callback methods
     * instead.
     */
    protected final void processVoid(Void parameters, ResultFuture startFuture) {
        onProcess();
    }

    protected final void runVoid(Void parameters) throws RemoteException, IOException, InterruptedException, ExecutionException {
        doRun();
    }

    protected final void onSuccessVoid(Void parameters) {
        onSuccessCallback();
    }

    protected final void onSuccessUiVoid(Void parameters) {
        onSuccessUiCallback();
    }

    protected final void onFailureVoid(Void parameters) {
        onFailureCallback();
    }

    protected final void onFailureUiVoid(Void parameters) {
        onFailureUiCallback();
    }

    @Deprecated
    @Nullable
    public ResultFuture tryStartVoid(Void parameters) {
        return super.tryStart(parameters);
    }

    @Override
    @Deprecated
    @Nullable
    public ResultFuture tryStart(Object parameters) {
        // Void has no instances, so any non-null argument throws ClassCastException here; only
        // null passes.
        return tryStartVoid((Void) parameters);
    }

    public ResultFuture tryStart() {
        return super.tryStart(null);
    }

    @Deprecated
    public void launchVoid(Void parameters) {
        super.launch(parameters);
    }

    @Override
    protected void process(Object parameters, ResultFuture startFuture) {
        processVoid((Void) parameters, startFuture);
    }

    @Override
    @Deprecated
    public void launch(Object parameters) {
        launchVoid((Void) parameters);
    }

    public void launch() {
        super.launch(null);
    }

    @Override
    protected void onFailureUi(Object parameters) {
        onFailureUiVoid((Void) parameters);
    }

    @Override
    protected void onFailure(Object parameters) {
        onFailureVoid((Void) parameters);
    }

    @Override
    protected void onSuccessUi(Object parameters) {
        onSuccessUiVoid((Void) parameters);
    }

    @Override
    protected void onSuccess(Object parameters) {
        onSuccessVoid((Void) parameters);
    }

    @Override
    protected void onRun(Object parameters) throws RemoteException, IOException, InterruptedException, ExecutionException {
        runVoid((Void) parameters);
    }

    protected void onProcess() {
    }

    protected void doRun() throws RemoteException, IOException, InterruptedException, ExecutionException {
    }

    protected void onSuccessCallback() {
    }

    protected void onFailureCallback() {
    }

    protected void onSuccessUiCallback() {
    }

    protected void onFailureUiCallback() {
    }

    public final void execute() {

        // One-element arrays carry the main-thread decision back to this thread, since captured
        // locals must be final.
        final ResultFuture[] firstPendingTask = new ResultFuture[1];
        final ResultFuture[] startedTask = new ResultFuture[1];

        ViewUtils.runOnMainThreadAndWait(new Runnable() {

            @Override
            public void run() {

                started = true;

                // With nothing pending, a new future is queued and this thread runs the task
                // itself below. Otherwise it joins the most recently queued future.
                if (pending.isEmpty()) {
                    startedTask[0] = new ResultFuture();
                    pending.add(startedTask[0]);
                } else {
                    firstPendingTask[0] = (ResultFuture) pending.getLast();
                }
            }
        });

        if (firstPendingTask[0] == null) {
            runTask(null, startedTask[0]);
        } else {
            // Joining waits for that run and rethrows its error, as ResultFuture.await does.
            firstPendingTask[0].await();
        }
    }

    public final ResultFuture executeAndGet() {

        // Off the main thread, this same method is called again through
        // ViewUtils.callOnMainThread, and that result is returned.
        if (!ViewUtils.isMainThread()) {
            return ViewUtils.callOnMainThread(new Supplier<ResultFuture>() {
                @Override
                public ResultFuture get() {
                    return executeAndGetOnMain();
                }

                public ResultFuture executeAndGetOnMain() {
                    return executeAndGet();
                }
            });
        }

        started = true;

        // If a future is already pending it is returned instead of starting another run, so
        // repeated calls share one run.
        if (!pending.isEmpty()) {
            return (ResultFuture) pending.getLast();
        }

        final ResultFuture future = new ResultFuture();

        pending.add(future);

        // The task runs on the executor. Anything runTask throws is logged here rather than passed
        // to the executor.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    runTask(null, future);
                } catch (Throwable e) {
                    log2.error(e);
                }
            }
        });

        return future;
    }

    public final void executeQuietly() {
        // A run starts only when the base class reports the task as not completed, nothing is
        // pending and no error is recorded. So a failed task is not restarted here.
        if (!isCompleted() && !hasPending() && getError() == null) {
            executeAndGet();
        }
    }

    public final VoidTask whenComplete(final Runnable runnable) {
        if (runnable == null) {
            // A null runnable sets a null consumer.
            setConsumer((Consumer<Void>) null);
        } else {
            // The Void argument is ignored; the runnable takes none.
            setConsumer(new Consumer<Void>() {
                @Override
                public void accept(Void parameters) {
                    runnable.run();
                }
            });
        }
        return this;
    }

    public final ResultFuture executeLatest() {
        return enqueue2(null);
    }

    private static final Log2 log2 = Log2.LogFactory.create();
}
