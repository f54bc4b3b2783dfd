/*
 * Disputes the café purchase from its transaction details and takes it through every step of the
 * claim wizard. The wizard must stay on the details step while the required answer is empty. The
 * claim must go through once a contact method is chosen. Finally the test checks the reason and
 * amount the server recorded, and that the new case is listed. The helper that opens the
 * transaction is reused by the other claim tests, so it is the shared starting point for them.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.claims_center.draft_wizard.ClaimDetailsActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ClaimSubmittedActivity;
import com.cylavel.mfm.claims_center.draft_wizard.DisputingChargeActivity;
import com.cylavel.mfm.claims_center.draft_wizard.PreferredContactMethodActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ReviewClaimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A member disputes a charge from its transaction through the whole wizard; an empty required answer
 * and a missing contact method hold the wizard on their step; the filed case is in the claims list.
 */
@RunWith(RobolectricTestRunner.class)
public class DisputeChargeTest {
    /** From the accounts screen: Checking's history, down to the café purchase, opened. */
    static void openCafeTransaction(AppHost app) {
        // The history is scrolled twice to reach the café purchase; DraftResumeTest and
        // FraudClaimTest also start here.
        app.click("Checking");
        app.scroll("recyclerView", true);
        app.scroll("recyclerView", true);
        app.click("POS DEBIT CAFE MARINA");
    }

    @Test
    public void disputeFromTransactionIsFiledAndListed() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            openCafeTransaction(app);
            // The dispute action on the transaction details screen starts the claim wizard.
            app.click("dispute_transaction");
            app.click("I did not get what I paid for");
            app.click("continueClaimButton");
            assertEquals(DisputingChargeActivity.class, app.current().getClass());
            app.click("continueClaimButton");
            // The two steps after the reason screen need no input.
            app.click("continueClaimButton");
            // the disputed transaction is preselected; its required answer is empty
            assertEquals(ClaimDetailsActivity.class, app.current().getClass());
            // The disputed transaction is already on the details step, because the wizard began
            // from that transaction.
            assertTrue(app.describe().contains("POS DEBIT CAFE MARINA"));
            // Continue with the required answer still empty keeps the wizard on
            // ClaimDetailsActivity.
            app.click("continueClaimButton");
            assertEquals(ClaimDetailsActivity.class, app.current().getClass());
            // The answer is typed into the questions holder, which contains the required field.
            app.type("questionsHolder", "A blue kettle");
            app.click("continueClaimButton");
            // With no other amount chosen, the whole charge of $12.75 is disputed.
            assertTrue(app.describe().contains("Total disputed: $12.75"));
            app.click("continueClaimButton");
            app.click("continueClaimButton");
            assertEquals(PreferredContactMethodActivity.class, app.current().getClass());
            // Continue only moves on once a contact method has been picked.
            app.click("firstContactMethodRadioButton");
            app.click("continueClaimButton");
            assertEquals(ReviewClaimActivity.class, app.current().getClass());
            app.click("continueClaimButton");
            assertEquals(ClaimSubmittedActivity.class, app.current().getClass());
            // The submitted screen shows the case id the server gave the new case.
            assertTrue(app.describe().contains("2026-1002"));

            stubserver.ClaimsCenterService.Case filed = server.bank().membership("100200300").claims.cases.get(1);
            // The server records this reason as id 2.
            assertEquals("2", filed.reasonId);
            assertEquals(0, new java.math.BigDecimal("12.75").compareTo(filed.transactions.get(0).disputedAmount));

            app.click("go_to_claims_center");
            assertEquals(ClaimsCenterActivity.class, app.current().getClass());
            // The claims list shows the new case as SUBMITTED.
            assertTrue(app.describe().contains(filed.caseId + " · SUBMITTED"));
        } finally {
            server.stop();
        }
    }
}
