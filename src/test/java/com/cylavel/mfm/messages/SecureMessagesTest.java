package com.cylavel.mfm.messages;

import androidx.appcompat.widget.Toolbar;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.OfxBanking;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Secure messages over OFX mail: synced list, a new message from the list's menu, read, reply (empty subject or text refused), delete. */
@RunWith(RobolectricTestRunner.class)
public class SecureMessagesTest {
    /** Runs a toolbar action of the current screen, as a tap on it would. */
    public static void menu(AppHost app, int id) {
        ((Toolbar) app.current().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // Settling lets the screen the action opens, or the dialog it shows, become current before
        // the caller inspects it.
        app.settle();
    }

    @Test
    public void readReplyAndDelete() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("drawerItemMessages");
            assertEquals(app.describe(), MessagesActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Your new debit card"));

            app.click("New message");
            assertEquals(app.describe(), MessageReplyActivity.class, app.current().getClass());
            app.type("subjectText", "Card limit");
            app.type("messageText", "Please raise my card limit.");
            menu(app, R.id.actionCompose);
            assertTrue(app.describe(), app.describe().contains("Your message was sent."));
            // The newest message is last in the member's list, so the size-minus-one index finds
            // the one just sent.
            OfxBanking.Mail added = server.bank().member("alice").mail.messages.get(server.bank().member("alice").mail.messages.size() - 1);
            assertEquals("Card limit", added.subject);
            app.click("OK");
            assertEquals(app.describe(), MessagesActivity.class, app.current().getClass());

            app.click("Holiday hours");
            assertEquals(MessageViewActivity.class, app.current().getClass());
            menu(app, R.id.actionReply);
            assertEquals(MessageReplyActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Re: Holiday hours"));
            // A single space keeps the field non-empty, so the refusal shows that a blank subject
            // counts as missing.
            app.type("subjectText", " ");
            menu(app, R.id.actionCompose);
            assertTrue(app.describe().contains("Please enter a subject."));
            app.click("OK");
            app.type("subjectText", "Re: Holiday hours");
            menu(app, R.id.actionCompose);
            // With the subject restored, the message body was never typed on this reply, which
            // gives the second refusal.
            assertTrue(app.describe().contains("Please enter a message."));
            app.click("OK");
            app.type("messageText", "Are you open on Boxing Day?");
            menu(app, R.id.actionCompose);
            assertTrue(app.describe(), app.describe().contains("Your message was sent."));
            OfxBanking.Mail sent = server.bank().member("alice").mail.messages.get(server.bank().member("alice").mail.messages.size() - 1);
            assertEquals("Re: Holiday hours", sent.subject);
            assertEquals("Are you open on Boxing Day?", sent.to);
            app.click("OK");

            assertEquals(MessageViewActivity.class, app.current().getClass());
            menu(app, R.id.actionDelete);
            assertTrue(app.describe().contains("Delete this message?"));
            app.click("OK");
            assertEquals(MessagesActivity.class, app.current().getClass());
            // The quotes require a view whose whole text is the deleted subject, so the reply
            // titled "Re: Holiday hours" does not match.
            assertFalse(app.describe(), app.describe().contains("\"Holiday hours\""));
        } finally {
            server.stop();
        }
    }
}
