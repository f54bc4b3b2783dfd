/*
 * Drives a fresh install through activation against a local server and checks the intro tour that
 * follows. The first tour page loads in the intro web view and Next loads the second. Ending the
 * tour through StartPathTest.endIntro with "Done" lands on login and records the tour as seen.
 */
package com.cylavel.mfm.intro;

import android.webkit.WebView;

import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** After the first activation the intro tour shows its first page, then its second; its "Done" link leads to login and the tour counts as seen. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Test
    public void tourShowsOnceThenLogin() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = new AppHost().start();
            // Typing the host and the port that the server reports as the activation id is what
            // points the app at this server.
            app.type("loadIwsParamsIdText", "127.0.0.1:" + server.port());
            app.click("loadIwsParamsButton");
            assertEquals(IntroActivity.class, app.current().getClass());
            assertEquals("file:///android_asset/intro/intro1.html", shadowOf((WebView) app.find("IntroActivityWebView")).getLastLoadedUrl());

            app.click("Next");
            assertEquals("file:///android_asset/intro/intro2.html", shadowOf((WebView) app.find("IntroActivityWebView")).getLastLoadedUrl());
            StartPathTest.endIntro(app, "Done");
            assertEquals(LoginActivity.class, app.current().getClass());
            assertEquals("1", MfmApp.getInstitution().introShown);  // introVersion: not shown again
        } finally {
            server.stop();
        }
    }
}
