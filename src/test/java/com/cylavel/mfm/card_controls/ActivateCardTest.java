/*
 * Activates an inactive card from the card controls quick actions. The card is chosen from the
 * server's own card list, and its number and CVV2 are typed into the form. Success must show the
 * confirmation and return to the tabs screen with the card listed. The server must store the card
 * as Active and enabled.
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

/** Activate a card from the card controls' quick actions: the inactive card becomes active and is listed. */
@RunWith(RobolectricTestRunner.class)
public class ActivateCardTest {
    @Test
    public void inactiveCardIsActivated() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            // The test uses the first card whose status is Inactive; get() fails the test if there
            // is none.
            CardControlService.Card card = server.bank().membership("100200300").cards.stream()
                    .filter(c -> "Inactive".equals(c.status)).findFirst().get();
            app.openDrawer();
            app.click("Card Controls");
            app.click("floatingActionButton");
            app.click("Activate a card");
            assertEquals(ActivateCardActivity.class, app.current().getClass());
            app.type("card_number", card.number);
            // The SSN value is fixed, while the card number and CVV2 come from the chosen card.
            app.type("ssn_number", "4321");
            app.type("cvv2_number", card.cvv2);
            app.click("submitButton");
            assertTrue(app.describe().contains("Your card is active and ready to use."));
            app.click("OK");
            assertEquals(CardControlsTabsActivity.class, app.current().getClass());
            // The list must show the card ending 7777 after activation.
            assertTrue(app.describe().contains("\"•••• 7777\""));
            assertEquals("Active", card.status);
            // Activation must also enable the card on the server, not only change its status.
            assertTrue(card.enabled);
        } finally {
            server.stop();
        }
    }
}
