/*
 * Robolectric test that activates against a port where nothing listens and checks the failure
 * screen, then starts the server on that same port and retries through activation to the login
 * screen.
 */
package com.cylavel.mfm;

import com.cylavel.mfm.iws.FailedToObtainInitialIwsSettingsActivity;
import com.cylavel.mfm.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;

/** The first settings download fails while the server is down; Retry goes back to activation and works. */
@RunWith(RobolectricTestRunner.class)
public class FailedSettingsDownloadTest {
    @Test
    public void serverDownShowsFailureAndRetryRecovers() throws IOException {
        int port;
        // Binding port 0 gets a free port from the system, and closing the socket at once leaves
        // it free but unanswered, so the first download fails.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AppHost app = new AppHost().start();
        app.type("loadIwsParamsIdText", "127.0.0.1:" + port);
        app.click("loadIwsParamsButton");
        assertEquals(FailedToObtainInitialIwsSettingsActivity.class, app.current().getClass());

        // This is the port that was typed before, so the address the app kept now answers.
        StandInServer server = StandInServer.start(port);
        try {
            app.click("retryButton");
            assertEquals(AidSetupActivity.class, app.current().getClass());
            StartPathTest.activate(app, server);
            assertEquals(LoginActivity.class, app.current().getClass());
        } finally {
            server.stop();
        }
    }
}
