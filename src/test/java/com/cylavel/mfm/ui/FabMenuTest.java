/*
 * Adds a floating menu to the member's settings before sign-in: the ACCOUNTS feature gets one
 * ACCOUNTS screen whose single menu holds two regular items, each with an id, target, icon and
 * label. On the accounts screen, the floating action button must open the menu, and the "Write to
 * us" item must open MessagesActivity.
 */
package com.cylavel.mfm.ui;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.messages.MessagesActivity;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A floating menu in the member's settings for the accounts screen: the FAB opens it, an item opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class FabMenuTest {
    @Test
    public void speedDialFromSettingsOpensItsScreen() {
        StandInServer server = StandInServer.start(0);
        try {
            // get() throws if the bank's settings have no ACCOUNTS feature.
            ObjectNode accounts = server.bank().userSettings.features.stream()
                    .filter(f -> f.path("Id").asText().equals("ACCOUNTS")).findFirst().get();
            // putArray replaces any Screens array already there, so this screen and its menu are
            // the only ones in the feature.
            ArrayNode items = accounts.putArray("Screens").addObject().put("Id", "ACCOUNTS")
                    .putArray("FloatingMenus").addObject().put("Icon", "mask_transfers").putArray("Items");
            // Targets are written inside single quotes as 'go?screen=...', and that form is what
            // takes "Write to us" to the messages screen.
            items.addObject().put("Id", "fabTransfer").put("ItemType", "Regular").put("Target", "'go?screen=Transfer'")
                    .put("Icon", "mask_transfers").put("Label", "Move money");
            items.addObject().put("Id", "fabMessages").put("ItemType", "Regular").put("Target", "'go?screen=Messages'")
                    .put("Icon", "mask_messages").put("Label", "Write to us");
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            assertEquals(AccountsActivity.class, app.current().getClass());
            app.click("floatingActionButton");
            assertTrue(app.describe().contains("Move money"));
            app.click("Write to us");
            assertEquals(MessagesActivity.class, app.current().getClass());
        } finally {
            server.stop();
        }
    }
}
