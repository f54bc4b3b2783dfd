package com.cylavel.mfm.edocs;

import com.cylavel.mfm.PdfViewActivity;
import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.feature_agreement.FeatureAgreementViewActivity;
import com.cylavel.mfm.settings.SettingsActivity;
import com.cylavel.ofxclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * E-documents: the deferred EDOCS settings, the agreement first (Cancel returns), statements and tax documents,
 * load more, a statement in the PDF viewer; the settings switch withdraws the agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class EdocsTest {
    /**
     * Counts the rows held by the recycler's adapter, including rows not on screen, so load more
     * is measured by data rather than by what is visible.
     */
    private static int rows(AppHost app) {
        return ((androidx.recyclerview.widget.RecyclerView) app.find("recyclerView")).getAdapter().getItemCount();
    }

    @Test
    public void agreementThenDocuments() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("drawerItemEdocs");
            assertEquals(app.describe(), FeatureAgreementViewActivity.class, app.current().getClass());
            // The agreement page must be the server's base URL followed by the agreement path.
            assertTrue(app.describe(), app.describe().contains("page " + server.baseUrl() + "web/edocs_agreement.html"));
            app.click("Cancel");
            assertEquals(app.describe(), AccountsActivity.class, app.current().getClass());
            app.openDrawer();
            app.click("drawerItemEdocs");
            app.click("agreementActivityAcceptButton");
            assertEquals("Accepted", server.bank().member("alice").featureAgreements.get("EDOCS"));
            assertEquals(app.describe(), EdocsTabActivity.class, app.current().getClass());
            int shown = rows(app);
            assertTrue(app.describe(), shown > 0);
            // Scrolling is capped at five passes, so a list that never shows a load-more button
            // cannot hang the test.
            for (int i = 0; i < 5 && !app.describe().contains("#loadMoreButtonContent"); i++) {
                app.scroll("recyclerView", true);
            }
            app.click("loadMoreButtonContent");
            assertTrue(app.describe(), rows(app) > shown);

            app.click("statementDescription");
            assertEquals(app.describe(), PdfViewActivity.class, app.current().getClass());
            assertTrue(app.describe(), app.describe().contains(" statement 1 / 1\""));
            app.back();
            // Two backs leave the viewer and the document tabs before the drawer is opened again.
            app.back();

            app.openDrawer();
            app.click("drawerItemSettings");
            assertEquals(app.describe(), SettingsActivity.class, app.current().getClass());
            // The switch's inner toggle view is clicked directly; settle lets the app finish
            // before the server's record is read.
            app.current().findViewById(R.id.settingsSwitchEdocs).findViewById(R.id.settingsSwitchToggle).performClick();
            app.settle();
            assertEquals(app.describe(), "NotAccepted", server.bank().member("alice").featureAgreements.get("EDOCS"));
        } finally {
            server.stop();
        }
    }
}
