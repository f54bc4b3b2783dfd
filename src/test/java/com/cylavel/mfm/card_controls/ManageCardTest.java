package com.cylavel.mfm.card_controls;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import host.AppHost;
import stubserver.CardControlService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Manage a card: the daily limit (below a cent refused at once, above the card's maximum refused by the
 * server), the billing address (a missing state refused), a replacement (a second one is blocked),
 * mark lost with reorder, and mark lost.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageCardTest {
    @Test
    public void limitAddressReplacementAndLost() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            // This keeps the server's live list, because a reorder appends a new card and the
            // lost-card checks read it afterwards.
            List<CardControlService.Card> cards = server.bank().membership("100200300").cards;
            CardControlService.Card visa = cards.get(0);
            app.openDrawer();
            app.click("Card Controls");
            app.click("Visa Debit");
            assertEquals(ManageCardActivity.class, app.current().getClass());

            app.click("cardDailyLimitEditButton");
            app.type("cardDailyLimit", "0");
            app.click("cardDailyLimitSubmitButton");
            // The editor is still open after zero is refused, so the field is retyped without
            // pressing edit again.
            app.type("cardDailyLimit", "9999");
            app.click("cardDailyLimitSubmitButton");
            // The server refuses 9999 because it is above the card's maximum, and its message
            // arrives as a toast.
            assertEquals("The daily limit must be between $0 and $2,500.00.", ShadowToast.getTextOfLatestToast());
            // compareTo is used because BigDecimal.equals also compares scale, and would treat 500
            // and 500.00 as different values.
            assertEquals(0, new BigDecimal("500").compareTo(visa.dailyLimit));
            // After the server refuses a value, edit has to be pressed again before the next one
            // can be entered.
            app.click("cardDailyLimitEditButton");
            app.type("cardDailyLimit", "750");
            app.click("cardDailyLimitSubmitButton");
            assertEquals(0, new BigDecimal("750").compareTo(visa.dailyLimit));
            // The screen description is passed as the failure message, so a failed check shows
            // what was on screen.
            assertTrue(app.describe(), app.describe().contains("The daily limit is changed."));
            app.click("OK");

            app.click("cardBillingInfoEditButton");
            // Clearing the state field leaves it empty, which the save step refuses.
            app.type("value_state", "");
            app.click("button_save");
            assertEquals(BillingAddressActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("This field is required."));
            app.type("value_state", "ME");
            app.type("value_city", "Bangor");
            // With a state filled in, saving returns to the manage screen and updates the server's
            // address.
            app.click("button_save");
            assertEquals(ManageCardActivity.class, app.current().getClass());
            assertEquals("Bangor", visa.billingAddress.city);
            assertTrue(app.describe().contains("Bangor, ME"));

            app.click("Request a replacement card");
            app.click("Continue");
            assertTrue(app.describe().contains("Your replacement card is on its way."));
            app.click("OK");
            // A second replacement request is refused, so the server's reorder count stays at one.
            app.click("Request a replacement card");
            app.click("Continue");
            assertTrue(app.describe().contains("Our apologies"));
            app.click("OK");
            assertEquals(1, visa.sameReorders);

            app.click("Report lost and order a new card");
            app.click("OK");
            assertEquals(CardControlsTabsActivity.class, app.current().getClass());
            // Reporting the card lost with a reorder marks the old card Replaced and appends the
            // new card at the end of the list as Inactive.
            assertEquals("Replaced", visa.status);
            assertEquals("Inactive", cards.get(cards.size() - 1).status);

            // The Mastercard Rewards card is the list's second card, the one the later status
            // check reads.
            app.click("Mastercard Rewards");
            app.click("Report lost");
            app.click("OK");
            assertEquals("Lost", cards.get(1).status);
            // A card reported lost no longer appears among the cards.
            assertTrue(!app.describe().contains("\"Mastercard Rewards\""));
        } finally {
            server.stop();
        }
    }
}
