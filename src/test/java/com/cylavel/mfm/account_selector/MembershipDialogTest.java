/*
 * Robolectric test in which the second seeded member signs in with OTP off, the agreement
 * accepted, multi-step auth on and mfm_mw_api_3_enabled set in the first preset. After one
 * membership is picked, the menu's choose-membership item opens a dialog. Picking the other
 * membership there shows its accounts once the list is refreshed.
 */
package com.cylavel.mfm.account_selector;

import androidx.appcompat.widget.Toolbar;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.dialog.DialogActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;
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

/** With the v3 middleware the selector is a dialog; picking another membership switches the session and shows its accounts. */
@RunWith(RobolectricTestRunner.class)
public class MembershipDialogTest {
    @Test
    public void switchMembershipInDialog() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            // These three settings go on the server before activation, so sign-in needs no
            // one-time code or agreement step and ends at a membership choice.
            server.bank().member("bob").otpRequired = false;
            server.bank().member("bob").agreementAccepted = true;
            server.bank().auth.multiStepAuth = true;
            ((ObjectNode) server.bank().iws.presets.get(0).tags).put("mfm_mw_api_3_enabled", true);
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "bob", "River-2024");
            app.click("****0500");
            assertTrue(app.describe().contains("Business Checking"));

            // The balance changes on the server only, so $5,400.00 can appear only after a fresh
            // load following the switch.
            server.bank().membership("200300400").accounts.get(0).balance = new BigDecimal("5400.00");
            ((Toolbar) app.find("toolbar")).getMenu().performIdentifierAction(R.id.menuChooseMembership, 0);
            app.settle();
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Select an account"));
            app.click("Bob Tanaka");
            assertEquals(AccountsActivity.class, app.current().getClass());
            // the account list is the user's (multi-step sign-in) and loads again on refresh, now for the new membership
            app.refresh("accountListRefresh");
            String screen = app.describe();
            // The quotes make the amount match a whole text rather than part of a longer one.
            assertTrue(screen.contains("Share Savings") && screen.contains("\"$5,400.00\""));
            assertFalse(screen.contains("Business Checking"));
        } finally {
            server.stop();
        }
    }
}
