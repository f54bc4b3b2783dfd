package com.cylavel.mfm.login;

import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The access token is refreshed before it ends; a call refused with 401 signs in again with the refresh token and is sent once more; sign-off tells the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    @Test
    public void refreshReLoginAndLogout() {
        StandInServer server = StandInServer.start(0);
        try {
            List<String> events = server.bank().authEvents;
            server.bank().auth.tokenSeconds = 18;   // the app refreshes 15 s before the end
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            assertEquals(AccountsActivity.class, app.current().getClass());

            app.waitFor(5000);
            assertTrue(events.toString(), events.contains("refresh alice"));

            server.bank().expireAccessTokens();
            app.click("Visa Platinum");
            assertTrue(events.toString(), events.contains("refresh-login alice"));
            assertNotEquals(LoginActivity.class, app.current().getClass());
            assertTrue(app.describe(), app.describe().contains("Visa Platinum"));

            RootActivity.logoutUserSignOff();
            app.settle();
            assertEquals(LoginActivity.class, app.current().getClass());
            assertEquals("logout alice", events.get(events.size() - 1));
        } finally {
            server.stop();
        }
    }
}
