/*
 * Signs bob in with the one-time code turned off, so the first screen is the app agreement, and
 * declines it. It checks the warning, the return to login and that the server still records the
 * agreement as not accepted.
 */
package com.cylavel.mfm.login;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.app_agreement.AppAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Declining the app agreement tells the server, warns and returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AgreementDeclineTest {
    @Test
    public void declineWarnsAndReturnsToLogin() {
        StandInServer server = StandInServer.start(0);
        try {
            // Without this, bob's sign-in stops at the code channel screen, as OtpSignInTest
            // shows, before the agreement appears.
            server.bank().member("bob").otpRequired = false;
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "bob", "River-2024");
            assertEquals(AppAgreementActivity.class, app.current().getClass());

            app.click("agreementActivityDeclineButton");
            assertTrue(app.describe().contains("You must accept the agreement to use the app."));
            app.click("returnToLogin");
            assertEquals(LoginActivity.class, app.current().getClass());
            assertFalse(server.bank().member("bob").agreementAccepted);
        } finally {
            server.stop();
        }
    }
}
