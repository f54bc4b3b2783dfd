/*
 * Robolectric test in which the second seeded member signs in with OTP off and the agreement
 * accepted, then picks the membership ending 0500. Without multi-step auth or the v3 flag, choose
 * membership opens AccountSelectorActivity, and picking the membership ending 0400 shows its
 * accounts.
 */
package com.cylavel.mfm.account_selector;

import androidx.appcompat.widget.Toolbar;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The accounts menu's "choose membership" opens the selector screen; picking another membership shows its accounts. */
@RunWith(RobolectricTestRunner.class)
public class MembershipScreenTest {
    @Test
    public void switchMembershipFromAccounts() {
        StandInServer server = StandInServer.start(0);
        try {
            server.bank().member("bob").otpRequired = false;
            server.bank().member("bob").agreementAccepted = true;
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "bob", "River-2024");
            app.click("****0500");
            assertTrue(app.describe().contains("Business Checking"));

            // Only the server changes, so the new amount proves the accounts were loaded again for
            // the chosen membership.
            server.bank().membership("200300400").accounts.get(0).balance = new BigDecimal("5400.00");
            ((Toolbar) app.find("toolbar")).getMenu().performIdentifierAction(R.id.menuChooseMembership, 0);
            app.settle();
            assertEquals(AccountSelectorActivity.class, app.current().getClass());
            app.click("****0400");
            // No refresh is needed here, unlike the dialog path, because choosing from the screen
            // reloads the list itself.
            assertEquals(AccountsActivity.class, app.current().getClass());
            String screen = app.describe();
            assertTrue(screen.contains("Share Savings") && screen.contains("\"$5,400.00\""));
            // Business Checking belongs to the first membership, so its absence shows the switch
            // took place.
            assertFalse(screen.contains("Business Checking"));
        } finally {
            server.stop();
        }
    }
}
