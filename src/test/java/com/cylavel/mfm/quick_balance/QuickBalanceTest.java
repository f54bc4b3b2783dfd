/*
 * Drives the app against a StandInServer bank to check quick balance end to end. Every preset gets
 * the server flag, alice signs in, turns the Settings switch on, accepts the password warning,
 * ticks one account and signs off. From the login screen, the quick balance button must list only
 * the ticked account with its balance, and the server must record a sign-on. Changing alice's
 * password on the server then makes the stored one fail, which must show a dialog and clear both
 * quick balance fields of the institution.
 */
package com.cylavel.mfm.quick_balance;

import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Quick balance: switched on in Settings with one account ticked, then the login screen's button shows that
 * account's balance in the bottom sheet; a stored password the server no longer takes turns quick balance off.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickBalanceTest {
    @Test
    public void setUpInSettingsThenShowBalancesFromLogin() {
        StandInServer server = StandInServer.start(0);
        try {
            // The tag is put on every preset, so whichever preset the app ends up on offers quick
            // balance.
            server.bank().iws.presets.forEach(p -> p.tags.put("srvQuick_balance", "Y"));
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("drawerItemSettings");
            // The click goes to the settingsSwitchToggle found inside the quick balance row, not
            // to the row view itself.
            app.current().findViewById(R.id.settingsSwitchQuickBalance).findViewById(R.id.settingsSwitchToggle).performClick();
            app.settle();
            assertTrue(app.describe(), app.describe().contains("Quick Balance stores your password on this device."));
            app.click("OK");
            app.click("quick_balance_checkbox");
            // Signing off returns the app to the login screen, where the quick balance button is
            // clicked next.
            RootActivity.logoutUserSignOff();
            app.settle();

            app.click("loginQuickBalanceButton");
            assertEquals(app.describe(), QuickBalanceActivity.class, app.current().getClass());
            String sheet = app.describe();
            assertTrue(sheet, sheet.contains("Share Savings (100200300-S01)") && sheet.contains("$1,520.75"));
            assertFalse(sheet, sheet.contains("Checking"));
            // A non-null previousSignOn shows that the sheet came from a real sign-on with the
            // stored password.
            assertNotNull(server.bank().member("alice").previousSignOn);

            app.click("close");
            // Only the server side changes, so the password stored on the device is now refused.
            server.bank().member("alice").password = "Changed-2025";
            app.click("loginQuickBalanceButton");
            assertEquals(DialogActivity.class, app.current().getClass());
            FinancialInstitution institution = MfmApp.getInstitution();
            assertFalse(institution.quickBalanceEnabled);
            assertNull(institution.quickBalancePassword);
        } finally {
            server.stop();
        }
    }
}
