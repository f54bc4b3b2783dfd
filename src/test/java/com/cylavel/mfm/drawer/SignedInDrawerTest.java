package com.cylavel.mfm.drawer;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.login.LoginActivity;
import com.cylavel.mfm.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The signed-in drawer: greeting, Settings, Sign off. */
@RunWith(RobolectricTestRunner.class)
public class SignedInDrawerTest {
    @Test
    public void signedInDrawerOpensSettingsAndSignsOff() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            assertEquals(AccountsActivity.class, app.current().getClass());
            app.openDrawer();
            String drawer = app.describe();
            // The greeting depends on the hour the test runs, so any of the three is accepted;
            // (?s) lets .* cross the line breaks in the describe() text.
            assertTrue(drawer, drawer.contains("Signed in as alice") && drawer.matches("(?s).*\"Good (morning|afternoon|evening)\".*"));
            app.click("drawerItemSettings");
            assertEquals(SettingsActivity.class, app.current().getClass());
            app.back();
            // The drawer is opened again because opening Settings left it.
            app.openDrawer();
            app.click("Sign off");
            assertEquals(LoginActivity.class, app.current().getClass());
            // Signing off must reach the server, not only change screens.
            assertFalse(server.bank().signedIn("alice"));
        } finally {
            server.stop();
        }
    }
}
