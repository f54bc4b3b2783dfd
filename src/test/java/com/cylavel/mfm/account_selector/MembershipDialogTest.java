package com.cylavel.mfm.account_selector;

import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.dialog.DialogActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Membership selector as the new UI's dialog (preset mfm_mw_api_3_enabled): picking the other membership switches. */
@RunWith(RobolectricTestRunner.class)
public class MembershipDialogTest {
    @Test
    public void dialogSwitchesMembership() {
        StandInServer server = StandInServer.start(0);
        try {
            ((ObjectNode) server.bank().iws.presets.get(0).tags).put("mfm_mw_api_3_enabled", true);
            AppHost app = MembershipSelectorTest.signInWithTwoMemberships(server);
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("****0500"));

            app.click("****0500");
            assertEquals(AccountsActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Business Checking"));
        } finally {
            server.stop();
        }
    }
}
