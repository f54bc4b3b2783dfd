/*
 * Sends a 40.00 PayPal payment to a foreign phone number from checking. With a phone recipient the
 * app asks for the country before the review screen, which prices the total at 40.65. Sending
 * leaves the payment Pending in the membership's PayPal history and takes the total from checking.
 * In the history, the completed entry offers no cancel button while the new pending one does.
 * Cancelling marks it Refunded and brings checking back to its starting balance.
 */
package com.cylavel.mfm.paypal;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import host.AppHost;
import stubserver.Bank;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * PayPal: a payment to a phone asks for the recipient's country, is priced on the review screen and sent (Pending
 * abroad: checking pays amount and fee); history lists it; a completed payment cannot be cancelled, the pending
 * one is, and the money comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PaypalPaymentTest {
    @Test
    public void sendAndCancel() {
        StandInServer server = StandInServer.start(0);
        try {
            Bank.Membership membership = server.bank().membership("100200300");
            Bank.Account checking = membership.accounts.stream().filter(a -> "Checking".equals(a.name)).findFirst().get();
            BigDecimal before = checking.balance;
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("PayPal");
            app.click("paypalPaymentAcctDropdown");
            app.click("Checking");
            // The dropdown text confirms that Checking was picked, since the payment and its
            // refund are checked against that account.
            assertTrue(app.describe(), app.describe().contains("#paypalPaymentAcctDropdown \"From: Checking. \""));
            // Choosing the phone option is what leads to the country step after Continue.
            app.click("formPaypalPhone");
            app.type("formPaypalRecipient", "+44 2079460958");
            app.type("formPaypalRecipientName", "Nora Quinn");
            app.type("formPaypalAmount", "40.00");
            app.type("formPaypalMemo", "Rent share");
            app.click("formPaypalContinueButton");
            assertEquals(app.describe(), PaypalSpecifyCountryActivity.class, app.current().getClass());
            app.click("United Kingdom");
            assertEquals(app.describe(), PaypalPaymentConfirmActivity.class, app.current().getClass());
            // The total is the 40.00 amount plus a 0.65 fee, and the same 40.65 is later taken
            // from checking.
            assertTrue(app.describe(), app.describe().contains("#paypalTotalAmount \"$40.65\""));
            app.click("formPaypalExecutePaymentButton");
            assertEquals(app.describe(), PaypalStatusActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Payment sent"));
            // Index 1 holds the new payment, after the completed entry already in the history.
            assertEquals("Pending", membership.payPal.history.get(1).status);
            assertEquals(0, before.subtract(new BigDecimal("40.65")).compareTo(checking.balance));

            app.back();
            app.click("History");
            app.click("Sam Rivers");
            assertEquals(app.describe(), PaypalHistoryViewActivity.class, app.current().getClass());
            assertFalse(app.describe().contains("cancelPaymentButton"));
            app.back();
            app.click("Nora Quinn");
            app.click("cancelPaymentButton");
            assertTrue(app.describe(), app.describe().contains("The payment was canceled."));
            assertEquals("Refunded", membership.payPal.history.get(1).status);
            // A zero comparison with the starting balance shows the cancel returned the fee too,
            // not just the 40.00.
            assertEquals(0, before.compareTo(checking.balance));
        } finally {
            server.stop();
        }
    }
}
