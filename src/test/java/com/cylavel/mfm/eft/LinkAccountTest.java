package com.cylavel.mfm.eft;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.EftSoapService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Linking an external account: the form, the micro-deposits the server sends, their confirmation. */
@RunWith(RobolectricTestRunner.class)
public class LinkAccountTest {
    @Test
    public void linkThenConfirmWithDeposits() {
        StandInServer server = StandInServer.start(0);
        try {
            // The Eft object is fetched before the app acts and read afterwards, so its lists show
            // the server's changes.
            EftSoapService.Eft eft = server.bank().memberships.stream().filter(m -> m.number.equals("100200300")).findFirst().get().eft;
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("External Transfers");
            app.click("Link account");
            app.click("linkAccountButton");
            assertEquals(LinkAccountActivity.class, app.current().getClass());
            app.type("nicknameInput", "Lake Credit Union");
            app.type("routingNumberInput", "011000015");
            app.type("accountNumberInput", "55667788");
            app.type("confirmAccountNumberInput", "55667789");
            app.click("savingsRadio");
            app.click("submitButton");
            assertEquals(LinkAccountActivity.class, app.current().getClass()); // the numbers differ
            app.type("confirmAccountNumberInput", "55667788");
            app.click("submitButton");
            assertEquals(LinkAccountSuccessActivity.class, app.current().getClass());
            // The newly linked account is taken as the last entry in the list.
            EftSoapService.External linked = eft.externalAccounts.get(eft.externalAccounts.size() - 1);
            assertEquals("Lake Credit Union", linked.nickname);
            assertEquals("Savings", linked.type);
            assertFalse(linked.confirmed);

            app.click("doneButton");
            assertTrue(app.describe().contains("Pending confirmation"));
            app.click("Lake Credit Union");
            assertEquals(ConfirmAccountActivity.class, app.current().getClass());
            // The amounts go in swapped order, deposit2 first, so confirmation must accept the two
            // deposits in either order.
            app.type("amount1", linked.deposit2.toPlainString());
            app.type("amount2", linked.deposit1.toPlainString());
            app.click("submitButton");
            assertEquals(EftTabsActivity.class, app.current().getClass());
            // linked is the server's own object, so its flag shows that the confirmation reached
            // the server.
            assertTrue(linked.confirmed);
        } finally {
            server.stop();
        }
    }
}
