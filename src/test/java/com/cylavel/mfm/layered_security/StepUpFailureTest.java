/*
 * Drives the membership-link step-up into three failed emailed codes. With the rule set to
 * LockFeature, the app lands on the feature-block screen, the member stays unlocked and the
 * membership stays unlinked. failThreeCodes is shared with StepUpLockoutTest, which passes a
 * different rule.
 */
package com.cylavel.mfm.layered_security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Three wrong emailed codes end the step-up as the server's rule says: here the feature is blocked. */
@RunWith(RobolectricTestRunner.class)
public class StepUpFailureTest {
    static AppHost failThreeCodes(StandInServer server, String onFailure) {
        AppHost app = StepUpTest.linkWithStepUp(server, onFailure);
        app.click("Email");
        assertEquals(OtpActivity.class, app.current().getClass());
        assertEquals("Email", StepUpTest.lastCode(server).channel);
        String code = StepUpTest.lastCode(server).code;
        for (int i = 0; i < 3; i++) {
            // The entry always differs from the code the server sent: 111111 when the sent code is
            // 000000, otherwise 000000.
            app.type("enterCodeField", code.equals("000000") ? "111111" : "000000");
            app.click("submitButton");
            // After each of the first two wrong entries a dialog needs OK before the next try. The
            // third ends the step-up, so there is no dialog to dismiss.
            if (i < 2) {
                app.click("OK");
            }
        }
        return app;
    }

    @Test
    public void featureBlocked() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = failThreeCodes(server, "LockFeature");
            assertEquals(FeatureBlockActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("This feature is blocked."));
            assertFalse(server.bank().member("alice").locked);
            assertFalse(server.bank().member("alice").memberships.contains("100200400"));
        } finally {
            server.stop();
        }
    }
}
