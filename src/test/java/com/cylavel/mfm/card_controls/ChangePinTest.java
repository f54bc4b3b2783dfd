/*
 * Walks from the card controls list into one card's manage screen and changes its PIN. The first
 * PIN is refused by the app, so the screen stays put. The second passes, but the server then asks
 * for a step-up check before the change goes through. The card object is read from the server
 * first, so the final assertion sees the PIN the server stored.
 */
package com.cylavel.mfm.card_controls;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.CardControlService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Manage a card: change its PIN (a run of digits is refused by the app; the CVV and a step-up check by the server). */
@RunWith(RobolectricTestRunner.class)
public class ChangePinTest {
    @Test
    public void pinIsChanged() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            CardControlService.Card visa = server.bank().membership("100200300").cards.get(0);
            app.openDrawer();
            app.click("Card Controls");
            app.click("Visa Debit");
            app.click("Change PIN");
            assertEquals(ChangePinActivity.class, app.current().getClass());

            app.type("cvv2_number", "123");
            app.type("pin", "1234");
            app.type("confirm_pin", "1234");
            // The PIN 1234 is refused by the app itself, so ChangePinActivity is still the current
            // screen.
            app.click("changePinButton");
            assertEquals(ChangePinActivity.class, app.current().getClass());
            // Only the PIN fields are typed again; the CVV typed earlier is kept and is sent with
            // this attempt.
            app.type("pin", "7391");
            app.type("confirm_pin", "7391");
            app.click("changePinButton");
            // the stand-in asks alice to confirm it's her before a PIN change
            app.type("configurableFields_value", "4321");
            app.type("configurableFields_passwordField", "Harbour-2024");
            app.click("submitButton");
            // Once the step-up is passed, the PIN change completes and a result dialog is shown.
            assertTrue(app.describe().contains("Your PIN has been changed."));
            app.click("OK");
            // Dismissing the result returns to the card's manage screen, not to the card list.
            assertEquals(ManageCardActivity.class, app.current().getClass());
            assertEquals("7391", visa.pin);
        } finally {
            server.stop();
        }
    }
}
