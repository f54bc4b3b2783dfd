/*
 * Follows bob's full sign-in with a one-time code. Choosing text message sends the only code at
 * once. A wrong entry is rejected and counted on the server, and the right one resets the count
 * and leads to the agreement. Accepting is stored on the server, and picking the membership ending
 * 0500 opens its accounts.
 */
package com.cylavel.mfm.login;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.app_agreement.AppAgreementActivity;
import com.cylavel.mfm.account_selector.AccountSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.Bank;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** bob signs in with a one-time code: channel, a wrong code (error, counted), the sent code, the agreement, a membership. */
@RunWith(RobolectricTestRunner.class)
public class OtpSignInTest {
    @Test
    public void oneTimeCodeThenAgreementAndMembership() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "bob", "River-2024");
            assertEquals(SelectOtpChannelCategoryActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Send code by email"));

            app.click("Send code by text message");   // one address for text messages: sent at once
            // Index 0 is the first code recorded, which is the one just sent, since the server was
            // started for this test alone.
            Bank.SentCode sent = server.bank().sentCodes.get(0);
            assertEquals("Sms", sent.channel);
            assertEquals(OtpPinEntryActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Enter the code we sent to ****0142."));

            // A value sure to differ from the sent code, so exactly one failure is counted.
            app.type("otpPinCodeField", sent.code.equals("000000") ? "111111" : "000000");
            app.click("submitButton");
            assertEquals(OtpPinEntryActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("The code is not correct. 2 tries left."));
            assertEquals(1, server.bank().member("bob").failedCodes);

            app.type("otpPinCodeField", sent.code);
            app.click("submitButton");
            // A correct code resets failedCodes to 0 instead of leaving the earlier failure
            // counted.
            assertEquals(0, server.bank().member("bob").failedCodes);
            assertEquals(AppAgreementActivity.class, app.current().getClass());

            app.click("agreementActivityAcceptButton");
            assertTrue(server.bank().member("bob").agreementAccepted);
            assertEquals(AccountSelectorActivity.class, app.current().getClass());
            // The membership is chosen by its masked ending, the way the selector shows it.
            app.click("****0500");
            assertEquals(AccountsActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Business Checking"));
        } finally {
            server.stop();
        }
    }
}
