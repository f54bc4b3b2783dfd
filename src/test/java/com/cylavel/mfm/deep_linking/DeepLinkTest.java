/*
 * Exercises deep links three ways: as an outside VIEW intent for a screen that needs a sign-in,
 * through the institution's rewrite script run directly with CurrencyFormatUtils.toJsonString, and
 * through DeepLinkTarget's parsing of a link's query. The intent path stops at the login screen
 * first and lands on the target only after signing in, so the pending link must survive the
 * sign-in. Script results are compared as strings: the rewritten link, or an empty string for a
 * screen the script does not rewrite.
 */
package com.cylavel.mfm.deep_linking;

import android.content.Intent;
import android.net.Uri;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.login.LoginActivity;
import com.cylavel.mfm.messages.MessagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import com.cylavel.common.lang.ParsedUrl;

import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * A link from outside to a screen that needs a sign-in waits for it; the server's rewrite script
 * turns "inbox" into the messages screen; an unknown screen is refused with a message;
 * how a link is parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @Test
    public void outsideLinkWaitsForLoginAndUnknownScreenIsRefused() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.activate(new AppHost().start(), server);
            app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ofxclmobile://go?screen=Messages")));
            // Before sign-in the link stops at the login screen; the signIn call below then opens
            // the messages screen without the link being sent again.
            assertEquals(app.describe(), LoginActivity.class, app.current().getClass());

            StartPathTest.signIn(app, "alice", "Harbour-2024");
            assertEquals(app.describe(), MessagesActivity.class, app.current().getClass());

            // the server's rewrite script (Rhino) sees the link and names the screen to open instead
            String script = AccountFormatUtils.getScript() + MfmApp.getInstitution().settings.deepLinkScript;
            // The model map gives the script the parsed link under "link" and an empty account
            // list under "accounts".
            assertEquals("go?screen=Messages", CurrencyFormatUtils.toJsonString(Map.of("link",
                    new LinkJsModel(new ParsedUrl("go?screen=inbox")), "accounts", List.of()), script));
            assertEquals("", CurrencyFormatUtils.toJsonString(Map.of("link",
                    new LinkJsModel(new ParsedUrl("go?screen=Accounts")), "accounts", List.of()), script));
            // Going back first leaves the messages screen, so the next assertion proves that the
            // rewritten inbox link opened it again.
            app.back();
            app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ofxclmobile://go?screen=inbox")));
            assertEquals(app.describe(), MessagesActivity.class, app.current().getClass());

            app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ofxclmobile://go?screen=NoSuchScreen")));
            // An unknown screen name ends on a dialog, not on a crash or a blank screen.
            assertEquals(app.describe(), DialogActivity.class, app.current().getClass());
            System.out.println(app.describe());

            // parsing: action, the screen's own parameters only, the alternative screen
            DeepLinkTarget target = DeepLinkTarget.create(new ParsedUrl(
                    "open?screen=Transactions&AccountId=01&foo=1&altScreen=Accounts&altMessage=Sorry"), true);
            assertEquals(DeepLinkAction.ACTION_OPEN, target.action);
            // Only AccountId reaches parameters, with its key lower-cased; foo is dropped, and the
            // alt keys are kept apart from the screen's parameters.
            assertEquals(Map.of("accountid", "01"), target.parameters);
            assertTrue(target.requiresLogin());
            // switchToAltScreen makes the altScreen value the current screen, and the altMessage
            // is kept for display.
            target.switchToAltScreen();
            assertEquals("Accounts", target.currentScreen());
            assertEquals("Sorry", target.altMessage);
            // A link with no screen parameter is rejected with IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> DeepLinkTarget.create(new ParsedUrl("go?page=x"), true));
        } finally {
            server.stop();
        }
    }
}
