/*
 * Covers fingerprint sign-in. turnOnFingerprint prepares the sensor shadow and server tags, signs
 * in and starts enabling the feature in Settings. scanToTurnOn must be called next, to complete
 * the scan and close the confirmation. The test then signs out, signs back in with a scan, and
 * shows that three failed scans lock the feature out.
 */
package com.cylavel.mfm.biometric;

import android.hardware.fingerprint.FingerprintManager;

import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Fingerprint sign-in: turned on in Settings, then the login screen's button and a scan sign the member in; failed scans lock it out. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {
    /** With a sensor that has a fingerprint, signs alice in and turns fingerprint sign-in on in Settings, up to the scan. */
    public static AppHost turnOnFingerprint(StandInServer server) {
        // The sensor must report hardware and one enrolled fingerprint before sign-in, or the app
        // would not offer the feature. The srvFingerprint tag is set on every preset.
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        server.bank().iws.presets.forEach(p -> p.tags.put("srvFingerprint", "Y"));
        AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
        app.openDrawer();
        app.click("drawerItemSettings");
        app.current().findViewById(R.id.settingsSwitchFingerprint).findViewById(R.id.settingsSwitchToggle).performClick();
        app.settle();
        // The helper stops at the scan prompt, so the caller must finish with a scan such as
        // scanToTurnOn.
        app.click("Turn on");
        return app;
    }

    /** The sensor accepts the finger that turns fingerprint sign-in on, and the message saying so is closed. */
    static ShadowFingerprintManager scanToTurnOn(AppHost app) {
        // The shadow is extracted again here, so callers need not keep the one set up in
        // turnOnFingerprint.
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.authenticationSucceeds();
        app.settle();
        app.click("OK");
        return sensor;
    }

    @Test
    public void enrolThenSignInWithFingerprint() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = turnOnFingerprint(server);
            ShadowFingerprintManager sensor = scanToTurnOn(app);
            RootActivity.logoutUserSignOff();
            app.settle();
            // Clearing lastSignOn means the later non-null check can only pass through the
            // fingerprint sign-in.
            server.bank().member("alice").lastSignOn = null;

            app.click("floatingActionButton");
            assertEquals(app.describe(), GoogleFpAuthenticationDialog.class, app.current().getClass());
            sensor.authenticationSucceeds();
            app.settle();
            // The wait lets the sign-on round trip reach the server before the accounts screen is
            // checked.
            app.waitFor(1000);
            assertEquals(app.describe(), AccountsActivity.class, app.current().getClass());
            assertNotNull(server.bank().member("alice").lastSignOn);

            // three failed scans lock fingerprint sign-in out and turn it off for the user
            RootActivity.logoutUserSignOff();
            app.settle();
            app.click("floatingActionButton");
            for (int i = 0; i < 3; i++) {
                sensor.authenticationFails();
                app.settle();
            }
            assertTrue(app.describe(), app.describe().contains("Too many attempts."));
            assertFalse(MfmApp.getInstitution().getAccount("alice").fingerprintEnabled);
        } finally {
            server.stop();
        }
    }
}
