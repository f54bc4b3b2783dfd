/*
 * Sets the bank's skip-a-pay night window to the whole day, so Skip a Payment from the drawer must
 * open NightModeActivity whenever the test runs. The button there leads to the accounts screen,
 * and no membership may have recorded a skip.
 */
package com.cylavel.mfm.ui;

import com.cylavel.mfm.NightModeActivity;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** While the bank's skip-a-pay is in its night window, Skip a Payment shows the night-mode screen. */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {
    @Test
    public void skipAPayAtNightShowsNightModeScreen() {
        StandInServer server = StandInServer.start(0);
        try {
            server.bank().skipAPay.nightStartHour = 0;
            // Hours 0 to 24 cover the whole day, so the result does not depend on the time of the
            // run.
            server.bank().skipAPay.nightEndHour = 24;
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Skip a Payment");
            assertEquals(NightModeActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("This service is not available right now."));
            app.click("goToAccountsButton");
            assertEquals(AccountsActivity.class, app.current().getClass());
            // Memberships without skip-a-pay data have a null skipAPay, and they pass as well.
            assertTrue(server.bank().memberships.stream().allMatch(m -> m.skipAPay == null || m.skipAPay.skips.isEmpty()));
        } finally {
            server.stop();
        }
    }
}
