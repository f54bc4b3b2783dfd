/*
 * Signs alice in and opens the link screen's help from the toolbar menu, then closes it. It then
 * asks to link a member number alice does not hold and checks the refusal text and that the server
 * added nothing.
 */
package com.cylavel.mfm.link_membership;

import androidx.appcompat.widget.Toolbar;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.how_it_works.HowItWorksActivity;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The link screen's help (HowItWorks.txt of the bank's assets), then a membership alice does not hold: refused. */
@RunWith(RobolectricTestRunner.class)
public class LinkMembershipTest {
    @Test
    public void helpThenRefusedLink() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Link a Membership");
            // the toolbar's "How it works" item (an icon the launcher's view list does not show), tapped
            Toolbar toolbar = app.current().findViewById(R.id.toolbar);
            // The help item is taken as the menu's first item, so a change in menu order makes
            // this title check fail before the tap.
            assertEquals("How it works", toolbar.getMenu().getItem(0).getTitle().toString());
            // performIdentifierAction runs the item as a tap would. settle is called before the
            // new activity is read.
            toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
            app.settle();
            assertEquals(HowItWorksActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("What linking does"));
            app.click("closeButton");
            assertEquals(LinkMembershipActivity.class, app.current().getClass());

            // The server does not list this number for alice, so the link is refused and no
            // membership is added.
            app.type("memberNumberField", "200300400");
            app.type("memberNicknameField", "Bob's");
            app.click("addMembershipButton");
            assertEquals(LinkMembershipStatusActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("This membership is not held by you."));
            assertFalse(server.bank().member("alice").memberships.contains("200300400"));
        } finally {
            server.stop();
        }
    }
}
