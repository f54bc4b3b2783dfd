package com.cylavel.mfm.card_controls;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.dialog.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.CardControlService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Card controls home from the drawer: its tabs and cards; a card is locked after its warning and unlocked again. */
@RunWith(RobolectricTestRunner.class)
public class CardLockTest {
    @Test
    public void cardIsLockedAndUnlocked() {
        // The server is stopped in the finally block, so a failing assertion still shuts it down.
        StandInServer server = StandInServer.start(0);
        try {
            // Activation has to come before sign-in, because signIn takes the host that activate
            // returns.
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Card Controls");
            assertEquals(CardControlsTabsActivity.class, app.current().getClass());
            String home = app.describe();
            // The labels are matched with their quotes, so each check needs the whole label text
            // and not just part of a longer one.
            assertTrue(home.contains("\"My cards\"") && home.contains("\"Scheduled travels\""));
            assertTrue(home.contains("\"Visa Debit\"") && home.contains("\"•••• 1234\""));
            // The test treats the membership's first card as the Visa Debit shown on screen.
            CardControlService.Card visa = server.bank().membership("100200300").cards.get(0);

            // Clicking the switch while the card is on opens a warning dialog and does not change
            // the card yet.
            app.click("compoundButton");
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Turning off this card declines all new purchases"));
            app.click("Confirm");
            assertTrue(app.describe().contains("The card is off"));
            app.click("OK");
            assertFalse(visa.enabled);

            // Switching the card back on shows no dialog: the tabs screen stays current and the
            // server's flag is set again.
            app.click("compoundButton");
            assertEquals(CardControlsTabsActivity.class, app.current().getClass());
            assertTrue(visa.enabled);
        } finally {
            server.stop();
        }
    }
}
