package com.cylavel.mfm.configurable_fields;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.rdc.RdcStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server answers a deposit with TriggeredWizardEvent: the two-step wizard checks its fields (required, minimum
 * length) before sending, shows the server's field error, moves to the next step, and when it is finished the
 * deposit is sent again and goes through.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StepUpWizardTest {
    @Test
    public void triggeredWizardRunsItsStepsThenTheRequestIsRetried() {
        StandInServer server = StandInServer.start(0);
        try {
            // The deposit request is added to the wizard's operations before sign-in, so the
            // server answers it with the wizard; get() fails the test if the wizard is missing.
            server.bank().wizards.stream().filter(w -> w.id.equals("DepositStepUp")).findFirst().get()
                    .operations.add("POST RdcService/Add");
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Deposit a Check");
            app.click("rdcAccountDropdown");
            app.click("Checking");
            app.type("FormMsgCheckAmt", "40.00");
            // Both preview clicks supply the two sides of the check before the deposit is sent.
            app.click("rdcFrontCheckPreview");
            app.click("rdcBackCheckPreview");
            app.click("FormRdcButton");
            // Confirming sends the deposit, and the server answers with the wizard instead of
            // storing it.
            app.click("confirm");

            assertEquals(ConfigurableFieldsActivity.class, app.current().getClass());
            String wizard = app.describe();
            assertTrue(wizard, wizard.contains("Last 4 digits of SSN"));
            // An empty field is refused by the app, which shows a required-field message.
            app.click("submitButton");
            assertTrue(app.describe().contains("This field is required."));
            app.type("configurableFields_value", "12");
            app.click("submitButton");
            // The value 12 is shorter than the four characters the field needs.
            assertTrue(app.describe().contains("Please enter at least 4 characters."));
            app.type("configurableFields_value", "0000");
            app.click("submitButton");
            // 0000 reaches the server, which refuses it with an error on the field, and no deposit
            // is stored.
            assertTrue(app.describe().contains("Last 4 digits of SSN is not correct."));
            assertTrue(server.bank().membership("100200300").deposits.isEmpty());

            app.type("configurableFields_value", "4321");
            // The right value moves the wizard to its second step, which asks for the password.
            app.click("submitButton");
            assertTrue(app.describe().contains("Your online banking password"));
            app.type("configurableFields_passwordField", "Harbour-2024");
            app.click("submitButton");

            assertEquals(RdcStatusActivity.class, app.current().getClass());
            // Finishing the wizard sends the deposit again, and the server stores it as Success.
            assertEquals("Success", server.bank().membership("100200300").deposits.get(0).status);
        } finally {
            server.stop();
        }
    }
}
