package com.cylavel.mfm.credit_score;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.messages.SecureMessagesTest;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Credit score: the score with its tabs, opt-out to the opt-in screen, opt-in back to the score. */
@RunWith(RobolectricTestRunner.class)
public class CreditScoreTest {
    @Test
    public void scoreOptOutAndOptIn() {
        StandInServer server = StandInServer.start(0);
        // The finally block stops the server even when an assertion fails.
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("drawerItemCreditScore");
            // The describe() text is passed as the assertion message, so a failure prints the
            // whole screen.
            assertEquals(app.describe(), CreditScoreTabsActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("\"742\""));
            assertTrue(app.describe().contains("What affects your score"));
            app.click("What affects your score");
            app.click("Payment history");
            assertTrue(app.describe(), app.describe().contains("of your bills on time."));

            SecureMessagesTest.menu(app, R.id.actionOptOut);
            app.click("Turn off credit score");
            assertEquals(app.describe(), CreditScoreOptInActivity.class, app.current().getClass());
            // Opting out must both land on the opt-in screen and clear the server's optedIn flag.
            assertFalse(server.bank().member("alice").creditScore.optedIn);

            app.click("confirmCheckbox");
            app.click("authorizeButton");
            assertEquals(app.describe(), CreditScoreTabsActivity.class, app.current().getClass());
            assertTrue(server.bank().member("alice").creditScore.optedIn);
        } finally {
            server.stop();
        }
    }
}
