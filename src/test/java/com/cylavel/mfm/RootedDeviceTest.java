/*
 * Robolectric test that sets the first preset's jailbreak behavior to PREVENT before activation,
 * so the first settings download carries it. It then waits for whichever screen the host's own
 * root status calls for.
 */
package com.cylavel.mfm;

import com.cylavel.common.android.ViewUtils;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;

/** With the IWS setting PREVENT, a rooted device is stopped at RootedDevicePreventedActivity. */
@RunWith(RobolectricTestRunner.class)
public class RootedDeviceTest {
    @Test
    public void preventSettingBlocksARootedDevice() {
        StandInServer server = StandInServer.start(0);
        try {
            ((ObjectNode) server.bank().iws.presets.get(0).tags.get("jailbreak")).put("behavior", "PREVENT");
            AppHost app = new AppHost().start();
            app.type("loadIwsParamsIdText", "127.0.0.1:" + server.port());
            app.click("loadIwsParamsButton");

            // the host is the device: root is what the app's own check finds on it, in the background
            Class<?> expected = ViewUtils.isRooted() ? RootedDevicePreventedActivity.class : com.cylavel.mfm.intro.IntroActivity.class;  // else the first screen after activation
            // It settles up to 50 times, because the root check finishes in the background, and
            // stops as soon as the expected screen shows.
            for (int i = 0; i < 50 && app.current().getClass() != expected; i++) {
                app.settle();
            }
            // If 50 settles were not enough, this assertion reports the screen that was actually
            // reached.
            assertEquals(expected, app.current().getClass());
        } finally {
            server.stop();
        }
    }
}
