/*
 * Walks a full mobile deposit against the StandInServer bank. Before sign-in, the RDC feature
 * settings get an endorsement popup shown at Submit and allow loans, and the deposit service
 * accepts CREDITLINE accounts. The form is then submitted empty and given a loan, an over-limit
 * amount and a bad memo, each refused with its message. A valid 25.00 deposit to Checking with
 * both pictures then goes through the popup, confirmation and status screens. Finally the test
 * checks the server's deposit record and Checking's balance, and opens the deposit again from the
 * history list.
 */
package com.cylavel.mfm.rdc;


import com.cylavel.mfm.StartPathTest;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;

import host.AppHost;
import stubserver.Bank;
import stubserver.RdcService.Deposit;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A member deposits a check from the drawer: the form refuses an empty amount, one over the limit and one over a
 * loan's payoff, and a memo with characters it does not allow; both sides are captured (MiSnap), the front is
 * retaken, the endorsement popup comes before the confirmation, and the deposit is credited and listed in the
 * history with its images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileDepositTest {
    @Test
    public void depositWithTwoCapturedImagesIsCreditedAndListed() {
        StandInServer server = StandInServer.start(0);
        try {
            // with() at each level yields the nested settings object and creates it when it is
            // missing, so the chained puts below write into the feature the app reads.
            ObjectNode rdc = server.bank().userSettings.features.stream().filter(f -> f.path("Id").asText().equals("RDC"))
                    .findFirst().get().with("RdcSettings");
            rdc.with("ExtraEndorsementSettings").put("PopupDisplayMode", "Submit").put("PopupHeader", "Endorse the check")
                    .put("PopupBody", "Sign the back: For mobile deposit only.").put("PopupOkText", "Endorsed");
            rdc.with("LoanSettings").put("IsLoansAllowed", true);
            // Allowing loans and accepting CREDITLINE let the loan account chosen below be picked,
            // which brings in its payoff check.
            server.bank().rdc.accountTypes.add("CREDITLINE");
            // The balance is read before any deposit so the credit can be checked as before +
            // 25.00.
            Bank.Account checking = server.bank().membership("100200300").accounts.get(1);
            BigDecimal before = checking.balance;
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Deposit a Check");
            assertEquals(RdcTabsActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Deposit limit: $5,000.00"));

            // Submitting the untouched form shows all three messages at once and keeps the form
            // open.
            app.click("FormRdcButton");
            String refused = app.describe();
            assertTrue(refused.contains("Please choose an account."));
            assertTrue(refused.contains("Please enter a valid amount."));
            assertTrue(refused.contains("Please take pictures of the front and back of the check."));
            assertEquals(RdcTabsActivity.class, app.current().getClass());

            app.click("rdcAccountDropdown");
            app.click("Visa Platinum");
            app.type("FormMsgCheckAmt", "700.00");
            // 700.00 is over the $612.40 payoff, so the payoff message shows as soon as the amount
            // is typed.
            assertTrue(app.describe().contains("The amount may not exceed the payoff amount of $612.40."));
            app.click("rdcAccountDropdown");
            app.click("Checking");
            app.type("FormMsgCheckAmt", "5000.01");
            // 5000.01 is one cent over the $5,000.00 limit shown on the first screen.
            assertTrue(app.describe().contains("The amount is over your deposit limit."));
            app.type("FormMsgCheckAmt", "25.00");
            app.type("memo", "Rent & food");
            // The ampersand is what the memo rule refuses; plain "Rent" passes below.
            assertTrue(app.describe().contains("The memo may contain only letters"));
            app.type("memo", "Rent");
            app.click("rdcFrontCheckPreview");
            app.click("rdcBackCheckPreview");
            // Once a front picture exists, tapping its preview again opens
            // RdcCheckPreviewActivity, and retaking from there returns to the form.
            app.click("rdcFrontCheckPreview");
            assertEquals(RdcCheckPreviewActivity.class, app.current().getClass());
            app.click("rdcPreviewRetakeButton");
            assertEquals(RdcTabsActivity.class, app.current().getClass());

            app.click("FormRdcButton");
            // With PopupDisplayMode set to Submit, the endorsement popup comes up on submit,
            // before the confirmation screen.
            assertTrue(app.describe().contains("Endorse the check"));
            app.click("Endorsed");
            assertEquals(RdcConfirmActivity.class, app.current().getClass());
            app.click("confirm");
            assertEquals(RdcStatusActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("is accepted"));

            Deposit deposit = server.bank().membership("100200300").deposits.get(0);
            assertEquals("Success", deposit.status);
            assertEquals("Rent", deposit.memo);
            assertEquals(2, deposit.images.size());
            // assertEquals on BigDecimal also compares scale, so the new balance must carry the
            // same scale as before + 25.00.
            assertEquals(before.add(new BigDecimal("25.00")), checking.balance);

            app.click("backToAccountsButton");
            app.openDrawer();
            app.click("Deposit a Check");
            app.click("History");
            app.refresh("rdcListRefresh");  // the user pulls the list
            // After the refresh, the new deposit's row is found by its $25.00 amount.
            app.click("$25.00");
            assertEquals(RdcHistoryViewActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("SUCCESS"));
        } finally {
            server.stop();
        }
    }
}
