package com.cylavel.mfm.login;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.dialog.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Wrong one-time codes count down; the last allowed one locks the member, and the password alone no longer signs in. */
@RunWith(RobolectricTestRunner.class)
public class OtpLockoutTest {
    private static final String LOCKED = "Your sign-in is locked. Please call us to unlock it.";

    @Test
    public void thirdWrongCodeLocks() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "bob", "River-2024");
            app.click("Send code by email");
            String wrong = server.bank().lastCode("bob").equals("000000") ? "111111" : "000000";
            app.type("otpPinCodeField", wrong);
            app.click("submitButton");
            assertTrue(app.describe().contains("2 tries left."));
            app.type("otpPinCodeField", wrong);
            app.click("submitButton");
            assertTrue(app.describe().contains("1 try left."));
            app.type("otpPinCodeField", wrong);
            app.click("submitButton");
            assertTrue(app.describe(), app.describe().contains(LOCKED));
            assertTrue(server.bank().member("bob").locked);

            app.click("OK");
            StartPathTest.signIn(app, "bob", "River-2024");
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains(LOCKED));
        } finally {
            server.stop();
        }
    }
}
