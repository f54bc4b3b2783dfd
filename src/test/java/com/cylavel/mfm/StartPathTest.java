/*
 * Robolectric tests of the start path, plus the helpers that other tests build on. activate types
 * the server's address on the activation screen and clears the intro tour or the root warning, and
 * signIn fills the login form. They run in that order, and each asserts the screen it starts from.
 * The test here checks what the first download stores and how the version gate filters preset
 * tags.
 */
package com.cylavel.mfm;

import android.app.Activity;

import com.cylavel.mfm.database.DatabaseManager;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.intro.IntroActivity;
import com.cylavel.mfm.iws.IwsVersionGate;
import com.cylavel.mfm.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's start: splash, activation, first settings download, login screen; what it keeps. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * Each test gets a fresh server, started before it and stopped after it.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Activates against the stand-in server and continues past the rooted-device warning if the host has su. */
    public static AppHost activate(AppHost app, StandInServer server) {
        // Precondition: a fresh app still on the activation screen, so a second call after
        // activation fails here.
        assertEquals(AidSetupActivity.class, app.current().getClass());
        app.type("loadIwsParamsIdText", "127.0.0.1:" + server.port());
        app.click("loadIwsParamsButton");
        // Without the tour, the login screen may come with the root warning over it.
        if (app.current() instanceof IntroActivity) {
            endIntro(app, "Skip");  // the tour shows once, after the first activation
        } else {
            continuePastRootWarning(app);
        }
        return app;
    }

    /** Taps the intro tour's link that ends it ("Skip" or "Done"). */
    public static void endIntro(AppHost app, String link) {
        app.click(link);
        continuePastRootWarning(app);  // a host with su: the root warning comes with the login screen
    }

    private static void continuePastRootWarning(AppHost app) {
        // Both checks are needed, so that any other dialog is left open for the caller to see.
        if (app.current() instanceof DialogActivity && app.describe().contains("rooted")) {
            app.click("Continue");
        }
    }

    /** Signs a seeded member in from the login screen (after {@link #activate}). */
    public static AppHost signIn(AppHost app, String username, String password) {
        // Precondition: the app is on the login screen; the caller checks where the tap on
        // signin_button landed.
        assertEquals(LoginActivity.class, app.current().getClass());
        app.type("loginField", username);
        app.type("passwordField", password);
        app.click("signin_button");
        return app;
    }

    @Test
    public void firstStartDownloadsSettingsAndShowsLogin() {
        AppHost app = activate(new AppHost().start(), server);

        Activity screen = app.current();
        assertEquals(LoginActivity.class, screen.getClass());
        // the preset the server sent is the institution now
        assertEquals("First Demo CU", MfmApp.getInstitution().fiName);
        // the activation id and the client id are kept for the next start
        Map<String, String> stored = DatabaseManager.SingletonHolder.INSTANCE.getProperties();
        // The stored activation id is exactly the address typed on the activation screen.
        assertEquals("127.0.0.1:" + server.port(), stored.get("ACTIVATIONID"));
        assertNotNull(stored.get("CLIENTUID"));

        // the version gate the settings pass through: tags for this version stay, renamed; newer ones go
        XmlNode preset = XmlNode.parse3("<PRESET><A-1.0plus>a</A-1.0plus><B-Android-9.0plus>b</B-Android-9.0plus>"
                + "<C-1.0.x>c</C-1.0.x><D>d</D></PRESET>");

        // The filter edits the parsed tree in place, and the lookups below read that same object.
        IwsVersionGate.LoggerHolder.logger.applyVersionFilter(preset);

        // A-1.0plus is kept under the name A, and D, which has no version suffix, is kept as it
        // is.
        assertNotNull(XmlNode.findChildNamed(preset, "A"));
        assertNotNull(XmlNode.findChildNamed(preset, "D"));
        // B-Android-9.0plus is gone under both names, the renamed one and the original.
        assertTrue(XmlNode.findChildNamed(preset, "B") == null && XmlNode.findChildNamed(preset, "B-Android-9.0plus") == null);
        assertFalse("a segment without plus rejects the tag", preset.toXmlString().contains("<C"));
    }
}
