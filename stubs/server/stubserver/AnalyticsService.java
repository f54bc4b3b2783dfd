// Part of the stand-in server for local runs and tests: the app's analytics events (AnalyticsService Events).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.AuthService.Caller;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * Stores each batch of events for the member who sends it (Bank.analyticsEvents). A batch is
 * refused whole (400) when an event has a type other than Screen, Event or Timing, no time
 * stamp, or no Attributes object; the app then queues it again.
 */
public final class AnalyticsService {
    public static final class Event {
        public String username;
        public String membership;
        public String type;
        public String timeStampUtc;
        public JsonNode attributes;
    }

    private final Bank bank;

    AnalyticsService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("POST", "AnalyticsService/Events", this::events);
    }

    private Response events(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            List<Event> batch = new ArrayList<>();
            for (JsonNode e : rq.path("Events")) {
                Event event = new Event();
                event.username = caller.member.username;
                event.membership = caller.membership == null ? null : caller.membership.number;
                event.type = e.path("Type").asText();
                event.timeStampUtc = e.path("TimeStampUtc").asText();
                event.attributes = e.path("Attributes");
                if (!List.of("Screen", "Event", "Timing").contains(event.type) || !event.attributes.isObject()) {
                    throw new Rejected(400, "each event needs Type Screen, Event or Timing and Attributes");
                }
                try {
                    OffsetDateTime.parse(event.timeStampUtc);
                } catch (RuntimeException ex) {
                    throw new Rejected(400, "TimeStampUtc must be an ISO time stamp: " + event.timeStampUtc);
                }
                batch.add(event);
            }
            bank.analyticsEvents.addAll(batch);
            return Response.json(StandInServer.object().put("MessageSeverity", "Info"));
        }
    }
}
