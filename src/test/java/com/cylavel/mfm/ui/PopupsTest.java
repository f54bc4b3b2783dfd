package com.cylavel.mfm.ui;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.login.LoginActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The preset's sign-off notices (until "Don't show again") and its rating prompt (after two sign-ins). */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    @Test
    public void noticesAtSignOffAndRatingPromptAtSecondSignIn() {
        StandInServer server = StandInServer.start(0);
        try {
            ObjectNode tags = server.bank().iws.presets.get(0).tags;
            tags.put("srvLogout_popup", true).putArray("logout_popup").addObject().put("message", "Branch closed Monday");
            tags.put("srvRating_popup", true).putObject("rating_popup").put("show_once", true).put("days", 30)
                    .put("logins", 2).put("logoffs", 5).put("postpone_time", 7).put("message_title", "Enjoying the app?")
                    .put("message", "Rate us").put("ok", "Rate now").put("cancel", "No thanks").put("postpone", "Later");
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.waitFor(2000);
            assertTrue(server.bank().signedIn("alice") && !app.describe().contains("Enjoying the app?"));
            app.openDrawer();
            app.click("Sign off");
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Branch closed Monday"));
            app.click("checkbox_dont_show");
            app.click("OK");

            StartPathTest.signIn(app, "alice", "Harbour-2024");
            app.waitFor(2000);
            assertTrue(app.describe(), app.describe().contains("Enjoying the app?"));
            app.click("Later");
            app.openDrawer();
            app.click("Sign off");
            assertEquals(LoginActivity.class, app.current().getClass());
        } finally {
            server.stop();
        }
    }
}
