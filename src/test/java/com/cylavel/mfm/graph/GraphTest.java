package com.cylavel.mfm.graph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cylavel.mfm.accounts.AccountListTest;
import com.cylavel.mfm.accounts.AccountRootActivity;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Graphs: the income/expense bars and the balance line are drawn; a tap on a month opens that month's history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GraphTest.DrawableSurfaceView.class)
public class GraphTest {
    /** A surface that gives a canvas, as a phone's does once shown (Robolectric's gives none). */
    @Implements(SurfaceView.class)
    public static class DrawableSurfaceView extends ShadowSurfaceView {
        static Bitmap frame;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                frame = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
                return new Canvas(frame);
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private static int inkedPixels() {
        int inked = 0;
        for (int x = 0; x < DrawableSurfaceView.frame.getWidth(); x += 2) {
            for (int y = 0; y < DrawableSurfaceView.frame.getHeight(); y += 2) {
                inked += Color.alpha(DrawableSurfaceView.frame.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        return inked;
    }

    @Test
    public void barsAndLineAreDrawn() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = AccountListTest.signIn(server);
            app.openDrawer();
            app.click("Graphs");
            assertEquals(GraphActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Account: Share Savings"));

            app.click("FormExpense");
            assertTrue(BarGraph.lastBounds != null && BarGraph.lastBounds.width > 0 && inkedPixels() > 100);
            app.click("FormBalance");
            assertTrue(LineGraph.lastBounds != null && LineGraph.lastBounds.width > 0 && inkedPixels() > 100);

            app.click("ButtonGraph3Months");
            BaseGraph.Rect bounds = LineGraph.lastBounds;
            app.current().findViewById(R.id.FormGraphSurface).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.x + bounds.width * 0.3f, bounds.y + 1, 0));
            app.settle();
            assertEquals(AccountRootActivity.class, app.current().getClass());
            // a tap two months back shows that month's transactions only (seed: days ago → amount)
            org.joda.time.LocalDate month = new org.joda.time.LocalDate().withDayOfMonth(1).minusMonths(2);
            String screen = app.describe();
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
