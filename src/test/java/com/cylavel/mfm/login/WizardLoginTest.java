package com.cylavel.mfm.login;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.configurable_fields.AuthWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** With the wizard login preset, Sign in runs the server's Login wizard (username, then password) and lands on accounts. */
@RunWith(RobolectricTestRunner.class)
public class WizardLoginTest {
    @Test
    public void loginWizardSignsIn() {
        StandInServer server = StandInServer.start(0);
        try {
            server.bank().iws.presets.forEach(p -> p.tags.put("mfm_mw_api_3_ofm_login_wizard", "Y"));
            AppHost app = StartPathTest.activate(new AppHost().start(), server);
            // The phone-state permission dialog may or may not appear, so it is dismissed only
            // when present, before the screen class is checked.
            if (app.describe().contains("The app needs access to your phone state.")) {
                app.click("OK");
            }
            assertEquals(OfmWizardLoginActivity.class, app.current().getClass());

            app.click("signin_button");
            assertEquals(AuthWizardActivity.class, app.current().getClass());
            app.type("configurableFields_value", "alice");
            app.click("submitButton");
            // The second step's password field has its own id, distinct from the value field used
            // for the username.
            app.type("configurableFields_passwordField", "Harbour-2024");
            app.click("submitButton");

            assertEquals(AccountsActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Visa Platinum"));
            assertNotNull(server.bank().member("alice").lastSignOn);
        } finally {
            server.stop();
        }
    }
}
