/*
 * Exercises quick login with a fingerprint. FingerprintLoginTest.turnOnFingerprint leaves the app
 * at the fingerprint dialog, a simulated scan finishes enabling it, and the user signs off. The
 * server then creates a pending quick-login request and its push, which the test hands straight to
 * PushMessagingService. The notification that service posts is opened through its content intent.
 * A second scan on the resulting prompt must move the request from Pending to Succeeded and leave
 * alice's FingerPrint biometric Enabled.
 */
package com.cylavel.mfm.quick_login;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.biometric.FingerprintLoginTest;
import com.cylavel.mfm.biometric.GoogleFpAuthenticationDialog;
import com.cylavel.mfm.push_notifications.PushMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import host.AppHost;
import stubserver.Bank;
import stubserver.PushNotificationsService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quick login: fingerprint sign-in turned on in Settings (a scan confirms it), then a QuickLogin push for a
 * sign-in started elsewhere opens the fingerprint prompt; the scan approves the request on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {
    @Test
    public void pushedRequestApprovedWithFingerprint() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = FingerprintLoginTest.turnOnFingerprint(server);
            // The shadow of the system FingerprintManager lets the test report successful scans;
            // the same shadow serves both scans below.
            ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
            assertEquals(GoogleFpAuthenticationDialog.class, app.current().getClass());
            sensor.authenticationSucceeds();
            app.settle();
            assertTrue(app.describe(), app.describe().contains("Biometric sign-in is on."));
            app.click("OK");
            RootActivity.logoutUserSignOff();
            app.settle();

            Bank.QuickLogin request = server.bank().requestQuickLogin("alice", "Web browser", "push-1");
            PushNotificationsService.notifyQuickLogin(server.bank(), request);
            // The message carries only a notificationId made of "QL-" and the request's session,
            // and it is delivered by calling onMessageReceived directly.
            new PushMessagingService().onMessageReceived(new RemoteMessage.Builder("bank@fcm").addData("notificationId", "QL-" + request.session).build());
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is posted asynchronously, so the loop polls every 100 ms and gives
            // up after 100 tries, about ten seconds; get(0) below then throws if nothing was
            // posted.
            for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
                app.waitFor(100);
            }
            Notification shown = shadowOf(manager).getAllNotifications().get(0);
            // Starting the intent saved in the notification's PendingIntent does what tapping the
            // notification would.
            app.start(shadowOf(shown.contentIntent).getSavedIntent());
            app.waitFor(1000);
            assertEquals(app.describe(), GoogleFpAuthenticationDialog.class, app.current().getClass());
            // Opening the prompt alone must not approve the request; only the scan below does.
            assertEquals("Pending", request.status);

            sensor.authenticationSucceeds();
            app.settle();
            app.waitFor(1000);
            assertTrue(app.describe(), app.describe().contains("You are signed in."));
            assertEquals("Succeeded", request.status);
            assertEquals("Enabled", server.bank().member("alice").biometrics.get("FingerPrint"));
        } finally {
            server.stop();
        }
    }
}
