package com.cylavel.mfm.p2p;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import host.AppHost;
import stubserver.Bank;
import stubserver.P2pService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P2P send: a contact from the phone's contacts (host.HostContacts) is paid from alice's debit card after the confirm screen; her checking goes down. */
@RunWith(RobolectricTestRunner.class)
public class SendPaymentTest {
    @Test
    public void sendToContact() {
        StandInServer server = StandInServer.start(0);
        try {
            // The account is found by name, and findFirst().get() throws if there is no Checking
            // account, failing the test before sign-in.
            Bank.Account checking = server.bank().membership("100200300").accounts.stream()
                    .filter(a -> "Checking".equals(a.name)).findFirst().get();
            BigDecimal before = checking.balance;

            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Send Money");
            assertEquals(app.describe(), P2pTabsActivity.class, app.current().getClass());
            app.type("phoneOrEmailField", "dana@example.org");  // a contact's email: the confirm screen names the contact
            app.type("amountField", "12.50");
            app.type("memoField", "Book club");
            app.click("sendMoneyButton");
            assertEquals(app.describe(), P2pPaymentConfirmActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Dana Reyes"));
            app.click("confirmButton");

            assertEquals(app.describe(), P2pPaymentStatusActivity.class, app.current().getClass());
            assertTrue(app.describe(), app.describe().contains("Your payment to dana@example.org is waiting for them to accept it."));
            // Payments are appended, so the last one in the list is the one just sent.
            P2pService.Payment sent = server.bank().p2p.payments.get(server.bank().p2p.payments.size() - 1);
            assertEquals("dana@example.org", sent.recipientToken);
            assertEquals("Pending", sent.status);
            assertEquals(0, before.subtract(new BigDecimal("12.50")).compareTo(checking.balance));
        } finally {
            server.stop();
        }
    }
}
