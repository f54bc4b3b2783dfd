/*
 * Turns fingerprint sign-in off from Settings and checks both the app and the server. The
 * FingerprintLoginTest helpers first turn it on and return the sensor shadow. Clicking the switch
 * again opens the scan dialog, and a successful scan clears the account's flag. The server's
 * FingerprintPrint entry then goes back to Available.
 */
package com.cylavel.mfm.biometric;

import com.cylavel.mfm.MfmApp;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Turning fingerprint sign-in off in Settings asks for a scan (scan_to_disable), then tells the server it is off. */
@RunWith(RobolectricTestRunner.class)
public class DisableFingerprintTest {
    @Test
    public void switchOffWithScan() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = FingerprintLoginTest.turnOnFingerprint(server);
            ShadowFingerprintManager sensor = FingerprintLoginTest.scanToTurnOn(app);
            // The server must show the feature as Enabled before the switch-off, so the later
            // Available reading shows a change.
            assertEquals("Enabled", server.bank().member("alice").biometrics.get("FingerPrint"));

            app.current().findViewById(R.id.settingsSwitchFingerprint).findViewById(R.id.settingsSwitchToggle).performClick();
            app.settle();
            assertEquals(app.describe(), GoogleFpAuthenticationDialog.class, app.current().getClass());
            sensor.authenticationSucceeds();
            app.settle();
            // The short wait lets the server call finish before both sides are checked.
            app.waitFor(500);
            assertFalse(MfmApp.getInstitution().getAccount("alice").fingerprintEnabled);
            assertEquals("Available", server.bank().member("alice").biometrics.get("FingerPrint"));
        } finally {
            server.stop();
        }
    }
}
