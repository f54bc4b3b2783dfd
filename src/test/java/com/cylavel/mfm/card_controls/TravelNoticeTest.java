package com.cylavel.mfm.card_controls;

import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppHost;
import stubserver.CardControlService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A travel notice is scheduled from a card, edited from the scheduled travels tab, and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class TravelNoticeTest {
    @Test
    public void travelIsScheduledEditedAndCancelled() {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            // This is the server's live list, so its size follows each save and each cancellation.
            List<CardControlService.Travel> travels = server.bank().membership("100200300").travels;
            app.openDrawer();
            app.click("Card Controls");
            app.click("Visa Debit");
            app.click("Schedule travel");
            assertEquals(ScheduleTravelActivity.class, app.current().getClass());
            // Saving an empty form adds nothing on the server.
            app.click("saveTravelButton");
            assertEquals(0, travels.size());
            app.type("locationCountry", "Canada");
            // The plus button adds the typed country as a destination. The checkbox puts every
            // card on the notice.
            app.click("plus");
            app.click("allCardsCheckbox");
            app.click("Vacation");
            app.click("saveTravelButton");
            assertEquals(app.describe(), 1, travels.size());
            CardControlService.Travel travel = travels.get(0);
            // The country typed by its name is stored as the code CAN, and the Vacation choice is
            // stored as VAC.
            assertEquals("CAN", travel.destinations.get(0).country);
            assertEquals("VAC", travel.purpose);
            // C1 is among the card ids because all cards were ticked.
            assertTrue(travel.cardIds.contains("C1"));

            app.back();
            // In the scheduled travels tab, each notice is listed under its destination country.
            app.click("Scheduled travels");
            app.click("Canada");
            assertEquals(ScheduleTravelActivity.class, app.current().getClass());
            app.click("Business");
            app.click("saveTravelButton");
            // The same travel object now reads BUS, so the server updated the entry rather than
            // adding a new one.
            assertEquals(app.describe(), "BUS", travel.purpose);

            app.click("Canada");
            app.click("More options");
            // Cancelling is done from the overflow menu and asks for confirmation; only OK removes
            // the notice from the list.
            app.click("Cancel travel");
            assertTrue(app.describe().contains("Cancel this travel notice?"));
            app.click("OK");
            assertEquals(app.describe(), 0, travels.size());
        } finally {
            server.stop();
        }
    }
}
