package com.cylavel.mfm.document_photo;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.rdc.RdcTabsActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import host.AppHost;
import stubserver.RdcService.Image;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * With no capture SDK named for deposits, the app's own document camera takes both sides: it shows the side, focuses,
 * and writes the picture as a JPEG scaled to its picture width, which is what the server receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentPhotoTest {
    @Test
    public void documentCameraTakesBothSidesOfADeposit() throws IOException {
        StandInServer server = StandInServer.start(0);
        try {
            ((ObjectNode) server.bank().iws.presets.get(0).tags.path("rdc")).put("service_type", "Camera");
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Deposit a Check");
            app.click("rdcAccountDropdown");
            app.click("Checking");
            app.type("FormMsgCheckAmt", "12.34");
            app.click("rdcFrontCheckPreview");
            assertEquals(CameraActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Front of check"));
            app.click("buttonClick");
            // After the shutter the app must return to the deposit tabs, where the back side is
            // started.
            assertEquals(RdcTabsActivity.class, app.current().getClass());
            app.click("rdcBackCheckPreview");
            assertTrue(app.describe().contains("Back of check"));
            app.click("buttonClick");
            app.click("FormRdcButton");
            app.click("confirm");

            for (Image image : server.bank().membership("100200300").deposits.get(0).images) {
                // The server keeps each image as base64 text; the MIME decoder also accepts
                // line-wrapped input.
                byte[] jpeg = Base64.getMimeDecoder().decode(image.base64);
                // The second byte of a JPEG's start-of-image marker is 0xd8; & 0xff turns the
                // signed byte into 0..255 so the comparison with 0xd8 can hold.
                assertEquals(0xd8, jpeg[1] & 0xff);
                assertEquals(DocumentCameraPreview.MAX_PICTURE_WIDTH, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());
            }
            // The count check follows the loop, so an empty image list cannot pass silently.
            assertEquals(2, server.bank().membership("100200300").deposits.get(0).images.size());
        } finally {
            server.stop();
        }
    }
}
