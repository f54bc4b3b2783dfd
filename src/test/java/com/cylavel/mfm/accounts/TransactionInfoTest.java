/*
 * Walks a signed-in member through a paid check's transaction screen and then a card debit's. The
 * check's front image opens the image viewer. Sharing yields a chooser whose first initial intent
 * opens the print screen. After more rows are loaded, a search finds the grocery debit, and its
 * Dispute button opens the claim wizard. Every step runs against one StandInServer, which is
 * always stopped in the finally block.
 */
package com.cylavel.mfm.accounts;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.mfm.PrintCheckImagesActivity;
import com.cylavel.mfm.claims_center.draft_wizard.SelectClaimReasonActivity;
import com.cylavel.mfm.ui.ViewImagesActivity;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transaction info: a paid check with its images (zoom, share with print), and a card debit's Dispute button. */
@RunWith(RobolectricTestRunner.class)
public class TransactionInfoTest {
    @Test
    public void checkImagesAndDispute() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = AccountListTest.signIn(server);
            app.click("Checking");
            app.click("CHECK");
            assertEquals(TransactionInfoActivity.class, app.current().getClass());
            String screen = app.describe();
            // The description must hold the check number, the quoted amount and the id of the
            // back-image view, so both sides of the check are on screen.
            assertTrue(screen.contains("CHECK #1043") && screen.contains("\"-$950.00\"") && screen.contains("#checkBack"));

            app.click("checkFront");
            assertEquals(ViewImagesActivity.class, app.current().getClass());
            app.back();

            app.find("shareCheckImagesButton").performClick();
            Intent chooser = null;
            // The chooser starts asynchronously, so the loop polls up to 500 times with a 10 ms
            // sleep, about five seconds in all. Each round idles the main looper so posted work
            // can run before the next started activity is peeked.
            for (int i = 0; i < 500 && chooser == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                Thread.sleep(10);
            }
            assertNotNull(chooser);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            // The print screen's intent is the first of the chooser's initial intents; the cast
            // assumes that entry is an Intent.
            Intent print = (Intent) initial[0];
            assertEquals(PrintCheckImagesActivity.class.getName(), print.getComponent().getClassName());
            app.settle();
            // The test starts the print intent itself from the current activity, as picking Print
            // in the chooser would.
            app.current().startActivity(print);
            app.settle();
            assertEquals(PrintCheckImagesActivity.class, app.current().getClass());
            // Two back presses leave the print screen and the transaction screen, back to the
            // account's transaction list.
            app.back();
            app.back();
            RecyclerView list = (RecyclerView) app.find("recyclerView");
            // Scrolling to the last item makes the list bind the load-more row, so its button can
            // be clicked.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.settle();
            app.click("loadMoreButtonContent");

            MenuItem search = ((Toolbar) app.find("toolbar")).getMenu().findItem(R.id.search);
            // The search view only exists once the toolbar item is expanded, and settle lets it
            // lay out before the query is set.
            search.expandActionView();
            app.settle();
            ((SearchView) search.getActionView()).setQuery("76.18", true);
            app.settle();
            app.click("POS DEBIT HARBOUR GROCERY");
            assertEquals(TransactionInfoActivity.class, app.current().getClass());
            app.click("dispute_transaction");
            assertEquals(SelectClaimReasonActivity.class, app.current().getClass());
        } finally {
            server.stop();
        }
    }
}
