/*
 * Robolectric test with grace_period removed from the first preset before activation. A screen-off
 * broadcast signs out the member on the accounts screen and closes the app, and starting again
 * lands on login.
 */
package com.cylavel.mfm;

import android.content.Intent;

import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Without a grace period in the settings, turning the screen off signs the member out and closes the app. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffTest {
    @Test
    public void screenOffSignsOut() {
        StandInServer server = StandInServer.start(0);
        try {
            server.bank().iws.presets.get(0).tags.remove("grace_period");
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            assertEquals(AccountsActivity.class, app.current().getClass());

            // The broadcast is sent to the application as the system would send it, and settle
            // runs the receivers.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            app.settle();
            // A null current activity means no screen is left open.
            assertNull("the app closed", app.current());
            // The server no longer holds the session either.
            assertFalse(server.bank().signedIn("alice"));

            // opened again before the process ends: straight to the login screen, the activation kept
            app.start();
            // describe() is the failure message, so a failure shows the screen that was reached.
            assertEquals(app.describe(), LoginActivity.class, app.current().getClass());
        } finally {
            server.stop();
        }
    }
}
