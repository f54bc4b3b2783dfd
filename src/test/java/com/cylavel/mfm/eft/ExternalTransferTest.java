package com.cylavel.mfm.eft;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.billpay.BillPayHubTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;

import host.AppHost;
import stubserver.Bank;
import stubserver.EftSoapService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** External transfers over SOAP: a one-time transfer in from a linked account, cancelling a scheduled one, confirming a linked account. */
@RunWith(RobolectricTestRunner.class)
public class ExternalTransferTest {
    @Test
    public void transferInThenCancelScheduled() {
        StandInServer server = StandInServer.start(0);
        try {
            // The membership and savings objects are read again after the app acts, to see the
            // server's state.
            Bank.Membership membership = server.bank().memberships.stream().filter(m -> m.number.equals("100200300")).findFirst().get();
            Bank.Account savings = membership.accounts.stream().filter(a -> a.name.equals("Share Savings")).findFirst().get();
            BigDecimal before = savings.balance;
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("External Transfers");
            assertEquals(EftTabsActivity.class, app.current().getClass());

            // only confirmed linked accounts and the member's accounts paired with them are offered
            app.click("fromDropdownField");
            // Harbor Savings is still unconfirmed here; it is confirmed at the end of the test.
            assertFalse(app.describe().contains("Harbor Savings"));
            app.click("River Bank Checking");
            app.click("toDropdownField");
            app.click("Share Savings");
            app.type("amountField", "25.00");
            pickNextBusinessDay(app, server);
            app.click("submitButton");
            assertEquals(EftTransferConfirmActivity.class, app.current().getClass());
            app.click("termsAndConditionsField");
            app.click("confirmButton");
            assertEquals(EftTransferStatusActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Your transfer has been scheduled."));

            EftSoapService.Transfer made = membership.eft.transfers.get(membership.eft.transfers.size() - 1);
            assertEquals(0, made.amount.compareTo(new BigDecimal("25.00")));
            // fromId must match the linked account chosen as the source.
            assertEquals(5001, made.fromId);
            assertEquals("Scheduled", made.status);
            // A scheduled transfer must leave the savings balance unchanged; compareTo ignores
            // BigDecimal scale, where equals would not.
            assertEquals(0, savings.balance.compareTo(before));

            app.back();
            app.click("Review");
            ((androidx.recyclerview.widget.RecyclerView) app.find("recyclerView")).scrollBy(0, 2000);
            app.settle();
            app.click("$400.00");
            assertEquals(TransferInfoActivity.class, app.current().getClass());
            app.click("cancelTransferButton");
            app.click("OK");
            assertTrue(app.describe().contains("Canceled"));
            // The cancel must reach the server's record of that transfer, found by its id.
            assertEquals("Canceled", membership.eft.transfers.stream().filter(t -> t.id == 1003000002L).findFirst().get().status);

            // micro-deposit confirmation of the pending linked account
            app.click("Link account");
            app.click("Harbor Savings");
            app.type("amount1", "0.42");
            app.type("amount2", "0.17");
            app.click("submitButton");
            assertEquals(EftTabsActivity.class, app.current().getClass());
            assertTrue(membership.eft.externalAccounts.stream().filter(e -> e.id == 5002).findFirst().get().confirmed);
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the transfer on the server's next business day after today: open at any hour of any day (today is only
     * before the service's cut-off hour on a business day).
     */
    static void pickNextBusinessDay(AppHost app, StandInServer server) {
        // Starting from tomorrow means today's cut-off hour never matters. The loop skips weekends
        // and any day in the server's bill-pay holiday list, matched through LocalDate.toString's
        // ISO form. For example, from a Thursday it tries Friday; from a Friday it passes Saturday
        // and Sunday to Monday, and on to Tuesday if Monday is listed.
        LocalDate day = LocalDate.now().plusDays(1);
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY
                || server.bank().billPay.holidays.contains(day.toString())) {
            day = day.plusDays(1);
        }
        // The date is entered through the bill-pay test's date-picker helper.
        BillPayHubTest.pickDate(app, "startDateField", day);
    }
}
