/*
 * Signs bob in with the one-time code and the agreement already settled, so the membership
 * selector appears. Ticking remember and picking the membership ending 0500 opens its accounts.
 * After a sign-off and a second sign-in in the same app, the selector is skipped and the same
 * accounts show.
 */
package com.cylavel.mfm.login;

import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.account_selector.AccountSelectorActivity;
import com.cylavel.mfm.accounts.AccountsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A member with two memberships picks one; the remembered choice skips the selector at the next sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberSelectionTest {
    @Test
    public void rememberedMembershipIsUsedNextTime() {
        StandInServer server = StandInServer.start(0);
        try {
            server.bank().member("bob").otpRequired = false;
            server.bank().member("bob").agreementAccepted = true;
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "bob", "River-2024");
            assertEquals(AccountSelectorActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Business Checking 200300500-S10"));

            // The remember box is ticked first, because picking a membership leaves the selector
            // at once.
            app.click("rememberThisAccount");
            app.click("****0500");
            assertEquals(AccountsActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Business Checking"));

            // The second sign-in relies on the remembered choice outliving this static sign-off;
            // settle lets the app reach login before signing in again.
            RootActivity.logoutUserSignOff();
            app.settle();
            StartPathTest.signIn(app, "bob", "River-2024");
            assertEquals(AccountsActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Business Checking"));
        } finally {
            server.stop();
        }
    }
}
