package com.cylavel.mfm.loan_transfer;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.ui.PrefixedEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Balance transfer: the savings calculator (a refused payment shown once, then corrected) leads to manual entry, which is confirmed and kept by the server as pending. */
@RunWith(RobolectricTestRunner.class)
public class LoanTransferTest {
    @Test
    public void calculatorThenManualEntry() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Transfer a Balance");
            app.click("History");
            assertTrue(app.describe().contains("Metro Card Services")); // the history the server keeps
            app.openDrawer();
            app.click("Savings Calculator");
            assertEquals(CalculatorActivity.class, app.current().getClass());
            app.click("spinner_from_account");
            app.click("Credit card");
            app.click("accountTransferToDropdown");
            app.click("Visa Platinum");
            app.type("input_value_amount", "800.00");
            app.type("input_value_ir", "24");
            // At 24% a year, $800 accrues 800 × 0.24 / 12 = $16.00 of interest a month, so $10 can
            // never pay the loan down while $100 can.
            app.type("input_value_payment", "10");  // below the $16 monthly interest: refused, shown once
            // Gives the app time to respond to the typed payment before the screen is read.
            app.waitFor(1500);
            assertTrue(app.describe(), app.describe().contains("This monthly payment does not cover the loan's interest."));
            app.click("OK");
            // Dismissing the message leaves the calculator open so the payment can be corrected in
            // place.
            assertEquals(app.describe(), CalculatorActivity.class, app.current().getClass());
            app.type("input_value_payment", "100");
            app.waitFor(1500);
            assertTrue(app.describe().contains("$95.34")); // the new monthly payment the server works out at this loan's rate
            app.click("button_transfer");

            assertEquals(EnterManuallyActivity.class, app.current().getClass());
            app.type("institutionName", "Metro Card Services");
            app.type("department", "Payments");
            app.type("street", "1 Main St");
            app.type("city", "Seattle");
            app.type("state", "WA - Washington");
            app.type("zip", "98101");
            app.type("phone", "2065550100");
            app.type("accountNumber", "4111222233334444");
            // The confirmation field repeats the account number exactly so the form can continue.
            app.type("confirmAccountNumber", "4111222233334444");
            app.click("continueButton");
            assertEquals(LoanTransferConfirmActivity.class, app.current().getClass());
            app.click("submitButton");
            assertEquals(LoanTransferStatusActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("has been received."));

            // reduce((a, b) -> b) keeps the last history element, the item this run is expected to
            // have appended.
            stubserver.LoanTransferService.Item made = server.bank().memberships.stream().filter(m -> m.number.equals("100200300"))
                    .findFirst().get().loanTransfer.history.stream().reduce((a, b) -> b).get();
            assertEquals("Pending", made.status);
            // compareTo ignores scale, so 800.0 and 800.00 both pass where equals would fail.
            assertEquals(0, made.amount.compareTo(new BigDecimal("800.00")));
            assertEquals("Metro Card Services", made.fiName);
            assertEquals("CreditCard", made.loanType);
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    /** A prefixed field made without a prefix template reads out its text to accessibility services. */
    @Test
    public void prefixedFieldWithoutTemplateDescribesItsText() {
        // Built from a context alone, so no prefix template is set.
        PrefixedEditText field = new PrefixedEditText(RuntimeEnvironment.getApplication());
        field.setText("24");
        // endsWith allows other text before the field's own in the description.
        assertTrue(field.createAccessibilityNodeInfo().getContentDescription().toString().endsWith("24"));
    }
}
