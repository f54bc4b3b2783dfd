package com.cylavel.mfm.push_notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.messages.MessagesActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pushed id is queued to WorkManager, fetched and shown; a tap opens the app, which follows its link and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    @Test
    public void receivedShownTappedAndRead() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            new PushMessagingService().onMessageReceived(new RemoteMessage.Builder("bank@fcm").addData("notificationId", "N-1004").build());

            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is posted later, so the loop waits up to 100 × 100 ms, at most 10
            // s, and stops as soon as one appears.
            for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
                app.waitFor(100);
            }
            Notification shown = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("New secure message", shadowOf(shown).getContentTitle().toString());
            assertEquals("You have a new message from Member Services.", shadowOf(shown).getContentText().toString());
            assertFalse(server.bank().pushNotifications.get(3).read);

            // Starting the saved content intent does what a tap on the notification would.
            app.start(shadowOf(shown.contentIntent).getSavedIntent());
            app.waitFor(1000);
            assertEquals(app.describe(), MessagesActivity.class, app.current().getClass());
            assertTrue(server.bank().pushNotifications.get(3).read);
        } finally {
            server.stop();
        }
    }
}
