/*
 * Drives the older bill pay hub end to end for one membership, reading the server's Payments state
 * directly to check each outcome. pickDate and openBillPay are shared with the other bill pay
 * tests. The steps build on each other in order. A refused empty submit leaves the payment count
 * unchanged. The eBill payment then creates the payment that the History tab later shows and that
 * the cancel attempt targets.
 */
package com.cylavel.mfm.billpay;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.github.citux.datetimepicker.date.DatePickerDialog;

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
import static org.junit.Assert.assertTrue;

/**
 * Bill pay hub (older REST API): an empty payment is refused, Pay bill on an eBill fills the payment,
 * a weekend day cannot be picked, an eBill is paid (its statement balance ticked again after the minimum) for a
 * business day and shows in history; its cancel goes out as the code sends it (the OFX
 * cancel template is blanked, so it is not cancelled); another eBill is filed as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BillPayHubTest {
    /**
     * pickDate opens the field's date dialog, selects the day on the fragment tagged datePicker
     * and confirms with OK. The month is lowered by one because the dialog takes a zero-based
     * month: for example, April 2025 is passed as (2025, 3, day).
     */
    public static void pickDate(AppHost app, String field, LocalDate day) {
        app.click(field);
        ((DatePickerDialog) app.current().getFragmentManager().findFragmentByTag("datePicker"))
                .onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        app.click("OK");
    }

    /**
     * openBillPay returns the same host so a click can be chained on it.
     */
    static AppHost openBillPay(AppHost app) {
        app.openDrawer();
        app.click("Bill Pay");
        return app;
    }

    @Test
    public void payEbillThenCancelAndFileAnother() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = openBillPay(StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024"));
            BillPayService.Payments state = server.bank().membership("100200300").billPay;
            // This count is taken before the refused submit, so the check below proves that
            // nothing was sent.
            int payments = state.payments.size();
            assertEquals(BillpayTabsActivity2.class, app.current().getClass());

            app.click("submitPaymentButton");
            String form = app.describe();
            assertTrue(form, form.contains("Please select a payee.") && form.contains("Please select a date.")
                    && form.contains("Please enter a valid amount."));
            assertEquals(payments, state.payments.size());

            app.click("eBills");
            app.click("Pay bill");  // City Water's eBill fills the New tab
            assertTrue(app.describe(), app.describe().contains("#payeeDropdown \"Payee: City Water. ")
                    && app.describe().contains("#ebillsDropdown \"eBill: Due "));
            app.click("payeeDropdown");
            app.click("Harbour Electric");  // its unpaid eBill is preselected, statement balance
            assertTrue(app.describe(), app.describe().contains("#payeeDropdown \"Payee: Harbour Electric. "));
            assertTrue(app.describe(), app.describe().contains("#ebillsDropdown \"eBill: Due "));
            app.click("minimumPayment");
            app.click("statementBalance");  // the radio ticked last is paid, not the one it unticks
            // The date is always a Saturday, and the dialog must refuse it with its message.
            pickDate(app, "deliverDatePicker", LocalDate.now().plusDays(7).with(TemporalAdjusters.next(DayOfWeek.SATURDAY)));
            assertTrue(app.describe(), app.describe().contains("This day cannot be selected."));
            // This OK only dismisses the refusal; the date dialog stays open. That is why the next
            // day is set on the same fragment directly rather than through pickDate, which would
            // click the field again.
            app.click("OK");
            // The date is the first Wednesday after today plus three days. For example, from a
            // Monday, plus three is Thursday and the next Wednesday is six days later, nine days
            // out.
            LocalDate day = LocalDate.now().plusDays(3).with(TemporalAdjusters.next(DayOfWeek.WEDNESDAY));
            ((DatePickerDialog) app.current().getFragmentManager().findFragmentByTag("datePicker"))
                    .onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            app.click("OK");
            app.click("submitPaymentButton");
            assertEquals(BillpayPaymentConfirmActivity.class, app.current().getClass());
            // The confirm screen must show the amount of the statement balance, the radio ticked
            // last.
            assertTrue(app.describe().contains("$96.35"));
            app.click("confirmButton");
            assertEquals(BillpayPaymentStatusActivity.class, app.current().getClass());
            assertTrue(app.describe(), app.describe().contains("Will be processed on"));
            // The new payment is the last entry in the server's list.
            BillPayService.Payment paid = state.payments.get(state.payments.size() - 1);
            assertEquals("E-HEL-0424", paid.billId);
            assertEquals(day.toString(), paid.date);
            assertEquals("WILLPROCESSON", paid.status);
            // The server marks its first eBill as Paid.
            assertEquals("Paid", state.ebills.get(0).status);

            app.click("backToAccountsButton");
            assertEquals(AccountsActivity.class, app.current().getClass());
            openBillPay(app).click("Payees");
            app.click("Harbour Electric");  // the payee, not the History tab's payment to it
            assertEquals(app.describe(), ViewPayeeActivity.class, app.current().getClass());
            app.back();
            app.click("History");
            app.click("$96.35");
            assertEquals(BillpayPaymentDetailsActivity.class, app.current().getClass());
            assertTrue(app.describe().contains(paid.id));
            app.click("Cancel payment");
            app.click("OK");
            // The loop allows up to two more OK clicks before the failure message must show. It
            // stops as soon as the message is on screen, so no surplus click dismisses it.
            for (int i = 0; i < 2 && !app.describe().contains("The payment could not be deleted."); i++) {
                app.click("OK");
            }
            assertTrue(app.describe(), app.describe().contains("The payment could not be deleted."));
            // The server status is unchanged, which proves the cancel did not take effect.
            assertEquals("WILLPROCESSON", paid.status);
            app.click("OK");

            app.click("eBills");
            app.click("buttonFileBill");
            app.click("I paid it another way");
            // The filing dialog is confirmed with up to two OK clicks, stopping once the server
            // shows the second eBill as Filed.
            for (int i = 0; i < 2 && !"Filed".equals(state.ebills.get(1).status); i++) {
                app.click("OK");
            }
            assertEquals("Filed", state.ebills.get(1).status);
            assertEquals("PaidElsewhere", state.ebills.get(1).reason);
        } finally {
            server.stop();
        }
    }
}
