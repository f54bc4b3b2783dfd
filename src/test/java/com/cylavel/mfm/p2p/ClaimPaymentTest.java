package com.cylavel.mfm.p2p;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import host.AppHost;
import stubserver.Bank;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P2P activity and claim: bob's pending $20 shows on alice's Activity tab; claimed to her Visa it lands in the card's account. */
@RunWith(RobolectricTestRunner.class)
public class ClaimPaymentTest {
    @Test
    public void claimIncomingPayment() {
        StandInServer server = StandInServer.start(0);
        try {
            // The account object itself is kept, so its balance can be read again after the claim,
            // while before holds the starting value.
            Bank.Account cardAccount = server.bank().membership("100200300").accounts.stream()
                    .filter(a -> a.id.equals("100200300-S10")).findFirst().get();
            BigDecimal before = cardAccount.balance;
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Send Money");
            app.click("Activity");
            assertTrue(app.describe(), app.describe().contains("#transactionStatus \"Pending as of"));
            app.click("claimButton");
            assertEquals(app.describe(), P2pPaymentDetailsActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Lunch on Friday"));
            app.click("claimButton");
            assertEquals(app.describe(), P2pPaymentClaimActivity.class, app.current().getClass());
            // This is the third claimButton, each on a different screen; with no card chosen yet,
            // the claim is refused with a message.
            app.click("claimButton");
            assertTrue(app.describe().contains("Please select a debit card."));
            app.click("cardDropdown");
            app.click("Visa •••• 4821");
            app.click("claimButton");

            assertEquals(app.describe(), P2pPaymentStatusActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Success"));
            assertEquals("Accepted", server.bank().p2p.payments.get(0).status);
            // compareTo ignores scale, so a balance of 70.0 matches 50.00 + 20.00, where equals
            // would not.
            assertEquals(0, before.add(new BigDecimal("20.00")).compareTo(cardAccount.balance));
            app.back();
            app.click("Activity");
            assertTrue(app.describe(), app.describe().contains("Received on"));
        } finally {
            server.stop();
        }
    }
}
