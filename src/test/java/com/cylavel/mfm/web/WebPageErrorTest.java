package com.cylavel.mfm.web;

import android.webkit.WebView;

import com.cylavel.mfm.StartPathTest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.ServerSocket;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web app (its parameters sent as header and body) whose server is down shows the error page; once it is up, Retry loads it. */
@RunWith(RobolectricTestRunner.class)
public class WebPageErrorTest {
    @Test
    public void retryLoadsPageAfterFailure() throws IOException {
        int webPort;
        // Port 0 lets the OS pick any free port. Closing the socket at once leaves the port
        // unbound, so the first load fails, and the same number can be bound later for the page
        // server.
        try (ServerSocket free = new ServerSocket(0)) {
            webPort = free.getLocalPort();
        }
        String url = "http://127.0.0.1:" + webPort + "/web/locations.html";
        StandInServer server = StandInServer.start(0);
        // Stays null until the page server starts, so the finally block stops it only if it was
        // started.
        StandInServer web = null;
        try {
            ObjectNode tags = server.bank().iws.presets.get(0).tags;
            tags.set("web_apps", new ObjectMapper().readTree("{\"App\": [{\"name\": \"Branch Finder\"}, {\"url\": \"" + url + "\"}, {\"https_only\": false},"
                    + " {\"Param\": {\"name\": \"X-Member\", \"value\": \"'guest'\", \"placement\": \"HEADER\"}},"
                    + " {\"Param\": {\"name\": \"fi\", \"value\": \"'1001'\", \"placement\": \"BODY\"}}]}"));
            ((ArrayNode) tags.get("LOGINMENUSTRUCTURE").get(1).get("GROUP")).add(new ObjectMapper().readTree(
                    "{\"WEB\": {\"MENUTEXT\": \"Branch Finder\", \"URL\": \"" + url + "\"}}"));
            AppHost app = StartPathTest.activate(new AppHost().start(), server);
            app.openDrawer();
            app.click("Branch Finder");
            assertEquals(WebPageActivity.class, app.current().getClass());
            // Nothing listens on webPort yet, so opening the entry must land on WebPageActivity
            // showing the load error.
            assertTrue(app.describe().contains("The page could not be loaded"));

            // The page server starts only after the failure has been seen, so the retry is the
            // first request that can reach it.
            web = StandInServer.start(webPort);
            app.click("tryAgainButton");
            // The page HTML reaches the WebView through loadDataWithBaseURL, which the shadow
            // records. Its base URL and text show that the retry fetched from the now running
            // server.
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) app.find("webView")).getLastLoadDataWithBaseURL();
            assertEquals(url, page.baseUrl);
            assertTrue(page.data.contains("Branches and ATMs"));
            // After a successful retry the error wrapper must no longer be in the described view
            // tree.
            assertFalse(app.describe().contains("errorWrapper"));
        } finally {
            // Runs even when an assertion fails, so neither port stays bound for later tests.
            server.stop();
            if (web != null) {
                web.stop();
            }
        }
    }
}
