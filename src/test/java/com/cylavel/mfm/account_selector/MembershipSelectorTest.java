package com.cylavel.mfm.account_selector;

import androidx.appcompat.widget.Toolbar;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountListTest;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.login.LoginActivity;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Membership selector from the accounts menu, for a member who has two memberships (alice is given bob's
 * workshop membership here): the screen (legacy UI) or the dialog (new UI) switches the accounts shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipSelectorTest {
    /** Signs alice in, gives her a second membership, signs her in again (her last membership is remembered). */
    static AppHost signInWithTwoMemberships(StandInServer server) {
        AppHost app = AccountListTest.signIn(server);
        server.bank().member("alice").memberships.add("200300500");
        server.bank().membership("200300500").holders.add("alice");
        app.back();
        app.click("OK");
        AccountListTest.waitFor(app, "passwordField");
        assertEquals(LoginActivity.class, app.current().getClass());
        StartPathTest.signIn(app, "alice", "Harbour-2024");
        AccountListTest.waitFor(app, "toolbar");
        assertEquals(AccountsActivity.class, app.current().getClass());
        assertTrue(app.describe().contains("\"Checking\""));
        Toolbar toolbar = (Toolbar) app.find("toolbar");
        assertTrue(toolbar.getMenu().findItem(R.id.menuChooseMembership).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menuChooseMembership, 0);
        app.settle();
        return app;
    }

    @Test
    public void screenSwitchesMembership() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = signInWithTwoMemberships(server);
            assertEquals(AccountSelectorActivity.class, app.current().getClass());
            String screen = app.describe();
            assertTrue(screen.contains("****0300") && screen.contains("****0500"));

            app.click("****0500");
            assertEquals(AccountsActivity.class, app.current().getClass());
            screen = app.describe();
            assertTrue(screen.contains("Business Checking") && !screen.contains("Visa Platinum"));
        } finally {
            server.stop();
        }
    }
}
