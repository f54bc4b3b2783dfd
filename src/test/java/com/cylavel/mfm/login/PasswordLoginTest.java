package com.cylavel.mfm.login;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.dialog.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Password sign-in: empty fields are refused before anything is sent; a wrong password shows the server's error. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.activate(new AppHost().start(), server);

            app.click("signin_button");
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Please enter your Username and password."));
            // Closing the dialog returns to the sign-in screen, whose fields the next steps type
            // into.
            app.click("OK");

            app.type("loginField", "alice");
            app.type("passwordField", "wrong");
            app.click("signin_button");
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("The username or password is not correct."));
            // A count of one shows that only the wrong-password attempt reached the server, and
            // the blank attempt was stopped in the app.
            assertEquals(1, server.bank().member("alice").failedPasswords);
        } finally {
            // Stopping in finally releases the server even when an assertion fails.
            server.stop();
        }
    }
}
