/*
 * Checks that the graph screen draws on its surface and that a tap opens a month's history. After
 * signing in through AccountListTest, the test shows the expense bars and then the balance line.
 * Each is checked through the graph class's last recorded bounds and a count of non-transparent
 * pixels in the surface's frame. The surface frame is also compared with a full screenshot, so the
 * bars must show in the screen's picture. Finally a tap on the line graph must list only the
 * seeded transactions of the month two months back.
 */
package com.cylavel.mfm.graph;

import android.graphics.Color;

import com.cylavel.mfm.accounts.AccountListTest;
import com.cylavel.mfm.accounts.AccountRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;
import host.HostSurfaceView;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Graphs: the income/expense bars (in the screen's picture too) and the balance line are drawn; a tap on a month opens that month's history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest {
    /**
     * Samples every second pixel in each direction, a quarter of the frame, and counts those with
     * any alpha; for a 400 by 300 frame that is 200 × 150 = 30000 samples.
     */
    private static int inkedPixels(AppHost app) {
        android.graphics.Bitmap frame = HostSurfaceView.frame((android.view.SurfaceView) app.find("FormGraphSurface"));
        int inked = 0;
        for (int x = 0; x < frame.getWidth(); x += 2) {
            for (int y = 0; y < frame.getHeight(); y += 2) {
                inked += Color.alpha(frame.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        return inked;
    }

    @Test
    public void barsAndLineAreDrawn() throws java.io.IOException {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = AccountListTest.signIn(server);
            app.openDrawer();
            app.click("Graphs");
            assertEquals(GraphActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Account: Share Savings"));

            app.click("FormExpense");
            // More than 100 inked samples means something was drawn, not just an empty surface.
            assertTrue(BarGraph.lastBounds != null && BarGraph.lastBounds.width > 0 && inkedPixels(app) > 100);
            // the screen's picture shows what the app drew on the surface: its coloured bars
            android.view.View surface = app.find("FormGraphSurface");
            android.graphics.Bitmap frame = HostSurfaceView.frame((android.view.SurfaceView) surface);
            java.io.File file = java.io.File.createTempFile("graph", ".png");
            app.screenshot(file.getPath());
            android.graphics.Bitmap shot = android.graphics.BitmapFactory.decodeFile(file.getPath());
            file.delete();
            // The surface's window position maps frame pixel (x, y) to (at[0] + x, at[1] + y) in
            // the screenshot.
            int[] at = new int[2];
            surface.getLocationInWindow(at);
            int bars = 0;
            for (int x = 0; x < frame.getWidth(); x += 2) {
                for (int y = 0; y < frame.getHeight(); y += 2) {
                    int pixel = frame.getPixel(x, y);
                    // Only opaque, non-grey pixels count, so grey, white and black pixels, which
                    // match in both pictures more easily, are left out.
                    boolean coloured = Color.alpha(pixel) == 255 && (Color.red(pixel) != Color.green(pixel) || Color.green(pixel) != Color.blue(pixel));
                    bars += coloured && shot.getPixel(at[0] + x, at[1] + y) == pixel ? 1 : 0;
                }
            }
            assertTrue(bars > 100);
            app.click("FormBalance");
            assertTrue(LineGraph.lastBounds != null && LineGraph.lastBounds.width > 0 && inkedPixels(app) > 100);

            app.click("ButtonGraph3Months");
            BaseGraph.Rect bounds = LineGraph.lastBounds;
            // The tap lands 30% across the three-month line graph and one pixel below its top
            // edge, inside the bounds; the test expects that spot to choose the month two months
            // back.
            app.tap("FormGraphSurface", bounds.x + bounds.width * 0.3f, bounds.y + 1);
            assertEquals(AccountRootActivity.class, app.current().getClass());
            // a tap two months back shows that month's transactions only (seed: days ago → amount)
            org.joda.time.LocalDate month = new org.joda.time.LocalDate().withDayOfMonth(1).minusMonths(2);
            String screen = app.describe();
            // Each seeded transaction must appear exactly when its date falls in [month, month +
            // 1). For example, the one 35 days ago shows only if that day is on or after the first
            // of the month two months back.
            int[] daysAgo = {63, 35, 33, 3};
            String[] amounts = {"$1.22", "$300.00", "$1.25", "$1.27"};
            for (int i = 0; i < daysAgo.length; i++) {
                org.joda.time.LocalDate date = new org.joda.time.LocalDate().minusDays(daysAgo[i]);
                assertEquals(amounts[i], !date.isBefore(month) && date.isBefore(month.plusMonths(1)), screen.contains(amounts[i]));
            }
        } finally {
            server.stop();
        }
    }
}
