package com.cylavel.mfm.accounts;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.citux.datetimepicker.date.DatePickerDialog;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * New transfer UI (preset mfm_mw_api_3_enabled): a loan payment chosen from the server's options, a transfer to a
 * saved payee (another member), and a transfer set for tomorrow, which the server keeps without moving money.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTransferTest {
    private AppHost app;

    private void open(String from, String to) {
        app.openDrawer();
        app.click("Transfer");
        assertEquals(TransferActivity3.class, app.current().getClass());
        app.click("fromDropdown");
        app.click(from);
        app.click("toDropdown");
        app.click(to);
    }

    private void confirm() {
        app.click("submitButton");
        assertEquals(TransferConfirmActivity3.class, app.current().getClass());
        app.click("TransferConfirmActivityConfirmButton");
        assertEquals(TransferStatusActivity3.class, app.current().getClass());
    }

    private static BigDecimal balance(StandInServer server, String membership, int account) {
        return server.bank().membership(membership).accounts.get(account).balance.setScale(2);
    }

    @Test
    public void optionsPayeeAndScheduledDate() {
        StandInServer server = StandInServer.start(0);
        try {
            ((ObjectNode) server.bank().iws.presets.get(0).tags).put("mfm_mw_api_3_enabled", true);
            app = AccountListTest.signIn(server);

            open("Checking S:10", "Auto Loan L:50");
            assertTrue(app.describe().contains("Regular payment $325.00"));
            app.click("Regular payment $325.00");
            confirm();
            assertEquals(new BigDecimal("8095.00"), balance(server, "100200300", 2));

            BigDecimal bob = balance(server, "200300400", 0);
            open("Share Savings S:01", "Another member");
            app.click("recepientDropdown");
            app.click("Bob Tanaka ****0400");
            app.type("amountEditText", "15");
            confirm();
            assertEquals(bob.add(new BigDecimal("15")), balance(server, "200300400", 0));

            BigDecimal checking = balance(server, "100200300", 1);
            open("Share Savings S:01", "Checking S:10");
            app.type("amountEditText", "40");
            app.click("scheduledDatePicker");
            LocalDate tomorrow = LocalDate.now().plusDays(1);
            ((DatePickerDialog) app.current().getFragmentManager().findFragmentByTag("datePicker"))
                    .onDayOfMonthSelected(tomorrow.getYear(), tomorrow.getMonthOfYear() - 1, tomorrow.getDayOfMonth());
            app.click("OK");
            confirm();
            assertEquals(checking, balance(server, "100200300", 1));
            assertEquals(tomorrow.toString(), server.bank().accountsService.scheduled.get(0).date);
        } finally {
            server.stop();
        }
    }
}
