/*
 * Checks that screen visits are queued as analytics events and uploaded to the server. A signed-in
 * member opens the messages screen from the drawer. The server's recorded events must then include
 * a Screen event for alice with MESSAGES as its screen attribute.
 */
package com.cylavel.mfm.analytics;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertTrue;

/** Analytics: screens are queued and a burst trigger (the messages screen) uploads the queue to the server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    @Test
    public void triggerScreenUploadsQueue() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("drawerItemMessages");
            // The one-second wait lets the upload reach the server before its recorded events are
            // read.
            app.waitFor(1000);
            // the messages screen is a burst trigger of the settings: the queue, with it, is uploaded at once
            assertTrue(server.bank().analyticsEvents.stream().anyMatch(e -> "alice".equals(e.username)
                    && "Screen".equals(e.type) && "MESSAGES".equals(e.attributes.path("Screen").asText())));
        } finally {
            server.stop();
        }
    }
}
