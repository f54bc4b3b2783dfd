package com.cylavel.mfm.claims_center;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The claims center from the drawer lists the member's cases; a case opens with its details. */
@RunWith(RobolectricTestRunner.class)
public class ClaimsListTest {
    @Test
    public void casesAreListedAndViewed() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Claims Center");
            assertEquals(ClaimsCenterActivity.class, app.current().getClass());
            app.click("2024-999 · PROCESSED");
            assertEquals(ViewClaimActivity.class, app.current().getClass());
            String claim = app.describe();
            assertTrue(claim, claim.contains("#caseId \"2024-999\"") && claim.contains("#caseStatus \"PROCESSED\""));
            assertTrue(claim, claim.contains("STREAMING SERVICE") && claim.contains("Alice Moreau"));
        } finally {
            server.stop();
        }
    }
}
