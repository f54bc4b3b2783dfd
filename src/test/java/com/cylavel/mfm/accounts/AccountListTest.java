/*
 * Robolectric test of the accounts screen for the first seeded member, plus the signIn helper that
 * other tests use. It checks the balances and the eBill banner and toggles the totals view on and
 * off. It then refreshes after a change on the server and ends at the exit confirmation.
 */
package com.cylavel.mfm.accounts;

import androidx.appcompat.widget.Toolbar;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Account list: balances, the grouped totals view and back, pull to refresh, e-bill banner, exit on back. */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest {
    /** Activates and signs alice in. */
    public static AppHost signIn(StandInServer server) {
        // Each call starts a new app, so the caller gets a signed-in session on a fresh
        // activation.
        return StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
    }

    @Test
    public void listTotalsRefreshAndExit() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = signIn(server);
            assertEquals(AccountsActivity.class, app.current().getClass());
            String screen = app.describe();
            assertTrue(screen.contains("\"Checking\"") && screen.contains("\"$787.87\"") && screen.contains("\"Visa Platinum\""));
            assertTrue(screen.contains("You have 2 new eBills"));
            // alice has one membership: no membership chooser
            assertFalse(((Toolbar) app.find("toolbar")).getMenu().findItem(R.id.menuChooseMembership).isVisible());

            app.click("menuTotalsAccountSwitch");
            screen = app.describe();
            // The totals are matched with their exact formatting, dollar sign and thousands
            // separator included.
            assertTrue(screen.contains("\"Shares\"") && screen.contains("Total: $2,362.85"));
            assertTrue(screen.contains("\"Loans\"") && screen.contains("Total: $9,032.40"));
            // The same menu item toggles the view back, and the group headers are gone again.
            app.click("menuTotalsAccountSwitch");
            assertFalse(app.describe().contains("\"Shares\""));

            // The first account of this membership changes on the server, and the refresh brings
            // the new amount to the screen.
            server.bank().membership("100200300").accounts.get(0).balance = new BigDecimal("1600.00");
            app.refresh("accountListRefresh");
            assertTrue(app.describe().contains("\"$1,600.00\""));

            // Back on the account list asks for confirmation instead of closing at once.
            app.back();
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Are you sure you want to exit?"));
        } finally {
            server.stop();
        }
    }
}
