/*
 * Sets up a weekly external transfer and checks the form's end rules before submitting it. With
 * "On a specific date" chosen, the end date field must show the start date plus one month, moved
 * forward off a weekend; the test recomputes this with Calendar and the app's long date format.
 * With "After a number of transfers", a zero count is refused with a field error and three is
 * accepted. The server must then hold three weekly transfers sharing the first one's id as series
 * id, with repeatCount 3 and the same source.
 */
package com.cylavel.mfm.eft;

import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.ui.FloatingLabelTextInput;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import host.AppHost;
import stubserver.EftSoapService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A weekly external transfer ending after a number of transfers: the form's end rules, confirm, status, the server's series. */
@RunWith(RobolectricTestRunner.class)
public class RecurringTransferTest {
    @Test
    public void weeklyTransferEndingAfterThree() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("External Transfers");
            app.click("fromDropdownField");
            app.click("River Bank Checking");
            app.click("toDropdownField");
            app.click("Share Savings");
            app.type("amountField", "40.00");
            ExternalTransferTest.pickNextBusinessDay(app, server);
            app.click("frequencyField");
            app.click("Weekly");
            app.click("endRecurrenceField");
            app.click("On a specific date");
            // a weekly transfer ends by default a month after its start, moved off a weekend
            Calendar end = Calendar.getInstance();
            // The start date is parsed back from the field as shown. Calendar.add clamps to a
            // shorter month's last day, so a start on the 31st lands on the 30th of a 30-day month
            // before the weekend shift.
            end.setTime(DateFormats.longDateFormat.parse(text(app, "startDateField")));
            end.add(Calendar.MONTH, 1);
            while (end.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || end.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                end.add(Calendar.DAY_OF_MONTH, 1);
            }
            assertEquals(DateFormats.longDateFormat.format(end.getTime()), text(app, "endDateField"));

            app.click("endRecurrenceField");
            app.click("After a number of transfers");
            // "000" must count as zero, so the greater-than-zero rule is tested with leading
            // zeros.
            app.type("numberOfTransfersField", "000");
            app.click("submitButton");
            assertEquals("The number of transfers must be greater than zero.",
                    String.valueOf(((FloatingLabelTextInput) app.find("numberOfTransfersField")).getError()));
            app.type("numberOfTransfersField", "3");
            app.click("submitButton");
            assertEquals(EftTransferConfirmActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("After 3 transfers"));
            app.click("termsAndConditionsField");
            app.click("confirmButton");
            assertEquals(EftTransferStatusActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Your recurring transfer has been scheduled."));

            List<EftSoapService.Transfer> series = server.bank().memberships.stream().filter(m -> m.number.equals("100200300"))
                    .findFirst().get().eft.transfers.stream().filter(t -> "Weekly".equals(t.repeatType)).collect(Collectors.toList());
            // One weekly record is expected per transfer in the series, three in all.
            assertEquals(3, series.size());
            assertEquals(Integer.valueOf(3), series.get(0).repeatCount);
            assertTrue(series.stream().allMatch(t -> t.seriesId == series.get(0).id && t.fromId == 5001));
        } finally {
            server.stop();
        }
    }

    /**
     * Reads the text shown in a TextInputLayout field's inner EditText.
     */
    private static String text(AppHost app, String id) {
        return ((TextInputLayout) app.find(id)).getEditText().getText().toString();
    }
}
