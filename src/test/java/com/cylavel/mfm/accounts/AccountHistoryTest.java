/*
 * Robolectric test that signs the first seeded member in while the server keeps 45 days of
 * history. It opens Checking and loads one more page. It then searches, opens and closes the
 * date-range dialog, and finally reads the details tab of Visa Platinum.
 */
package com.cylavel.mfm.accounts;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.ui.DateRangeHelper;
import com.cylavel.ofxclmobile.R;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Account history: balances, load more stopped at the oldest date the bank keeps (then the history-limit warning),
 * search, the date-range picker, and the details tab of a credit line.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHistoryTest {
    @Test
    public void historyLoadMoreSearchAndCreditLineDetails() {
        StandInServer server = StandInServer.start(0);
        try {
            server.bank().accountsService.historyDays = 45;
            AppHost app = AccountListTest.signIn(server);
            app.click("Checking");
            assertEquals(AccountRootActivity.class, app.current().getClass());
            String screen = app.describe();
            assertTrue(screen.contains("\"Available\"") && screen.contains("\"$787.87\"") && screen.contains("\"$842.10\""));
            assertFalse(screen.contains("-$76.18"));  // 40 days ago: before the first window

            RecyclerView list = (RecyclerView) app.find("recyclerView");
            // RecyclerView binds only the rows near the visible area, so scrolling to the last row
            // brings the load-more button into the view tree before it is clicked.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.settle();
            app.click("loadMoreButtonContent");
            // Scrolling again after the load lets the end of the longer list, and any new button
            // there, be bound before describe reads it.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.settle();
            screen = app.describe();
            // 60 days back is clamped to the 45 the bank keeps: nothing more to load, the limit is told
            assertFalse(screen.contains("loadMoreButtonContent"));
            assertTrue(screen.contains("Only the last 3 months of history are shown."));
            LocalDate today = LocalDate.now();
            // The picker now spans from 45 days back to today, the clamped range, in the same
            // format the screen uses.
            assertEquals(DateRangeHelper.formatDateRange(today.minusDays(45), today),
                    ((TextView) app.current().findViewById(R.id.calendarPicker)).getText().toString());

            app.click("search");
            app.type("search_src_text", "76.18");
            app.enter("search_src_text");  // the keyboard's search key
            screen = app.describe();
            // Searching for 76.18 leaves only that transaction, and describe serves as the failure
            // message.
            assertTrue(screen, screen.contains("-$76.18") && !screen.contains("-$54.23") && !screen.contains("PAYROLL"));

            app.click("calendarPicker");
            assertEquals(DialogActivity.class, app.current().getClass());
            // Pressing OK with the range unchanged returns to the history screen.
            app.click("OK");
            assertEquals(AccountRootActivity.class, app.current().getClass());

            // Two backs leave the history screen and reach the account list.
            app.back();
            app.back();
            app.click("Visa Platinum");
            app.click("Details");
            screen = app.describe();
            // describe prints each view as its id followed by its quoted text, and this match
            // relies on that form.
            assertTrue(screen, screen.contains("#accountDetailsLastStatementBalanceField \"$572.90\""));
        } finally {
            server.stop();
        }
    }
}
