package com.cylavel.mfm.p2p;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.ofx.OfxDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import host.AppHost;
import stubserver.P2pService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** P2P cards: registration lists the member's cards; one expiring within 3 days is flagged and, picked for automatic deposits, asks first ("No" leaves it unset). */
@RunWith(RobolectricTestRunner.class)
public class ExpiringCardTest {
    @Test
    public void expiringCardWarns() {
        StandInServer server = StandInServer.start(0);
        try {
            P2pService.Card card = new P2pService.Card();
            card.id = "alice-c2";
            card.number = "6011000000009876";
            card.typeName = "Discovery";
            // LocalDate.toString gives the ISO year-month-day form, which java.sql.Date.valueOf
            // reads back when the expected expiry text is built.
            card.expirationDate = LocalDate.now().plusDays(2).toString();
            card.account = "100200300-S10";
            server.bank().member("alice").p2p.cards.add(card);
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Send Money");
            assertTrue(server.bank().member("alice").p2p.registered);
            app.click("cardDropdown");
            assertTrue(app.describe(), app.describe().contains("Discover •••• 9876"));
            app.back();
            app.click("Activity");
            app.click("Page 2");  // the banner after the unclaimed payment
            app.click("autoClaimMessageWrapper");
            app.click("settingsSwitchToggle");
            // The expected text uses the same MM/yy pattern on the card's own date, so it matches
            // whatever day the test runs.
            assertTrue(app.describe(), app.describe().contains("#expirationDateField \"Expires "
                    + new SimpleDateFormat("MM/yy", Locale.US).format(java.sql.Date.valueOf(card.expirationDate)) + "!\""));
            app.click("Discover •••• 9876");
            assertTrue(app.describe(), app.describe().contains("This card expires in 2 days. Payments to it may fail. Use it anyway?"));
            app.click("No, select another");
            assertNull(server.bank().member("alice").p2p.autoDeliveryCard);
            app.click("Discover •••• 9876");
            app.click("Yes, use this card");
            assertEquals("alice-c2", server.bank().member("alice").p2p.autoDeliveryCard);

            // The rule: 0 to 3 whole days left warns; an expired card counts 0 days left but does not.
            assertTrue(P2pHelper.isExpiringSoon(card(3)));
            assertFalse(P2pHelper.isExpiringSoon(card(4)));
            assertFalse(P2pHelper.isExpiringSoon(card(-1)));
            assertEquals(0, P2pHelper.daysLeft(card(-1)));
        } finally {
            server.stop();
        }
    }

    /**
     * Builds a Card that expires the given number of days from OfxDate.today, converted to a
     * java.util.Date through its millisecond time; every other field is left unset.
     */
    private static Card card(int days) {
        Card card = new Card();
        card.expirationDate = new Date(OfxDate.today().plusDays(days).getTime());
        return card;
    }
}
