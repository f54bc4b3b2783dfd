/*
 * Opens the claims center from the drawer, views an existing case, then files a new
 * duplicate-charge claim through the wizard. A transaction has to be ticked before Continue is
 * enabled. The day the charge was noticed is chosen in a date picker. The test ends by checking
 * that the filed case is listed with SUBMITTED status, taking its id from the server.
 */
package com.cylavel.mfm.claims_center;

import android.view.View;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.claims_center.draft_wizard.AddTransactionsActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ClaimDetailsActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ClaimSubmittedActivity;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The claims center from the drawer lists the member's cases; a case opens with its details; a new claim (a charge
 * made twice, noticed last month) is filed and listed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // as the launcher: the date picker lays out and names its days
public class ClaimsListTest {
    @Test
    public void casesAreListedAndViewed() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Claims Center");
            assertEquals(ClaimsCenterActivity.class, app.current().getClass());
            // Each row in the case list shows the case id and status joined by a middle dot.
            app.click("2024-999 · PROCESSED");
            assertEquals(ViewClaimActivity.class, app.current().getClass());
            String claim = app.describe();
            // describe puts each view's id, with a leading #, before its quoted text, so these
            // checks tie each value to its field.
            assertTrue(claim, claim.contains("#caseId \"2024-999\"") && claim.contains("#caseStatus \"PROCESSED\""));
            // The case details show the merchant of the disputed charge and the member's name.
            assertTrue(claim, claim.contains("STREAMING SERVICE") && claim.contains("Alice Moreau"));

            // a new claim: Continue waits for a ticked transaction, then the claim is filed and listed
            app.back();
            app.click("newClaimButton");
            app.click("I was charged more than once");
            app.click("continueClaimButton");
            // Two Continue clicks pass the steps between choosing the reason and the transaction
            // list.
            app.click("continueClaimButton");
            assertEquals(AddTransactionsActivity.class, app.current().getClass());
            // Continue is disabled until at least one transaction is ticked.
            assertFalse(app.find("continueClaimButton").isEnabled());
            ((View) app.find("COFFEE HOUSE #12").getParent().getParent()).findViewById(R.id.transactionSelected).performClick();
            // The app is settled so that ticking the box can enable Continue before it is checked.
            app.settle();
            assertTrue(app.find("continueClaimButton").isEnabled());
            app.click("continueClaimButton");
            assertEquals(ClaimDetailsActivity.class, app.current().getClass());
            // when the charge was noticed: the last day of last month, shown by scrolling the picker up from today
            java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.ofPattern("dd MMMM yyyy", java.util.Locale.US);
            app.click("questionDatePicker");
            app.scroll(java.time.LocalDate.now().format(day), false);
            // Taking the first of the current month and going back one day gives the last day of
            // the previous month. On the 15th of March, for example, it gives the last day of
            // February.
            app.click(java.time.LocalDate.now().withDayOfMonth(1).minusDays(1).format(day));
            app.click("OK");
            app.click("questionChoiceYes");
            // These three steps need no input, so they are stepped through.
            for (int i = 0; i < 3; i++) {
                app.click("continueClaimButton");
            }
            app.click("firstContactMethodRadioButton");
            app.click("continueClaimButton");
            app.click("continueClaimButton");
            assertEquals(ClaimSubmittedActivity.class, app.current().getClass());
            app.click("go_to_claims_center");
            // The new case is the second on the server, after the existing one, and is listed as
            // SUBMITTED.
            assertTrue(app.describe(), app.describe().contains(server.bank().membership("100200300").claims.cases.get(1).caseId + " · SUBMITTED"));
        } finally {
            server.stop();
        }
    }
}
