/*
 * Turns on the update check in the bank's settings before activation, so activating brings up an
 * optional update prompt. Ticking the checkbox and choosing Not now must close the prompt and
 * leave the intro screen showing. They must also record the offered version on the institution, so
 * the app can leave that version unoffered from then on.
 */
package com.cylavel.mfm.check_for_update;

import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.intro.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bank's settings name a newer version: the login screen offers it; "don't show again" and "Not now" remember the version. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdatePromptTest {
    @Test
    public void newerVersionOffered() {
        StandInServer server = StandInServer.start(0);
        try {
            // The flag goes on the first preset before activation, because activation is when the
            // app reads these settings.
            server.bank().iws.presets.get(0).tags.put("srvCheck_for_update", true);
            AppHost app = StartPathTest.activate(new AppHost().start(), server);
            // The prompt appears right after activation, with no sign-in needed.
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("A new version of the app is available"));
            app.click("dontShowAgainCheckbox");
            // Not now is chosen with the checkbox ticked; that pairing is what this test checks.
            app.click("Not now");
            assertEquals(IntroActivity.class, app.current().getClass());  // the prompt came over the first screen after activation
            // The stored ignored version is 2, the version the prompt offered.
            assertEquals(2, MfmApp.getInstitution().ignoredVersion);
        } finally {
            server.stop();
        }
    }
}
