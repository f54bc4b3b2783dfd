/*
 * Reuses StepUpFailureTest.failThreeCodes with the LockoutUser rule. It checks that three wrong
 * emailed codes lead to the lockout screen, mark the member locked on the server and leave the
 * membership unlinked.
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

/** Three wrong emailed codes end the step-up as the server's rule says: here the member is locked out and signed off. */
@RunWith(RobolectricTestRunner.class)
public class StepUpLockoutTest {

    @Test
    public void lockedOut() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StepUpFailureTest.failThreeCodes(server, "LockoutUser");
            assertEquals(LockoutActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Your access is locked."));
            assertTrue(server.bank().member("alice").locked);
            assertFalse(server.bank().member("alice").memberships.contains("100200400"));
        } finally {
            server.stop();
        }
    }
}
