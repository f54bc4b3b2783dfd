/*
 * Signs alice in and opens the manual processing screen directly through an ofxclmobile link
 * rather than the drawer. A photo is taken with the app's camera screen, and an account and amount
 * are entered. Two continue taps confirm and send the request. The newest history item of
 * membership 100200300 must be ManualPending for account 100200300-L80 with amount 640.00.
 */
package com.cylavel.mfm.loan_transfer;

import android.content.Intent;
import android.net.Uri;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.document_photo.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Manual processing: a coupon photo from the built-in camera, an account and an amount; the server holds it as ManualPending. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualProcessingTest {
    @Test
    public void couponPhotoIsHeldForManualProcessing() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            // The screen query parameter names the target; the activity check that follows shows
            // the link was routed there.
            app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ofxclmobile://go?screen=LOAN_TRANSFER_SUBMIT_FOR_MANUAL_PROCESSING")));
            assertEquals(SubmitForManualProcessingActivity.class, app.current().getClass());
            app.click("image");
            assertEquals(CameraActivity.class, app.current().getClass());
            // Taking the picture returns to the submit screen, where the account dropdown is then
            // filled.
            app.click("buttonClick");
            app.click("accountTransferToDropdown");
            app.click("Visa Platinum");
            app.type("transferAmount", "640.00");
            app.click("continueButton");
            assertEquals(ManualProcessingConfirmActivity.class, app.current().getClass());
            app.click("continueButton");
            // The test waits 1000 ms after the final continue before expecting the status screen.
            app.waitFor(1000);
            assertEquals(LoanTransferStatusActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("has been received."));

            stubserver.LoanTransferService.Item made = server.bank().membership("100200300").loanTransfer.history.stream()
                    .reduce((a, b) -> b).get();
            assertEquals("ManualPending", made.status);
            assertEquals("100200300-L80", made.account);
            assertEquals(0, made.amount.compareTo(new BigDecimal("640.00")));
        } finally {
            server.stop();
        }
    }
}
