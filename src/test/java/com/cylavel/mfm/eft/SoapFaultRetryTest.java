/*
 * Checks EftService's handling of SOAP session faults through a transfer confirmation. With the
 * server's session lifetime set to zero minutes, the retry after signing in again meets an expired
 * session once more. The fault message must then be shown, and no transfer may be recorded. After
 * edit and retry with a normal lifetime, the same form must go through and add exactly one
 * transfer, so the app must recover from the dead session it still holds.
 */
package com.cylavel.mfm.eft;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.EftSoapService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** EftService's SOAP fault rule: a lost or expired session is authenticated again and the call retried once; a Sender fault is reported. */
@RunWith(RobolectricTestRunner.class)
public class SoapFaultRetryTest {
    @Test
    public void expiredSessionRetriedOnceThenReported() {
        StandInServer server = StandInServer.start(0);
        try {
            EftSoapService.Eft eft = server.bank().memberships.stream().filter(m -> m.number.equals("100200300")).findFirst().get().eft;
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("External Transfers");
            app.click("fromDropdownField");
            app.click("River Bank Checking");
            app.click("toDropdownField");
            app.click("Share Savings");
            app.type("amountField", "30.00");
            ExternalTransferTest.pickNextBusinessDay(app, server);
            app.click("submitButton");
            app.click("termsAndConditionsField");
            // The transfer count is taken before confirming, so both outcomes can be measured
            // against it.
            int before = eft.transfers.size();

            // every session expires at once: the retry's new session expires too, so the fault is reported
            server.bank().eft.sessionMinutes = 0;
            app.click("confirmButton");
            assertEquals(EftTransferStatusActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("The session has expired."));
            // A reported fault must leave the server's transfer list unchanged.
            assertEquals(before, eft.transfers.size());
            app.click("editAndRetryButton");

            // the session the app holds is gone now: it signs in to the service again and the transfer goes through
            server.bank().eft.sessionMinutes = 20;
            // Edit and retry returns to the form, so submit, terms and confirm are repeated.
            app.click("submitButton");
            app.click("termsAndConditionsField");
            app.click("confirmButton");
            assertEquals(EftTransferStatusActivity.class, app.current().getClass());
            // Exactly one transfer is added, so the retry path must not store a duplicate.
            assertEquals(before + 1, eft.transfers.size());
        } finally {
            server.stop();
        }
    }
}
