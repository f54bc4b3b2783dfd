/*
 * Robolectric test of the periodic settings check after activation. Optional settings published on
 * the server leave the user settings' lastUpdate alone over three runs. Mandatory ones are then
 * downloaded, and the app restarts at login with a toast.
 */
package com.cylavel.mfm;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.iws.IwsUpdateCheckTask;
import com.cylavel.mfm.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * The periodic settings check: an optional update waits for the next start, a mandatory one is downloaded, the app
 * restarts at login and says why.
 */
@RunWith(RobolectricTestRunner.class)
public class IwsUpdateTest {
    @Test
    public void mandatoryUpdateIsAppliedWithARestart() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.activate(new AppHost().start(), server);
            // This is the revision from the first download, and every later comparison is made
            // against it.
            String before = MfmApp.getUserSettings().lastUpdate;

            // an optional update waits for the next start; later checks send its revision
            server.bank().publishSettings(false);
            IwsUpdateCheckTask task = Android.injector.getInstance(IwsUpdateCheckTask.class);
            for (int run = 0; run < 3; run++) {
                // The same task instance runs on a fresh thread each time, and settle lets the
                // main-thread work it posts finish before the error is read.
                new Thread(task::execute).start();
                app.settle();
                assertNull(task.getError());
            }
            // It is unchanged after three checks, so the optional revision was never applied.
            assertEquals(before, MfmApp.getUserSettings().lastUpdate);

            server.bank().publishSettings(true);

            // what the five-minute schedule runs, on a thread of its own
            new Thread(() -> Android.injector.getInstance(IwsUpdateCheckTask.class).execute()).start();
            app.settle();

            assertEquals(Android.getString(com.cylavel.ofxclmobile.R.string.applicationWasRestartedBecauseOfMandatoryIwsUpdate),
                    ShadowToast.getTextOfLatestToast());
            // Landing on login rather than on activation shows that the activation survived the
            // update.
            assertEquals(LoginActivity.class, app.current().getClass());
            assertNotEquals(before, MfmApp.getUserSettings().lastUpdate);
            assertEquals(server.bank().iws.lastUpdate, MfmApp.getUserSettings().lastUpdate);
        } finally {
            server.stop();
        }
    }
}
