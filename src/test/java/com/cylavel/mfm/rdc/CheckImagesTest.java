package com.cylavel.mfm.rdc;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteOrder;
import java.time.Instant;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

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
    public void tiffCheckImagesShowInTheDepositDetail() throws IOException {
        StandInServer server = StandInServer.start(0);
        try {
            Deposit deposit = new Deposit();
            deposit.itemId = "RDC4001";
            deposit.accountId = "100200300-S10";
            deposit.amount = new BigDecimal("75.00");
            deposit.status = "Success";
            deposit.scanned = Instant.now().toString();
            for (String side : new String[]{"Front", "Back"}) {
                Image image = new Image();
                image.type = side;
                image.colorType = "BW";
                image.base64 = Base64.getMimeEncoder().encodeToString(tiff(new BufferedImage(300, 120, BufferedImage.TYPE_BYTE_GRAY)));
                deposit.images.add(image);
            }
            server.bank().membership("100200300").deposits.add(deposit);
            server.bank().userSettings.features.stream().filter(f -> f.path("Id").asText().equals("RDC")).findFirst().get()
                    .with("RdcSettings").put("IsPrintChecksEnabled", true);

            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Deposit a Check");
            app.click("History");
            app.click("$75.00");
            assertEquals(RdcHistoryViewActivity.class, app.current().getClass());
            for (String side : new String[]{"checkFront", "checkBack"}) {
                assertEquals(300, ((BitmapDrawable) ((ImageView) app.find(side)).getDrawable()).getBitmap().getWidth());
            }
            assertTrue(app.find("shareCheckImagesButton").isEnabled());
        } finally {
            server.stop();
        }
    }

    /** A TIFF as the bank's imaging system writes it (Intel byte order). */
    private static byte[] tiff(BufferedImage picture) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
            writer.setOutput(stream);
            writer.write(picture);
        }
        return out.toByteArray();
    }
}
