/*
 * Switches the app to the "Second Demo Bank" preset from About Us, skips its intro and signs alice
 * in twice. The first sign-off shows a notice dialog, which is dismissed with "Don't show again".
 * The second sign-in shows the rating prompt, and the second sign-off goes straight to the login
 * screen.
 */
package com.cylavel.mfm.ui;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The second preset's sign-off notices (until "Don't show again") and its rating prompt (after two sign-ins). */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    @Test
    public void noticesAtSignOffAndRatingPromptAtSecondSignIn() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.activate(new AppHost().start(), server);
            // the shipped data turn them on in the second preset, as README says
            app.openDrawer();
            app.click("About Us");
            // Typing the preset's name into the spinner selects it, and the button then switches
            // the app to that preset.
            app.type("selectFiSpinner", "Second Demo Bank");
            app.click("selectFiButton");
            StartPathTest.endIntro(app, "Skip");
            StartPathTest.signIn(app, "alice", "Harbour-2024");
            app.waitFor(2000);
            // After the first sign-in, the rating prompt must not show yet.
            assertTrue(server.bank().signedIn("alice") && !app.describe().contains("Enjoying the app?"));
            app.openDrawer();
            app.click("Sign off");
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Our branches are closed on Monday for the holiday."));
            // Ticking the box before OK is what keeps the notice away at the next sign-off.
            app.click("checkbox_dont_show");
            app.click("OK");

            StartPathTest.signIn(app, "alice", "Harbour-2024");
            app.waitFor(2000);
            assertTrue(app.describe(), app.describe().contains("Enjoying the app?"));
            app.click("Later");
            app.openDrawer();
            app.click("Sign off");
            // Landing on LoginActivity with no dialog shows that the notice stayed hidden.
            assertEquals(LoginActivity.class, app.current().getClass());
        } finally {
            server.stop();
        }
    }
}
