/*
 * Disputes only part of the café purchase. Zero and an amount larger than the charge are both
 * refused, and 5 is accepted. The member then cancels out of the wizard one step at a time and
 * starts the dispute again from the same transaction. The answer and the amount come back from the
 * server's saved draft, and the filed case records the partial amount.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.TransactionInfoActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ClaimDetailsActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ClaimSubmittedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;


import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A dispute of another amount (zero and more than the charge refused), left after the details step and
 * resumed from the same transaction: the saved answer and amount come back from the server's draft.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftResumeTest {
    @Test
    public void otherAmountIsCheckedAndDraftResumed() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            DisputeChargeTest.openCafeTransaction(app);
            startDispute(app);
            app.type("questionsHolder", "A blue kettle");
            // Choosing the other-amount option shows the field for entering a smaller amount.
            app.click("otherDisputeAmountRadio");
            app.type("otherDisputeAmountEditText", "0");
            app.click("continueClaimButton");
            // Zero is refused when Continue is pressed, with a request to enter an amount.
            assertTrue(app.describe().contains("Please enter the amount to dispute."));
            app.type("otherDisputeAmountEditText", "20");
            // 20 is more than the $12.75 charge, and the error appears while typing, without
            // pressing Continue.
            assertTrue(app.describe().contains("The amount to dispute cannot be more than the transaction amount."));
            app.type("otherDisputeAmountEditText", "5");
            app.click("continueClaimButton");
            // The amount typed as 5 is shown as $5.00.
            assertTrue(app.describe().contains("Total disputed: $5.00"));
            // the member leaves the wizard step by step
            for (int i = 0; i < 6 && !(app.current() instanceof TransactionInfoActivity); i++) {
                app.click("cancelClaimButton");
                app.click("Yes");
            }
            assertEquals(TransactionInfoActivity.class, app.current().getClass());

            startDispute(app);
            // Restarting from the same transaction loads the saved draft, so the typed answer is
            // shown again.
            assertTrue(app.describe().contains("A blue kettle"));
            app.click("continueClaimButton");
            assertTrue(app.describe().contains("Total disputed: $5.00"));
            app.click("continueClaimButton");
            app.click("continueClaimButton");
            app.click("firstContactMethodRadioButton");
            app.click("continueClaimButton");
            app.click("continueClaimButton");
            assertEquals(ClaimSubmittedActivity.class, app.current().getClass());
            stubserver.ClaimsCenterService.Case filed = server.bank().membership("100200300").claims.cases.get(1);
            // The filed case records only the partial amount, not the whole charge.
            assertEquals(0, new BigDecimal("5.00").compareTo(filed.transactions.get(0).disputedAmount));
        } finally {
            server.stop();
        }
    }

    /**
     * Chooses the same reason as DisputeChargeTest and goes through three steps to the details
     * step, which it checks, so every caller starts from the same known place.
     */
    private static void startDispute(AppHost app) {
        app.click("dispute_transaction");
        app.click("I did not get what I paid for");
        app.click("continueClaimButton");
        app.click("continueClaimButton");
        app.click("continueClaimButton");
        assertEquals(ClaimDetailsActivity.class, app.current().getClass());
    }
}
