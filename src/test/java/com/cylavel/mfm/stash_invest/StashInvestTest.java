/*
 * Follows the Stash entry from the drawer: the demo screen loads the demo page and shows its
 * pager, and the invest button leads to the get-started screen. Both screens are checked through
 * the URL last loaded into the view with id webView.
 */
package com.cylavel.mfm.stash_invest;

import android.webkit.WebView;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stash: the demo pages from the settings, then the get-started page. */
@RunWith(RobolectricTestRunner.class)
public class StashInvestTest {
    private static String page(AppHost app) {
        // The URL comes from the WebView's Robolectric shadow; String.valueOf turns a missing URL
        // into "null", so the checks fail on content rather than with a NullPointerException.
        return String.valueOf(shadowOf((WebView) app.find("webView")).getLastLoadedUrl());
    }

    @Test
    public void demoThenGetStarted() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Invest with Stash");
            assertEquals(app.describe(), StashDemoActivity.class, app.current().getClass());
            assertTrue(page(app).contains("/pages/stash-demo-1"));
            // "Page 2" in the description shows the demo pager offers a second page.
            assertTrue(app.describe().contains("Page 2"));
            app.click("stashInvestButton");
            assertEquals(app.describe(), StashGetStartedActivity.class, app.current().getClass());
            // the partner app is not installed: the get-started (download) page
            assertTrue(page(app), page(app).contains("/pages/stash-get-started"));
        } finally {
            server.stop();
        }
    }
}
