/*
 * Robolectric test that signs a seeded member in and then drives the main looper's clock with
 * touchAfterMinutes. Two touches 9 minutes apart keep both the accounts screen and the server
 * session, while a touch after 11 minutes finds both ended.
 */
package com.cylavel.mfm;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The preset's autoLogout is 10 minutes: touches 9 minutes apart keep the session; one after 11 idle minutes signs out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {
    @Test
    public void inactivitySignsOut() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            assertEquals(AccountsActivity.class, app.current().getClass());
            touchAfterMinutes(app, 9);
            touchAfterMinutes(app, 9);  // each touch starts the idle time anew
            assertEquals(AccountsActivity.class, app.current().getClass());
            assertTrue(server.bank().signedIn("alice"));
            // Eleven idle minutes exceed the 10-minute limit, so the timeout fires during the
            // wait, before the touch.
            touchAfterMinutes(app, 11);
            assertEquals(LoginActivity.class, app.current().getClass());
            assertFalse(server.bank().signedIn("alice"));
        } finally {
            server.stop();
        }
    }

    private static void touchAfterMinutes(AppHost app, int minutes) {
        // idleFor moves the looper's clock forward and runs every task that falls due in that
        // span, which gives a posted timeout its chance to fire.
        shadowOf(Looper.getMainLooper()).idleFor(minutes, TimeUnit.MINUTES);
        // The touch is stamped with the advanced uptime, so the app sees it after the idle
        // minutes; the up event follows 10 ms after the down.
        long now = SystemClock.uptimeMillis();
        app.current().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        app.current().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        app.settle();
    }
}
