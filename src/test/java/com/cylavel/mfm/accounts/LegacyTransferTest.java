/*
 * Robolectric test of the transfer form used when the v3 flag is off, driven through the open and
 * confirm helpers. Each step reads the server's balances after its transfer, so every step starts
 * from the amounts the earlier ones left. The closing checks call the amount rules of
 * CurrencyFormatUtils directly.
 */
package com.cylavel.mfm.accounts;


import com.cylavel.mfm.util.CurrencyFormatUtils;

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
 * Legacy transfer: the form's errors, the over-balance and duplicate warnings, a transfer between own accounts,
 * a loan's regular payment, a loan payment of another amount and a transfer to another member's share; each moves
 * the server's balances.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyTransferTest {
    /**
     * The test sets this before any helper runs, and open and confirm act on it.
     */
    private AppHost app;

    private void open(String from, String to) {
        // Up to four backs return to the account list from wherever the last step stopped, so
        // every transfer starts from the drawer there.
        for (int i = 0; i < 4 && !(app.current() instanceof AccountsActivity); i++) {
            app.back();
        }
        app.openDrawer();
        app.click("Transfer");
        assertEquals(TransferActivity2.class, app.current().getClass());
        // With from null the dropdowns stay empty, which the empty-form check needs.
        if (from != null) {
            app.click("fromDropdown");
            app.click(from);
            app.click("toDropdown");
            app.click(to);
        }
    }

    private void confirm() {
        app.click("TransferConfirmActivityConfirmButton");
        assertEquals(TransferStatusActivity2.class, app.current().getClass());
    }

    private static BigDecimal balance(StandInServer server, String membership, int account) {
        Bank.Account a = server.bank().membership(membership).accounts.get(account);
        // setScale(2) makes equals work, because BigDecimal equals also compares scale, so 742.1
        // and 742.10 differ. Without a rounding mode it throws if a balance has more than two
        // decimals.
        return a.balance.setScale(2);
    }

    @Test
    public void validationWarningsAndTransfers() {
        StandInServer server = StandInServer.start(0);
        try {
            app = AccountListTest.signIn(server);
            open(null, null);
            app.click("submitButton");
            String screen = app.describe();
            assertTrue(screen, screen.contains("Please select the account to transfer from.") && screen.contains("Please enter a valid amount."));
            assertFalse(screen, screen.contains("scheduledDatePicker"));   // this screen schedules nothing
            app.back();

            open("Checking", "Share Savings");
            // 900 is above Checking's available 787.87, so the confirm screen shows a warning.
            app.type("amountEditText", "900");
            app.click("submitButton");
            assertEquals(TransferConfirmActivity2.class, app.current().getClass());
            assertTrue(app.describe().contains("The amount is greater than the available balance."));
            app.back();
            app.type("amountEditText", "100");
            app.click("submitButton");
            screen = app.describe();
            assertFalse(screen.contains("greater than") || screen.contains("A similar transfer"));
            confirm();
            // Checking, at index 1, goes from 842.10 to 742.10, and Share Savings, at index 0,
            // goes from 1520.75 to 1620.75.
            assertEquals(new BigDecimal("742.10"), balance(server, "100200300", 1).setScale(2));
            assertEquals(new BigDecimal("1620.75"), balance(server, "100200300", 0).setScale(2));

            open("Checking", "Share Savings");
            app.type("amountEditText", "100");
            app.click("submitButton");
            // The same accounts and amount, right after the first transfer, bring the duplicate
            // warning.
            assertTrue(app.describe().contains("A similar transfer was made recently."));
            // Two backs leave the confirm screen and then the form without sending anything.
            app.back();
            app.back();

            open("Checking", "Auto Loan");
            assertTrue(app.describe().contains("Regular payment ($325.00)"));
            // Submitting with the regular payment left selected and no amount typed sends $325.00.
            app.click("submitButton");
            assertTrue(app.describe().contains("\"$325.00\""));
            confirm();
            // The Auto Loan balance, at index 2, drops by 325.00 to 8095.00, so it started at
            // 8420.00.
            assertEquals(new BigDecimal("8095.00"), balance(server, "100200300", 2).setScale(2));

            open("Checking", "Auto Loan");
            app.click("otherPaymentRadio");
            assertTrue(app.describe().contains("\"Other amount\" [on]"));
            app.type("otherAmount2Field", "40");
            app.click("submitButton");
            assertTrue(app.describe().contains("\"$40.00\""));
            confirm();
            // A further 40.00 takes the loan from 8095.00 to 8055.00.
            assertEquals(new BigDecimal("8055.00"), balance(server, "100200300", 2).setScale(2));

            open("Share Savings", "Another share");
            app.type("amountEditText", "20");
            app.click("submitButton");
            // An amount alone is not enough for another member's share, because the recipient's
            // name is also required.
            assertTrue(app.describe().contains("Please enter the recipient's name."));
            app.type("accountNumberEditText", "200300400");
            app.type("shareOrLoanIdEditText", "S01");
            app.type("recipientNameEditText", "Tanaka");
            // The balance is read just before submitting, so only this transfer's 20 can account
            // for the difference.
            BigDecimal bobBefore = balance(server, "200300400", 0);
            app.click("submitButton");
            confirm();
            assertEquals(bobBefore.add(new BigDecimal("20")), balance(server, "200300400", 0));
            // The sending Share Savings account goes from 1620.75 to 1600.75.
            assertEquals(new BigDecimal("1600.75"), balance(server, "100200300", 0).setScale(2));

            // the amount rule behind the form: up to 14 digits and 2 decimals, at least one cent
            assertTrue(CurrencyFormatUtils.isValidAmountFormat("12.5") && CurrencyFormatUtils.isValidAmountFormat(".05"));
            // 12.505 has three decimals, and 123456789012345 has 15 integer digits, one over the
            // limit.
            assertFalse(CurrencyFormatUtils.isValidAmountFormat("12.505") || CurrencyFormatUtils.isValidAmountFormat("123456789012345"));
            // Zero is below one cent, and text that is not a number fails the check rather than
            // throwing.
            assertFalse(CurrencyFormatUtils.isAtLeastOneCent("0.00") || CurrencyFormatUtils.isAtLeastOneCent("abc"));
        } finally {
            server.stop();
        }
    }
}
