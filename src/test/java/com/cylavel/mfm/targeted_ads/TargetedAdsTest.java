/*
 * After sign-in, the accounts screen must load its ad banner from the server, with campaign
 * AUTO-LOAN for screen ACCOUNTS in the query; the URL is read from the banner WebView's shadow.
 */
package com.cylavel.mfm.targeted_ads;

import android.webkit.WebView;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Targeted ads: the campaign of the ad config XML for the accounts screen is shown in that screen's content. */
@RunWith(RobolectricTestRunner.class)
public class TargetedAdsTest {
    @Test
    public void accountsScreenShowsItsCampaign() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            // The half-second wait gives the ad config time to load before the banner's URL is
            // read.
            app.waitFor(500);
            WebView banner = (WebView) app.find("adBannerWebView");
            String url = shadowOf(banner).getLastLoadedUrl();
            // startsWith lets further query parameters follow; the text is joined directly onto
            // baseUrl(), so that value must end with a slash.
            assertTrue(url, url.startsWith(server.baseUrl() + "ads/banner?campaign=AUTO-LOAN&screen=ACCOUNTS"));
        } finally {
            server.stop();
        }
    }
}
