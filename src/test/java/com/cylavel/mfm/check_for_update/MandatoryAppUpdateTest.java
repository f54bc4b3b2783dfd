/*
 * Enables the update check and raises the minimum allowed app version to 2, so activation stops at
 * a blocking update screen. The test checks that the store button leaves that screen in place. It
 * also checks that back closes the app entirely, so no activity is left current.
 */
package com.cylavel.mfm.check_for_update;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bank's settings no longer allow this version: a blocking screen whose only ways are the store and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MandatoryAppUpdateTest {
    @Test
    public void oldVersionBlocked() {
        StandInServer server = StandInServer.start(0);
        try {
            // The update check must be on, or the minimum version is never compared.
            server.bank().iws.presets.get(0).tags.put("srvCheck_for_update", true);
            ((com.fasterxml.jackson.databind.node.ObjectNode) server.bank().iws.presets.get(0).tags.get("app_update"))
                    .put("min_allowed_app_version", 2);
            // Activation alone is enough to reach the block; sign-in never happens.
            AppHost app = StartPathTest.activate(new AppHost().start(), server);
            assertEquals(MandatoryAppUpdateActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Please update the app"));
            app.click("updateButton");   // opens the store (outside the app); the screen stays
            assertEquals(MandatoryAppUpdateActivity.class, app.current().getClass());
            app.back();   // ends the app: there is no way past this screen
            // A null current activity shows that leaving this screen ends the app instead of going
            // back to an earlier one.
            assertNull(app.current());
        } finally {
            server.stop();
        }
    }
}
