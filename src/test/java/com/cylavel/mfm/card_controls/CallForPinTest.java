/*
 * Checks that Change PIN offers a phone call when a PIN phone number is set. The number is written
 * into the card_controls settings before sign-in. With telephony turned on, the dialog must show
 * that number. Clicking Call must print output naming the tel: URI while the manage-card screen
 * stays current.
 */
package com.cylavel.mfm.card_controls;

import android.content.pm.PackageManager;

import com.cylavel.mfm.StartPathTest;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manage a card: with a PIN phone in the settings, "Change PIN" offers a call to customer service instead. */
@RunWith(RobolectricTestRunner.class)
public class CallForPinTest {
    @Test
    public void changePinCallsCustomerService() {
        StandInServer server = StandInServer.start(0);
        // The original System.out is kept so it can be restored both after the click and in the
        // finally block, even if the click throws.
        PrintStream out = System.out;
        try {
            ((ObjectNode) server.bank().iws.presets.get(0).tags.path("card_controls")).put("change_pin_phone", "555-0100");
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Card Controls");
            app.click("Visa Debit");
            // Telephony is turned on after the manage-card screen opens; without it the call would
            // not be offered.
            shadowOf(app.current().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
            app.click("Change PIN");
            assertTrue(app.describe().contains("To change your PIN, call 555-0100. Call now?"));
            ByteArrayOutputStream seen = new ByteArrayOutputStream();
            // Output printed during the Call click is captured, and the test checks it for the
            // outside-the-app note and the tel: URI.
            System.setOut(new PrintStream(seen, true));
            app.click("Call");
            System.setOut(out);
            // The manage-card screen must still be current after the call.
            assertEquals(ManageCardActivity.class, app.current().getClass());
            assertTrue(seen.toString().contains("outside the app") && seen.toString().contains("tel:555-0100"));
        } finally {
            System.setOut(out);
            server.stop();
        }
    }
}
