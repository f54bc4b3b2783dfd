package com.cylavel.mfm.personal_profile;

import com.cylavel.mfm.StartPathTest;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Personal profile: view, edit refused by the server with the error on its field, then saved. */
@RunWith(RobolectricTestRunner.class)
public class PersonalProfileTest {
    @Test
    public void editShowsServerFieldErrorsThenSaves() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("personalProfile");
            assertEquals(app.describe(), PersonalProfileViewActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("1 Harbour Street, Apt 4, Portland, ME 04101"));

            app.click("editButton");
            assertEquals(PersonalProfileEditActivity.class, app.current().getClass());
            app.type("primaryAddressZipField", "041");
            app.click("submitButton");
            assertEquals(app.describe(), PersonalProfileEditActivity.class, app.current().getClass());
            assertEquals("Enter a ZIP code of five digits (or ZIP+4).",
                    String.valueOf(((TextInputLayout) app.find("primaryAddressZipField")).getError()));
            // The stored ZIP is checked as well, so the refused edit must have left the server's
            // address unchanged.
            assertEquals("04101", server.bank().member("alice").profile.addresses.get(0).zip);

            app.type("primaryAddressZipField", "04102");
            app.click("submitButton");
            assertEquals(app.describe(), PersonalProfileViewActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Portland, ME 04102"));
            assertEquals("04102", server.bank().member("alice").profile.addresses.get(0).zip);
        } finally {
            server.stop();
        }
    }
}
