/*
 * Checks the response when another fingerprint is enrolled after fingerprint sign-in was turned
 * on. The app must show a notice and log alice out on the server. After the notice is closed it
 * must return to the login screen with the feature turned off. The first back press leaves
 * Settings with the feature on.
 */
package com.cylavel.mfm.biometric;

import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A fingerprint added on the phone after fingerprint sign-in was turned on invalidates its key: the app signs out and turns it off. */
@RunWith(RobolectricTestRunner.class)
public class NewFingerprintLogoutTest {
    @Test
    public void newFingerprintSignsOutAndTurnsFingerprintOff() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = FingerprintLoginTest.turnOnFingerprint(server);
            ShadowFingerprintManager sensor = FingerprintLoginTest.scanToTurnOn(app);
            app.back();
            assertTrue(MfmApp.getInstitution().getAccount("alice").fingerprintEnabled);

            sensor.setDefaultFingerprints(2);  // a second finger enrolled in the phone's settings
            // Another back press, followed by settle, is where the app is expected to notice the
            // changed fingerprint count.
            app.back();
            app.settle();
            assertTrue(app.describe(), app.describe().contains("A new fingerprint was added to this device."));
            // The server's last auth event must be alice's logout, so the sign-out reached the
            // server.
            assertEquals("logout alice", server.bank().authEvents.get(server.bank().authEvents.size() - 1));
            app.click("OK");
            assertEquals(app.describe(), LoginActivity.class, app.current().getClass());
            assertFalse(MfmApp.getInstitution().getAccount("alice").fingerprintEnabled);
        } finally {
            server.stop();
        }
    }
}
