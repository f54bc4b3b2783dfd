/*
 * WorkManager worker that handles one queued push message. It reads notificationId from its input
 * data, initializes the app on a new thread, and asks the handler to fetch and show that
 * notification. Once handleMessageId returns, the worker reports success. The handler logs its own
 * fetch errors, so they do not lead to a retry.
 */
package com.cylavel.mfm.push_notifications;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.cylavel.common.android.Android;
import com.cylavel.mfm.MfmApp;

import javax.annotation.Nonnull;

public class PushNotificationWorker extends ListenableWorker {

    public PushNotificationWorker(@Nonnull Context context, @Nonnull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Nonnull
    @Override
    public ListenableFuture<Result> startWork() {
        Data data = getInputData();
        SettableFuture<Result> futureResult = SettableFuture.create();
        // startWork runs on the main thread, so the network work moves to a separate thread; the
        // future completes when processWork sets it.
        new Thread(() -> processWork(data, futureResult)).start();
        return futureResult;
    }

    private void processWork(Data data, SettableFuture<Result> futureResult) {
        // Initializes the app before the injector is used, since the worker can start without the
        // app's normal startup having run.
        MfmApp.initialize();
        Android.injector.getInstance(PushNotificationHandler.class).handleMessageId(getApplicationContext(),
                data.getString("notificationId"));
        futureResult.set(Result.success());
    }
}
