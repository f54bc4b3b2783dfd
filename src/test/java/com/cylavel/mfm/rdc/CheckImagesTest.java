/*
 * Checks that TIFF check images held by the server are decoded and shown. The test puts a deposit
 * with a front and a back TIFF straight into membership 100200300 and turns on
 * IsPrintChecksEnabled in the RDC feature settings. It then signs in and opens the deposit from
 * the history by its amount. Both image views must hold bitmaps 300 pixels wide, the width the
 * tiff helper wrote, and the share button must be enabled. NATIVE graphics mode makes Robolectric
 * decode real bitmaps.
 */
package com.cylavel.mfm.rdc;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.util.Base64;

import host.AppHost;
import stubserver.RdcService.Deposit;
import stubserver.RdcService.Image;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A deposit whose check images the bank keeps as TIFF: its detail shows both sides, decoded, and offers to share them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckImagesTest {
    @Test
    public void tiffCheckImagesShowInTheDepositDetail() {
        StandInServer server = StandInServer.start(0);
        try {
            Deposit deposit = new Deposit();
            deposit.itemId = "RDC4001";
            deposit.accountId = "100200300-S10";
            deposit.amount = new BigDecimal("75.00");
            deposit.status = "Success";
            // The scan time is the current instant in its ISO-8601 text form.
            deposit.scanned = Instant.now().toString();
            for (String side : new String[]{"Front", "Back"}) {
                Image image = new Image();
                image.type = side;
                image.colorType = "BW";
                // The MIME encoder breaks the base64 into 76-character lines, so the app must
                // accept line breaks inside it.
                image.base64 = Base64.getMimeEncoder().encodeToString(tiff(300, 120));
                deposit.images.add(image);
            }
            server.bank().membership("100200300").deposits.add(deposit);
            // get() throws if no feature has Id RDC; with() returns the RdcSettings object and
            // creates it when it is missing.
            server.bank().userSettings.features.stream().filter(f -> f.path("Id").asText().equals("RDC")).findFirst().get()
                    .with("RdcSettings").put("IsPrintChecksEnabled", true);

            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Deposit a Check");
            app.click("History");
            // The history row is found by its amount text, so only one $75.00 row may be listed.
            app.click("$75.00");
            assertEquals(RdcHistoryViewActivity.class, app.current().getClass());
            for (String side : new String[]{"checkFront", "checkBack"}) {
                // A width of 300 shows the TIFF decoded at its full size.
                assertEquals(300, ((BitmapDrawable) ((ImageView) app.find(side)).getDrawable()).getBitmap().getWidth());
            }
            assertTrue(app.find("shareCheckImagesButton").isEnabled());
        } finally {
            server.stop();
        }
    }

    /** A grey TIFF as the bank's imaging system writes it: Intel byte order, one uncompressed strip. */
    private static byte[] tiff(int width, int height) {
        // Each row holds a tag, a field type and a value; type 3 is a 16-bit SHORT and type 4 a
        // 32-bit LONG. The strip offset 8 + 2 + 12 * 8 + 4 = 110 points just past the header, the
        // 2-byte entry count, eight 12-byte entries and the 4-byte next-directory offset, which is
        // where the pixels begin. The byte count is width * height at one byte per pixel.
        int[][] tags = {{256, 3, width}, {257, 3, height}, {258, 3, 8}, {259, 3, 1}, {262, 3, 1},
                {273, 4, 8 + 2 + 12 * 8 + 4}, {278, 3, height}, {279, 4, width * height}};
        // For 300 x 120 this is 110 + 36000 = 36110 bytes. The size uses tags.length, but the
        // strip offset above counts exactly eight entries, so adding a tag means changing both.
        ByteBuffer tiff = ByteBuffer.allocate(8 + 2 + 12 * tags.length + 4 + width * height).order(ByteOrder.LITTLE_ENDIAN);
        // "II" marks little-endian order, 42 is the TIFF magic number, and the first directory
        // starts at offset 8, right after this header.
        tiff.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8).putShort((short) tags.length);
        for (int[] tag : tags) {
            tiff.putShort((short) tag[0]).putShort((short) tag[1]).putInt(1);
            // A SHORT value belongs in the first two bytes of the 4-byte value field; masking with
            // 0xffff and writing little-endian puts it there and leaves the other two bytes zero.
            tiff.putInt(tag[1] == 3 ? tag[2] & 0xffff : tag[2]);
        }
        // A next-directory offset of zero ends the chain, so the file holds a single image.
        tiff.putInt(0);
        while (tiff.hasRemaining()) {
            // Filling by position mod 200 gives every pixel a value from 0 to 199; the first
            // pixel, at position 110, gets 110.
            tiff.put((byte) (tiff.position() % 200));
        }
        return tiff.array();
    }
}
