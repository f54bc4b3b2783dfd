package com.cylavel.mfm.billpay;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import host.AppHost;
import stubserver.BillPayService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Payees over OFX: an incomplete payee is refused by the app, a payee already on the list by the
 * server (status 10501); a new payee is added, edited and deleted; a payee with scheduled payments is not
 * deleted, with the server's reason. A payment without an eBill goes
 * out as the OFX payment add the code sends (its template is blanked): a cancelled payment retried
 * fails and nothing is scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class BillPayPayeesTest {
    private static void fillPayee(AppHost app, String name, String payAcct) {
        app.type("formName", name);
        app.type("formAddr1", "1 Main Street");
        app.type("formCity", "Port Demo");
        app.type("formState", "DC");
        app.type("formPostalCode", "10001");
        app.type("formPhone", "5550199");
        app.type("formPayAcct", payAcct);
        app.click("payeeSubmit");
    }

    @Test
    public void addEditDeletePayeeAndPlainPayment() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = BillPayHubTest.openBillPay(
                    StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024"));
            BillPayService.Payments state = server.bank().membership("100200300").billPay;
            int payments = state.payments.size();

            app.click("History");
            app.click("$120.00");  // the cancelled payment to Dr. Mira Lee
            app.click("Edit and retry");
            assertEquals(BillpayTabsActivity2.class, app.current().getClass());
            assertTrue(app.describe(), app.describe().contains("Dr. Mira Lee") && app.describe().contains("120.00"));
            BillPayHubTest.pickDate(app, "deliverDatePicker", LocalDate.now().plusDays(3).with(TemporalAdjusters.next(DayOfWeek.WEDNESDAY)));
            app.click("submitPaymentButton");
            assertEquals(app.describe(), BillpayPaymentConfirmActivity.class, app.current().getClass());
            app.click("confirmButton");
            assertEquals(app.describe(), BillpayPaymentStatusActivity.class, app.current().getClass());
            assertTrue(app.describe(), app.describe().contains("Failed"));
            assertEquals(payments, state.payments.size());
            app.back();

            app.click("floatingActionButton");
            assertEquals(AddPayeeActivity.class, app.current().getClass());
            app.click("payeeSubmit");
            assertTrue(app.describe().contains("This field is required."));
            fillPayee(app, "City Water", "W-20931");
            assertTrue(app.describe(), app.describe().contains("The payee is not valid."));
            app.click("OK");
            fillPayee(app, "Gym Club", "GYM-1");
            BillPayService.Payee added = state.payees.get(state.payees.size() - 1);
            assertEquals("Gym Club", added.name);
            assertEquals("DC", added.state);

            app.back();  // the payee list shows the new payee after the next sync
            BillPayHubTest.openBillPay(app).click("Payees");
            app.click("Gym Club");
            assertEquals(app.describe(), ViewPayeeActivity.class, app.current().getClass());
            app.click("actionEditPayee");
            assertEquals(EditPayeeActivity.class, app.current().getClass());
            app.type("formPhone", "555-0177");
            app.type("formState", "West Virginia");  // not Virginia, whose name it ends with
            app.click("payeeSubmit");
            assertEquals("555-0177", added.phone);
            assertEquals("WV", added.state);

            assertEquals(app.describe(), ViewPayeeActivity.class, app.current().getClass());
            app.click("More options");
            app.click("Delete payee");
            app.click("OK");
            assertTrue(added.deleted);
            assertFalse(app.current() instanceof ViewPayeeActivity);

            app.click("Payees");
            app.click("City Water");  // its scheduled payment keeps it: the server's reason is shown
            app.click("More options");
            app.click("Delete payee");
            app.click("OK");
            assertTrue(app.describe(), app.describe().contains("This payee has scheduled payments; cancel them first."));
        } finally {
            server.stop();
        }
    }
}
