package com.cylavel.mfm.biometric;

import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.ofxclmobile.R;
import com.eyeverify.evserviceinterface.client.EVServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** On a phone that can scan eyes, eye verification is turned on in Settings (an enrolment capture) and signs the member in. */
@RunWith(RobolectricTestRunner.class)
public class EyeVerifyLoginTest {
    @Test
    public void enrolThenSignInWithEyeScan() {
        StandInServer server = StandInServer.start(0);
        try {
            EVServiceClient.deviceSupported = true;
            server.bank().iws.presets.forEach(p -> p.tags.put("srvEye_verify", "Y"));
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("drawerItemSettings");
            app.current().findViewById(R.id.settingsSwitchEyeprint).findViewById(R.id.settingsSwitchToggle).performClick();
            app.settle();
            app.click("Turn on");  // the capture screen opens and the stand-in camera enrols at once
            app.waitFor(1500);     // the capture screen shows "Enrollment complete" for a second
            app.click("OK");
            assertEquals("Enabled", server.bank().member("alice").biometrics.get("EyeVerify"));
            RootActivity.logoutUserSignOff();
            app.settle();
            server.bank().member("alice").lastSignOn = null;

            app.click("floatingActionButton");
            app.waitFor(1500);
            app.waitFor(1000);
            assertEquals(app.describe(), AccountsActivity.class, app.current().getClass());
            assertNotNull(server.bank().member("alice").lastSignOn);
        } finally {
            server.stop();
        }
    }
}
