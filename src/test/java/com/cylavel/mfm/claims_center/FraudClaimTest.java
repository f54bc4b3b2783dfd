/*
 * Files a fraud claim from the café purchase. The path goes through the affidavit steps, a
 * confirmation that stays blocked until its checkbox is ticked, and the card options, where the
 * card is reported stolen and a replacement is picked up at a branch. After filing, the test
 * checks the server's case and the first card. The card must be marked Lost and disabled, which
 * shows that filing a fraud claim acts on the card as well as opening a case.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.claims_center.draft_wizard.AffidavitProcessActivity;
import com.cylavel.mfm.claims_center.draft_wizard.CardsOptionsActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ClaimSubmittedActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ProsecuteConfirmationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import host.AppHost;
import stubserver.CardControlService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A fraud claim from a transaction: affidavit, the fraud confirmation (continue only once ticked), the
 * card options (a stolen card is turned off by the server, a replacement picked up at a branch), then filed.
 */
@RunWith(RobolectricTestRunner.class)
public class FraudClaimTest {
    @Test
    public void fraudClaimDeactivatesStolenCard() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            DisputeChargeTest.openCafeTransaction(app);
            app.click("dispute_transaction");
            // This reason leads into the affidavit steps, not the plain dispute path.
            app.click("I don't recognize this transaction");
            app.click("continueClaimButton");
            assertEquals(AffidavitProcessActivity.class, app.current().getClass());
            app.click("continueClaimButton");
            app.click("continueClaimButton");
            // Yes answers a question on the affidavit step before it can be continued.
            app.click("Yes");
            app.click("continueClaimButton");
            assertEquals(ProsecuteConfirmationActivity.class, app.current().getClass());
            // Continue stays disabled until the confirmation checkbox is ticked.
            assertFalse(app.find("continueClaimButton").isEnabled());
            app.click("prosecuteConfirmedCheckbox");
            app.click("continueClaimButton");
            assertEquals(CardsOptionsActivity.class, app.current().getClass());
            app.click("My card was stolen");
            app.click("I'll pick it up at a branch");
            app.click("continueClaimButton");
            // The summary step shows both card choices in one line.
            assertTrue(app.describe().contains("My card was stolen, new card: I'll pick it up at a branch"));
            app.click("continueClaimButton");
            app.click("firstContactMethodRadioButton");
            app.click("continueClaimButton");
            app.click("continueClaimButton");
            assertEquals(ClaimSubmittedActivity.class, app.current().getClass());

            // The first card is the card the stolen-card choice acts on.
            CardControlService.Card visa = server.bank().membership("100200300").cards.get(0);
            stubserver.ClaimsCenterService.Case c = server.bank().membership("100200300").claims.cases.get(1);
            // The server records this reason as id 3.
            assertEquals("3", c.reasonId);
            // The branch pickup choice is recorded as the delivery code of the deactivated card.
            assertEquals("branch", c.deactivatedCards.get(0).deliveryCode);
            assertEquals("Lost", visa.status);
            // Filing the claim is enough for the server to mark the card Lost and turn it off.
            assertFalse(visa.enabled);
        } finally {
            server.stop();
        }
    }
}
