/*
 * Receives Firebase messages and token changes. Each message's data map is copied into WorkManager
 * input and queued as one-time PushNotificationWorker work. All such work shares one unique name
 * with APPEND, so it runs one item after another in arrival order. With APPEND, a failed earlier
 * item also fails the items chained after it. A new token initializes the app and, when push
 * notifications are enabled, stores the token globally and starts the cache lifecycle.
 */
package com.cylavel.mfm.push_notifications;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ResourceConstants;

import java.util.Map;

public class PushMessagingService extends FirebaseMessagingService {

    private static final Log2 LOG = Log2.LogFactory.create();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LOG.debug("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        Map<String, String> data = remoteMessage.getData();
        if (!data.isEmpty()) {
            LOG.debug("Message data payload: " + data);

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LOG.debug("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Work is queued even when the data map is empty; the worker then reads a null
        // notificationId.
        enqueueDataWork(data);
    }

    private void enqueueDataWork(Map<String, String> data) {
        Data.Builder builder = new Data.Builder();

        for (Map.Entry<String, String> entry : data.entrySet()) {
            builder.putString(entry.getKey(), entry.getValue());
        }

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(PushNotificationWorker.class)
                .setInputData(builder.build())
                .build();

        // APPEND chains this request after any queued or running push work under the same name
        // instead of replacing it.
        WorkManager.getInstance()
                .enqueueUniqueWork("push-notification-job", ExistingWorkPolicy.APPEND, workRequest);
    }

    @Override
    public void onNewToken(String token) {

        // Initializes the app before MfmApp state or the injector is used, since this callback
        // reads both.
        MfmApp.initialize();
        if (ResourceConstants.PUSH_NOTIFICATIONS) {
            MfmApp.pushToken = token;

            Android.injector.getInstance(CacheLifecycle.class).start();
        }
    }

}
