/*
 * Checks deposit capture through the Vertifi camera. Setting service_type to Vertifi in the first
 * preset's rdc tags makes both preview taps open VertifiCameraActivity. There, tap sends a touch
 * to the capture overlay and the picture is taken. The server then holds the deposit with three
 * images in a fixed order: black-and-white front and back, then a colour front. The
 * black-and-white images must be PNG and the colour one JPEG, judged by their leading bytes.
 */
package com.cylavel.mfm.rdc.vertifi;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.rdc.RdcStatusActivity;
import com.cylavel.mfm.rdc.RdcTabsActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import host.AppHost;
import stubserver.RdcService.Deposit;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * With Vertifi named for deposits, the Vertifi camera takes both sides: the user taps the preview, the camera focuses
 * there and takes the picture, and the check found in it goes to the server in black and white (front and back) and
 * in colour (front).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VertifiCameraTest {
    @Test
    public void vertifiCameraTakesBothSidesOfADeposit() {
        StandInServer server = StandInServer.start(0);
        try {
            ((ObjectNode) server.bank().iws.presets.get(0).tags.path("rdc")).put("service_type", "Vertifi");
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Deposit a Check");
            app.click("rdcAccountDropdown");
            app.click("Checking");
            app.type("FormMsgCheckAmt", "43.21");
            app.click("rdcFrontCheckPreview");
            assertEquals(VertifiCameraActivity.class, app.current().getClass());
            // After the tap, the camera returns to the form by itself with the front picture set.
            tap(app);
            assertEquals(RdcTabsActivity.class, app.current().getClass());
            app.click("rdcBackCheckPreview");
            assertEquals(VertifiCameraActivity.class, app.current().getClass());
            tap(app);
            app.click("FormRdcButton");
            app.click("confirm");
            assertEquals(RdcStatusActivity.class, app.current().getClass());

            Deposit deposit = server.bank().membership("100200300").deposits.get(0);
            assertEquals("Success", deposit.status);
            assertEquals(new BigDecimal("43.21"), deposit.amount);
            // The order is checked as well: both BW images come first, then the colour front.
            assertEquals(List.of("Front BW", "Back BW", "Front Color"),
                    deposit.images.stream().map(i -> i.type + " " + i.colorType).collect(Collectors.toList()));
            // A PNG file begins with one byte followed by the letters PNG, so bytes 1 to 3 are
            // read as ASCII.
            assertEquals("PNG", new String(Base64.getMimeDecoder().decode(deposit.images.get(0).base64), 1, 3, StandardCharsets.US_ASCII));
            // JPEG data starts with the bytes 0xFF 0xD8, so the second byte alone tells it apart
            // from the PNG images.
            assertEquals(0xd8, Base64.getMimeDecoder().decode(deposit.images.get(2).base64)[1] & 0xff);  // JPEG
        } finally {
            server.stop();
        }
    }

    /** The user taps the middle of the camera's preview. */
    private static void tap(AppHost app) {
        // The overlay is the preview's child that implements DocumentCaptureListener; if there are
        // several, the last one wins, and if there are none, the dispatch below throws.
        ViewGroup preview = (ViewGroup) app.find("preview");
        View overlay = null;
        for (int i = 0; i < preview.getChildCount(); i++) {
            if (preview.getChildAt(i) instanceof DocumentCaptureListener) {
                overlay = preview.getChildAt(i);
            }
        }
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, with no ACTION_DOWN before it and with down and event times
        // both set to now; the overlay acts on this lift alone.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 320, 240, 0));
        // settle lets focusing, capture and the return to the form finish before the caller checks
        // the screen.
        app.settle();
    }
}
