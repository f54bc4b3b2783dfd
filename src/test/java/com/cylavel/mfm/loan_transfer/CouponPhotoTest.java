/*
 * Signs alice in, takes the photo-upload path of the balance transfer and expects the manual entry
 * form filled with institution, state and amount. After the destination account is picked, the
 * transfer is confirmed and submitted. The newest history item of membership 100200300 must then
 * be Pending with the recognized account number, loan type and amount.
 */
package com.cylavel.mfm.loan_transfer;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Balance transfer from a coupon photo: the server's recognition fills the form, and the submitted transfer is held as pending. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponPhotoTest {
    @Test
    public void couponPhotoIsRecognizedAndHeld() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Transfer a Balance");
            app.click("uploadPhotoButton");
            assertEquals(AfterCaptureActivity.class, app.current().getClass());
            app.click("continueButton");
            // The test waits 1500 ms before expecting the filled form, so moving on from
            // AfterCaptureActivity is not immediate.
            app.waitFor(1500);
            assertEquals(EnterManuallyActivity.class, app.current().getClass());
            String form = app.describe();
            assertTrue(form.contains("Cascade Auto Lending") && form.contains("OR - Oregon") && form.contains("2350.00"));
            app.click("account");
            app.click("Visa Platinum");
            app.click("continueButton");
            assertEquals(LoanTransferConfirmActivity.class, app.current().getClass());
            app.click("submitButton");
            assertEquals(LoanTransferStatusActivity.class, app.current().getClass());

            // reduce((a, b) -> b) keeps the last element, the newest transfer; get() fails if the
            // history is empty.
            stubserver.LoanTransferService.Item made = server.bank().membership("100200300").loanTransfer.history.stream()
                    .reduce((a, b) -> b).get();
            assertEquals("Pending", made.status);
            assertEquals("7700412093", made.accountNumber);
            assertEquals("Auto", made.loanType);
            // compareTo is used because BigDecimal equals also compares scale, so 2350.0 and
            // 2350.00 would not be equal.
            assertEquals(0, made.amount.compareTo(new BigDecimal("2350.00")));
        } finally {
            server.stop();
        }
    }
}
