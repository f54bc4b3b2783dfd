package com.cylavel.mfm.ui;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cylavel.mfm.AboutActivity;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tester installs the debugging package; the secret taps on the toolbar open the debug screen; its switches work. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {
    @Test
    public void tapPatternOpensDebugScreen() {
        PackageInfo enabling = new PackageInfo();
        enabling.packageName = "com.cylavel.ofxclmobile.enable_debugging";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(enabling);
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.activate(new AppHost().start(), server);
            View toolbar = app.find("toolbar");
            for (String tap : "t t dt dt t".split(" ")) {  // the debugSecret string
                tap(toolbar);
                if (tap.equals("dt")) {
                    tap(toolbar);
                }
                shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
            }
            app.settle();
            assertEquals(DebugActivity.class, app.current().getClass());
            String debug = app.describe();
            assertTrue(debug, debug.contains("\"LOGIN\"") && debug.contains("No errors so far"));

            app.click("webViewDeebugToggle");
            assertTrue(app.describe().contains("WebView.setWebContentsDebuggingEnabled(true)"));
            app.click("uiRegionCodeToggle");
            app.back();
            assertEquals(LoginActivity.class, app.current().getClass());
            app.openDrawer();
            app.click("About Us");
            assertEquals(AboutActivity.class, app.current().getClass());
            assertEquals(UiRegions.aboutRegion.name, ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }
}
