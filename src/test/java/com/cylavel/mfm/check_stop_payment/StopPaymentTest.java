/*
 * Fills in the stop-payment form from the drawer, passes the confirmation screen, and lands on the
 * status screen. The request the server stored is then compared with what was typed. The status
 * text is built from the server's own expiry value, so the test does not depend on when it runs.
 */
package com.cylavel.mfm.check_stop_payment;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.CheckStopService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Stop payment on a check from the drawer: form, confirmation with its warning, the server's result. */
@RunWith(RobolectricTestRunner.class)
public class StopPaymentTest {
    @Test
    public void checkIsStopped() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Stop a Check");
            // The reason is picked in two steps: open the reasons dropdown, then choose its entry.
            app.click("reasons");
            app.click("Wrong amount");
            app.type("checkStopPaymentCheckNumber", "1234");
            app.type("checkStopPaymentAmount", "12.50");
            app.click("submitButton");
            // Submitting the form leads to a confirmation screen first, not straight to the
            // request.
            assertEquals(CheckStopPaymentConfirmActivity.class, app.current().getClass());
            app.click("confirmButton");
            // OK closes the dialog that follows the confirmation, leading to the status screen.
            app.click("OK");

            assertEquals(CheckStopPaymentStatusActivity.class, app.current().getClass());
            CheckStopService.StopPayment stop = server.bank().membership("100200300").stopPayments.get(0);
            assertEquals("1234", stop.checkNumber);
            assertEquals("Wrong amount", stop.reason);
            // Only the first ten characters of the server's expiry are expected on screen. The
            // amount typed as 12.50 is shown as $12.50.
            assertTrue(app.describe().contains("Check 1234 for $12.50 is stopped until " + stop.expires.substring(0, 10)));
        } finally {
            server.stop();
        }
    }
}
