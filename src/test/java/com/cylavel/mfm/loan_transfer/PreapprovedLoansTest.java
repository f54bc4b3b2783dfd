/*
 * Adds a PREAPPROVED_LOANS feature entry to the server's user settings before sign-in. The entry
 * lists alice, gives a web app URL on this server and a post-login target that opens the
 * notification dialog with a URL-encoded message. After sign-in the decoded message must show.
 * Ticking the opt-out box and choosing View offers must load the offers page and leave alice
 * unsubscribed with source MainMenu.
 */
package com.cylavel.mfm.loan_transfer;

import com.cylavel.mfm.StartPathTest;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.MobileLendingService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member the server has a pre-approved loan for is told after sign-in; "Don't show again" unsubscribes on the server, View offers opens the offers web app. */
@RunWith(RobolectricTestRunner.class)
public class PreapprovedLoansTest {
    @Test
    public void offerAfterSignInThenOptOut() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            // The feature has to be added before signIn, because the post-login target is acted on
            // right after sign-in.
            server.bank().userSettings.features.add((com.fasterxml.jackson.databind.node.ObjectNode) new com.fasterxml.jackson.databind.ObjectMapper().readTree(
                    "{\"Id\":\"PREAPPROVED_LOANS\",\"IsEligible\":true,\"members\":[\"alice\"],"
                    + "\"WebAppSettings\":{\"Url\":\"" + server.baseUrl() + "web/loan_offers.html\"},"
                    + "\"PostLoginTarget\":\"open?screen=PREAPPROVED_LOANS_NOTIFICATION_DIALOG&message=An%20auto%20loan%20of%20up%20to%20%2420%2C000%20is%20ready.\"}"));
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            // The message arrives percent-encoded: %20 gives a space, %24 the dollar sign and %2C
            // the comma, producing the text checked here.
            assertTrue(app.describe().contains("An auto loan of up to $20,000 is ready."));
            app.click("checkbox_dont_show");
            app.click("View offers");
            assertEquals(server.baseUrl() + "web/loan_offers.html", shadowOf((WebView) app.find("webView")).getLastLoadedUrl());
            MobileLendingService.Subscription subscription = server.bank().member("alice").lendingSubscription;
            assertFalse(subscription.subscribed);
            assertEquals("MainMenu", subscription.source);
        } finally {
            server.stop();
        }
    }
}
