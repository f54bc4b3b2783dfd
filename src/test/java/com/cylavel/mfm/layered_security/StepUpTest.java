/*
 * Covers the step-up the server demands before a membership can be linked. linkWithStepUp gives
 * alice bob's step-up rule, sets how a failed step-up ends, signs in and submits the link form,
 * stopping on method selection. lastCode reads the newest code the server recorded. The phone test
 * walks through a refused number, a cancel and a retry, then one wrong code and the right one, and
 * checks the link and nickname on the server.
 */
package com.cylavel.mfm.layered_security;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.link_membership.LinkMembershipStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.Bank;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Linking a membership needs a step-up: method, phone (a refused one, cancelled, then the link retried), a wrong then the sent code; then the link goes through. */
@RunWith(RobolectricTestRunner.class)
public class StepUpTest {
    /** alice, whose link now needs bob's step-up (ending as onFailure says), asks to link 100200400. */
    static AppHost linkWithStepUp(StandInServer server, String onFailure) {
        // Assigning the rule object gives both members the same instance, so setting onFailure
        // here changes bob's rule too. It has to be in place before alice signs in and asks to
        // link.
        Bank.StepUp rule = server.bank().member("bob").layeredSecurity;
        rule.onFailure = onFailure;
        server.bank().member("alice").layeredSecurity = rule;
        AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
        app.openDrawer();
        app.click("Link a Membership");
        app.type("memberNumberField", "100200400");
        app.type("memberNicknameField", "Savings two");
        app.click("addMembershipButton");
        assertEquals(SelectVerificationMethodActivity.class, app.current().getClass());
        return app;
    }

    static Bank.SentCode lastCode(StandInServer server) {
        // The last entry of sentCodes is the newest code. With no code recorded the index would be
        // -1, so call this only after a send.
        return server.bank().sentCodes.get(server.bank().sentCodes.size() - 1);
    }

    @Test
    public void codeByPhoneThenLinked() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = linkWithStepUp(server, "LockFeature");
            assertFalse(server.bank().member("alice").memberships.contains("100200400"));
            app.click("Phone");
            assertEquals(SelectPhoneNumberActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("#continueButton \"Continue\" (disabled)"));   // until a number is picked
            assertThrows(IllegalStateException.class, () -> app.click("continueButton"));   // a tap does nothing
            assertEquals(SelectPhoneNumberActivity.class, app.current().getClass());
            app.click("Send to ****0199");   // the bank sends no code to this one: a failure, then the user cancels
            app.click("continueButton");
            assertEquals(ErrorAndRetryActivity.class, app.current().getClass());
            // Backing out of the error screen asks for confirmation. Yes cancels the step-up and
            // returns to the link status screen with a retry prompt, and no link is made.
            app.back();
            app.click("Yes");
            assertEquals(LinkMembershipStatusActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Additional verification is required. Please try again."));
            app.click("Retry");
            assertEquals(SelectPhoneNumberActivity.class, app.current().getClass());
            app.click("Send to ****0142");
            app.click("continueButton");
            assertEquals(OtpActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("We sent a code to ****0142."));
            Bank.SentCode sent = lastCode(server);
            // Joining channel, address and purpose in one assertion checks that the code went by
            // SMS to the chosen number for verification.
            assertEquals("Sms 555-0142 Verification", sent.channel + " " + sent.address + " " + sent.purpose);

            // A value sure to differ from the sent code, so one attempt fails and 2 of 3 remain.
            app.type("enterCodeField", sent.code.equals("000000") ? "111111" : "000000");
            app.click("submitButton");
            assertEquals(DialogActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("The code is not valid. You have 2 attempts left."));
            app.click("OK");
            app.type("enterCodeField", sent.code);
            app.click("submitButton");

            assertEquals(LinkMembershipStatusActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Membership ****0400 was linked as Savings two."));
            assertTrue(server.bank().member("alice").memberships.contains("100200400"));
            assertEquals("Savings two", server.bank().member("alice").nicknames.get("100200400"));
        } finally {
            server.stop();
        }
    }
}
