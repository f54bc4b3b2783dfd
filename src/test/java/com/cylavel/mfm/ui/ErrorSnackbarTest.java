/*
 * Signs in, stops the server and then opens Claims Center, so its list request fails and the error
 * snackbar appears with no claims. A new server is started on the same port with the same bank,
 * and Retry must then load the list and remove the snackbar.
 */
package com.cylavel.mfm.ui;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.claims_center.ClaimsCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A list that fails to load (server down) shows the error snackbar; Retry, once the server is back, loads it. */
@RunWith(RobolectricTestRunner.class)
public class ErrorSnackbarTest {
    @Test
    public void retryReloadsAfterFailure() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            // The drawer is opened while the server is still up, so only the Claims Center request
            // meets the stopped server.
            app.openDrawer();
            server.stop();
            app.click("Claims Center");
            assertEquals(ClaimsCenterActivity.class, app.current().getClass());
            String failed = app.describe();
            assertTrue(failed, failed.contains("#snackbar_text \"The request could not be completed.\"") && !failed.contains("2024-999"));

            // Reusing the port keeps the app's address valid; reassigning server makes the finally
            // block stop this new one.
            server = StandInServer.start(server.port(), server.bank());  // the same bank, back up
            app.click("Retry");
            String loaded = app.describe();
            assertTrue(loaded, loaded.contains("2024-999 · PROCESSED"));
            assertFalse(loaded, loaded.contains("snackbar_text"));
        } finally {
            server.stop();
        }
    }
}
