/*
 * Walks the app's signed-out paths from a fresh start: activation with an empty id, the
 * server-provided login menu, a web page, the exit dialog, a refused link, the About screen and
 * switching to another preset. One AppHost and one server serve the whole test, so each step
 * begins on the screen the previous one left. The server's two presets make the switch possible.
 * The second preset has no menu, which brings out the app's built-in signed-out menu.
 */
package com.cylavel.mfm.drawer;

import android.webkit.WebView;

import com.cylavel.mfm.AboutActivity;
import com.cylavel.mfm.AidSetupActivity;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.login.LoginActivity;
import com.cylavel.mfm.web.WebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activation's empty-id message, the signed-out drawer from the server's menu, About with its preset picker, a web page, Exit. */
@RunWith(RobolectricTestRunner.class)
public class SignedOutDrawerTest {
    @Test
    public void signedOutDrawerOpensAboutLocationsAndExit() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = new AppHost().start();
            // An empty activation id must be refused with a message; back then returns to the
            // setup screen, where the real activation follows.
            app.type("loadIwsParamsIdText", "");
            app.click("loadIwsParamsButton");
            assertTrue(app.describe().contains("Please enter the activation ID"));
            app.back();
            assertEquals(AidSetupActivity.class, app.current().getClass());
            StartPathTest.activate(app, server);

            // the server's login menu: its groups and items in order, Sign In, About Us, Locations, Exit
            app.openDrawer();
            String drawer = app.describe();
            // Quoted labels in describe() are matched in sequence, so the menu must also keep the
            // server's order.
            assertTrue(drawer, drawer.matches("(?s).*\"Welcome\".*\"Sign In\".*\"More\".*\"About Us\".*\"Locations\".*\"Exit\".*"));

            app.click("Locations");
            assertEquals(WebPageActivity.class, app.current().getClass());
            WebView web = (WebView) app.find("webView");
            assertEquals("http://127.0.0.1:" + server.port() + "/web/locations.html", shadowOf(web).getLastLoadedUrl());
            app.back();

            app.openDrawer();
            app.click("Exit");
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Are you sure you want to exit?"));
            app.click("Cancel");
            // Cancel keeps the app running and returns to the login screen.
            assertEquals(LoginActivity.class, app.current().getClass());

            // a go?screen= link names a region by its normalised screen name; one without a screen is refused
            assertEquals(UiRegions.aboutRegion, UiRegion.getInternal("About"));
            // The DeepLinkManager from the injector is called on the UI thread; settle then lets
            // the refusal dialog appear before describe() reads it.
            app.current().runOnUiThread(() -> com.cylavel.common.android.Android.injector.getInstance(DeepLinkManager.class).handleUserLink("go?page=x"));
            app.settle();
            assertTrue(app.describe().contains("The link could not be opened."));
            app.click("OK");

            app.openDrawer();
            app.click("About Us");
            String about = app.describe();
            assertEquals(AboutActivity.class, app.current().getClass());
            assertTrue(about, about.contains("First Demo CU") && about.contains("555-0100") && about.contains("Version 1.0.0"));

            // the server answered two presets: the user picks the other one, and the app signs out to its login
            app.type("selectFiSpinner", "Second Demo Bank");
            app.click("selectFiButton");
            StartPathTest.endIntro(app, "Skip");  // the other institution's first start shows the tour too
            assertEquals(LoginActivity.class, app.current().getClass());
            assertEquals("Second Demo Bank", MfmApp.getInstitution().fiName);
            // its preset has no menu: the app's own signed-out menu
            app.openDrawer();
            // The lower-case labels "Sign in" and "About" tell the app's own menu apart from the
            // server menu checked earlier.
            assertTrue(app.describe().matches("(?s).*\"Sign in\".*\"Locations\".*\"About\".*"));
        } finally {
            server.stop();
        }
    }
}
