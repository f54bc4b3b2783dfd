/*
 * Turns on the SAVE_PASSWORD credential mode in every preset's tags, then follows one member
 * through two rounds of sign-in and deletion. The first sign-in, with the save box ticked, shows
 * the one-time warning. The next one reuses the saved name and password without any typing.
 * Deleting the saved user from the picker shows a toast, drops the name and records a push
 * unsubscribe on the server. A new sign-in with the box ticked remembers her again, and a second
 * delete shows the toast once more.
 */
package com.cylavel.mfm.login;

import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SAVE_PASSWORD mode: a one-time warning, the saved user and password at the next sign-in; deleting the saved user, who is remembered again at her next sign-in with the box on. */
@RunWith(RobolectricTestRunner.class)
public class SavedUsersTest {
    @Test
    public void savedPasswordThenDeleteUser() {
        StandInServer server = StandInServer.start(0);
        try {
            // The tags are changed before activation so that the custom label is already on the
            // login screen checked next.
            server.bank().iws.presets.forEach(p -> p.tags.put("credential_storage", "SAVE_PASSWORD")
                    .put("savePasswordLabel", "Save my password").put("savePasswordWarn", "Anyone with this phone can sign in."));
            AppHost app = StartPathTest.activate(new AppHost().start(), server);
            assertTrue(app.describe().contains("Save my password"));
            app.type("loginField", "alice");
            app.type("passwordField", "Harbour-2024");
            app.click("login_saveCredsCheckbox");
            app.click("signin_button");
            assertTrue(app.describe().contains("Anyone with this phone can sign in."));
            app.click("OK");
            assertEquals(AccountsActivity.class, app.current().getClass());

            // Signing off and then settling lets the app get back to LoginActivity before the
            // screen is checked.
            RootActivity.logoutUserSignOff();
            app.settle();
            assertEquals(LoginActivity.class, app.current().getClass());
            // Matching the name in quotes checks for a view whose whole text is the saved name,
            // the same form the later assertFalse relies on.
            assertTrue(app.describe().contains("\"alice\""));
            app.click("signin_button");   // the saved password, no warning this time
            assertEquals(AccountsActivity.class, app.current().getClass());

            RootActivity.logoutUserSignOff();
            app.settle();
            app.click("Select a saved user");
            app.click("clear");
            assertEquals("User removed", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class, app.current().getClass());
            assertFalse(app.describe().contains("\"alice\""));
            // Deleting the saved user also records a push unsubscribe for that username on the
            // server, and the first entry must be hers.
            assertEquals("alice", server.bank().pushUnsubscribed.get(0).username);

            app.type("loginField", "alice");   // signed in again with the box on, she is remembered again
            app.type("passwordField", "Harbour-2024");
            app.click("login_saveCredsCheckbox");
            app.click("signin_button");
            assertEquals(AccountsActivity.class, app.current().getClass());
            RootActivity.logoutUserSignOff();
            app.settle();
            assertTrue(app.describe().contains("\"alice\""));
            app.click("Select a saved user");
            app.click("clear");
            String screen = app.describe();
            // describe prints the latest toast as "toast: ..." text, so this checks that the
            // second removal's toast is printed as well as shown.
            assertTrue(screen, screen.contains("toast: User removed"));   // shown again, printed again
        } finally {
            server.stop();
        }
    }
}
