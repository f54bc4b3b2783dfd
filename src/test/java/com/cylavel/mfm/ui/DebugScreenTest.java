/*
 * With the debugging package installed, a fixed pattern of single and double taps on the toolbar
 * opens DebugActivity. The test checks the JS Errors page, then turns on WebView content debugging
 * and the UI region toggle in Settings. It goes back to login and opens About Us, where the latest
 * toast must be the about region's name.
 */
package com.cylavel.mfm.ui;

import com.cylavel.mfm.AboutActivity;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tester installs the debugging package; the secret taps on the toolbar open the debug screen; its switches work. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {
    @Test
    public void tapPatternOpensDebugScreen() {
        // The package is installed before the app starts, so it is present from launch.
        AppHost.installPackage("com.cylavel.ofxclmobile.enable_debugging");
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.activate(new AppHost().start(), server);
            for (String tap : "t t dt dt t".split(" ")) {  // the debugSecret string
                // "t" sends a single tap and "dt" a double tap; the five taps must come in this
                // order.
                app.tap("toolbar", tap.equals("dt"));
            }
            assertEquals(DebugActivity.class, app.current().getClass());
            String debug = app.describe();
            assertTrue(debug, debug.contains("\"LOGIN\""));
            app.click("JS Errors");
            assertTrue(app.describe(), app.describe().contains("No errors so far"));
            app.click("Settings");

            app.click("webViewDeebugToggle");
            assertTrue(app.describe().contains("WebView.setWebContentsDebuggingEnabled(true)"));
            // With region codes on, opening a screen toasts its region name, which the About Us
            // check below reads.
            app.click("uiRegionCodeToggle");
            // Back leaves the debug screen for the login screen, since no one is signed in.
            app.back();
            assertEquals(LoginActivity.class, app.current().getClass());
            app.openDrawer();
            app.click("About Us");
            assertEquals(AboutActivity.class, app.current().getClass());
            assertEquals(UiRegions.aboutRegion.name, ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
