/*
 * Turns fingerprint sign-in on through the Samsung Pass SDK and uses it to sign in. Static flags
 * on the SDK classes mark the feature as available with a registered finger. The usual
 * turnOnFingerprint helper is then run, with no separate scan step. After sign-out, the login
 * button alone signs alice back in.
 */
package com.cylavel.mfm.biometric;

import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** On a phone with Samsung Pass, fingerprint sign-in is turned on and used through the Pass SDK. */
@RunWith(RobolectricTestRunner.class)
public class SamsungPassLoginTest {
    @Test
    public void enrolThenSignInWithSamsungPass() {
        StandInServer server = StandInServer.start(0);
        try {
            Spass.featuresEnabled = true;
            // Both flags are static and are set before the app starts, so the app sees them from
            // the first check.
            SpassFingerprint.registeredFinger = true;
            AppHost app = FingerprintLoginTest.turnOnFingerprint(server);  // the Pass scan answers at once
            // This OK closes the confirmation that fingerprint sign-in is on.
            app.click("OK");
            assertEquals("Enabled", server.bank().member("alice").biometrics.get("FingerPrint"));
            RootActivity.logoutUserSignOff();
            app.settle();
            // Clearing lastSignOn means the later non-null check can only pass through the Pass
            // sign-in.
            server.bank().member("alice").lastSignOn = null;

            app.click("floatingActionButton");
            app.waitFor(1000);
            assertEquals(app.describe(), AccountsActivity.class, app.current().getClass());
            assertNotNull(server.bank().member("alice").lastSignOn);
        } finally {
            server.stop();
        }
    }
}
