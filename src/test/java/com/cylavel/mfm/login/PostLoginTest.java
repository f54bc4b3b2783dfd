package com.cylavel.mfm.login;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A right password runs the post-login work (member settings, accounts) and lands on the accounts screen. */
@RunWith(RobolectricTestRunner.class)
public class PostLoginTest {
    @Test
    public void signInLoadsSettingsAndAccounts() {
        StandInServer server = StandInServer.start(0);
        try {
            // signIn takes the host that activate returns, so the app is past the start path
            // before the credentials are typed.
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");

            assertEquals(AccountsActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Visa Platinum"));
            assertNotNull("the server recorded the sign-in", server.bank().member("alice").lastSignOn);
            app.openDrawer();
            assertTrue("the member's menu came with the settings", app.describe().contains("Transfer"));
        } finally {
            server.stop();
        }
    }
}
