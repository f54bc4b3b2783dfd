/*
 * Sends a member who is not enrolled in bill pay through enrollment on the newer API. The server
 * state is prepared before sign-in: the feature tag is set, multi-step auth is on, and the
 * membership's bill pay state is cleared. The test then accepts the agreement, registers Checking
 * and lands on the third tabs screen. Finally it checks the server's stored enrollment and the
 * Payees tab.
 */
package com.cylavel.mfm.billpay;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppHost;
import stubserver.BillPayService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Newer bill pay API: a member not enrolled goes through the agreement and account registration, then reaches the hub. */
@RunWith(RobolectricTestRunner.class)
public class BillPayEnrollmentTest {
    @Test
    public void agreementAndRegistrationLeadToTheHub() {
        StandInServer server = StandInServer.start(0);
        try {
            // Only the first preset gets the tag; this is what routes bill pay to
            // BillpayTabsActivity3 instead of the older hub.
            server.bank().iws.presets.get(0).tags.put("mfm_mw_api_3_enabled", true);
            server.bank().auth.multiStepAuth = true;  // the sign-in then keeps the member selector's memberships
            BillPayService.Payments state = server.bank().membership("100200300").billPay;
            // A null account list and an unaccepted agreement make the server treat alice's
            // membership as not enrolled, so opening bill pay shows the agreement first.
            state.enrolledAccounts = null;
            state.agreementAccepted = false;
            AppHost app = BillPayHubTest.openBillPay(
                    StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024"));

            // The screen description is the assertion message, so a failure shows where the app
            // ended up.
            assertEquals(app.describe(), BillpayAgreementActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Bill Pay Agreement"));
            app.click("agreementActivityAcceptButton");
            assertEquals(app.describe(), BillpayRegistrationActivity.class, app.current().getClass());
            app.click("accountList");
            app.click("Checking");
            app.click("registerButton");

            assertEquals(app.describe(), BillpayTabsActivity3.class, app.current().getClass());
            // Exactly one enrolled account is expected, the one the member picked as Checking.
            assertEquals(List.of("100200300-S10"), state.enrolledAccounts);
            assertTrue(state.agreementAccepted);
            app.click("Payees");
            assertTrue(app.describe(), app.describe().contains("Harbour Electric"));
        } finally {
            server.stop();
        }
    }
}
