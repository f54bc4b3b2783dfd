/*
 * Checks that eye verification cannot be turned on without a valid licence. The device is marked
 * as supported and the feature tag is set on every preset, so the Settings switch is offered.
 * Clicking it must show the licence error, and the server must record no EyeVerify entry.
 */
package com.cylavel.mfm.biometric;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.ofxclmobile.R;
import com.eyeverify.evserviceinterface.client.EVServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Eye verification stays behind its licence check: with no licence, turning it on in Settings is refused and the server keeps it off. */
@RunWith(RobolectricTestRunner.class)
public class EyeVerifyLicenceTest {
    @Test
    public void turningOnIsRefusedWithoutLicence() {
        StandInServer server = StandInServer.start(0);
        try {
            // This static flag is set before sign-in, so the app sees a supported device and only
            // the licence check stands in the way.
            EVServiceClient.deviceSupported = true;
            server.bank().iws.presets.forEach(p -> p.tags.put("srvEye_verify", "Y"));
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("drawerItemSettings");
            app.current().findViewById(R.id.settingsSwitchEyeprint).findViewById(R.id.settingsSwitchToggle).performClick();
            app.settle();
            assertTrue(app.describe(), app.describe().contains("The eye scan licence is not valid."));
            // The entry must be absent, not merely off, because the server was never asked to
            // change it.
            assertNull(server.bank().member("alice").biometrics.get("EyeVerify"));
        } finally {
            server.stop();
        }
    }
}
