package com.cylavel.mfm.p2p;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import host.AppHost;
import stubserver.P2pService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * P2P auto-claim and the pending poll: alice picks her Visa for automatic deposits from the Activity tab's banner
 * (Settings); a payment bob sent meanwhile is found by the poll (its first run at once, as at session start) and
 * counted on the drawer's Send Money badge.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingPollTest {
    @Test
    public void autoClaimAndPoll() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Send Money");
            P2pService.Payment sent = new P2pService.Payment();
            sent.id = "PP77";
            sent.amount = new BigDecimal("7.00");
            sent.sender = "bob";
            sent.senderCard = "bob-c1";
            sent.recipientToken = "alice@example.com";
            sent.recipient = "alice";
            // Locking the bank object keeps this add from interleaving with any other code that
            // locks it while reading the payment list.
            synchronized (server.bank()) {
                server.bank().p2p.payments.add(sent);
            }
            app.click("Activity");
            app.click("Page 2");  // the banner after the unclaimed payment
            app.click("autoClaimMessageWrapper");
            assertEquals(SettingsActivity.class, app.current().getClass());
            app.click("settingsSwitchToggle");
            app.click("Visa •••• 4821");
            assertTrue(app.describe(), app.describe().contains("#cardCompoundButton [on]"));
            assertEquals("alice-c1", server.bank().member("alice").p2p.autoDeliveryCard);
            app.back();
            app.back();

            app.current().runOnUiThread(() -> Android.injector.getInstance(PaymentPoller.class).startAutoRefresh());
            app.waitFor(3000);
            app.openDrawer();
            // The badge counts 2: the payment added above plus the unclaimed one already shown on
            // the Activity tab.
            assertTrue(app.describe(), app.describe().contains("#drawerItemBadge \"2\""));
        } finally {
            server.stop();
        }
    }
}
