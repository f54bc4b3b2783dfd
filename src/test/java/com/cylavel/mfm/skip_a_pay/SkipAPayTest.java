/*
 * Runs skip-a-pay end to end. alice's membership and its Share Savings account are taken from the
 * server's bank, then the app goes through the skip form, confirmation, agreement and status
 * screens. The server must then hold a single skip for loan 100200300-L50 with savings as the fee
 * account and an accepted agreement, and savings must be lower by the $25.00 fee. The status
 * screen must show the new due date.
 */
package com.cylavel.mfm.skip_a_pay;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import host.AppHost;
import stubserver.Bank;
import stubserver.SkipAPayService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Skip-a-pay: alice skips her auto loan's payment, signs the agreement, and the fee is charged to her savings. */
@RunWith(RobolectricTestRunner.class)
public class SkipAPayTest {
    @Test
    public void skipLoanPaymentWithAgreement() {
        StandInServer server = StandInServer.start(0);
        try {
            Bank.Membership membership = server.bank().memberships.stream().filter(m -> m.number.equals("100200300")).findFirst().get();
            Bank.Account savings = membership.accounts.stream().filter(a -> a.name.equals("Share Savings")).findFirst().get();
            // The balance is kept so the fee can be checked as a difference, whatever the starting
            // balance.
            BigDecimal before = savings.balance;
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Skip a Payment");
            assertEquals(SkipAPayActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Fee: $25.00"));
            app.click("feeDropdown");
            app.click("Share Savings");
            app.click("skipAPayButton");
            assertEquals(SkipAPayConfirmActivity.class, app.current().getClass());
            app.click("skipAPayConfirmButton");
            assertEquals(SkipAPayAgreementActivity.class, app.current().getClass());
            app.click("agreementActivityAcceptButton");
            assertEquals(SkipAPayStatusActivity.class, app.current().getClass());

            SkipAPayService.Skip skip = membership.skipAPay.skips.get(0);
            assertEquals(1, membership.skipAPay.skips.size());
            assertEquals("100200300-L50", skip.account);
            assertEquals(savings.id, skip.feeAccount);
            // compareTo ignores scale, so a scale difference between the stored balance and before
            // - 25.00 does not fail the check.
            assertEquals(0, savings.balance.compareTo(before.subtract(new BigDecimal("25.00"))));
            assertEquals("Accepted", membership.skipAPay.loans.get(0).agreement);
            // newDueDate is parsed as an ISO date and written with the full month name, an
            // unpadded day and a four-digit year in US English, the form the status screen shows.
            String due = LocalDate.parse(skip.newDueDate).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US));
            assertTrue(app.describe().contains("Success") && app.describe().contains(due));
        } finally {
            server.stop();
        }
    }
}
