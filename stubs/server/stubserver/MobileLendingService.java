// Part of the stand-in server for local runs and tests: mobile lending pre-approval offers (MobileLendingPreapprovalService UpdateSubscription).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

import stubserver.AuthService.Caller;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/** Records whether the member wants pre-approved loan offers, and where the choice was made (MainMenu or Application). */
public final class MobileLendingService {
    public static final class Subscription {
        public boolean subscribed;
        public String source;
        /** ISO instant of the last change. */
        public String changed;
    }

    private final Bank bank;

    MobileLendingService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("POST", "MobileLendingPreapprovalService/UpdateSubscription", this::update);
    }

    private Response update(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            String source = rq.path("Source").asText("");
            if (!rq.path("IsSubscribe").isBoolean() || !List.of("MainMenu", "Application").contains(source)) {
                return Response.json(StandInServer.object().put("MessageSeverity", "Error")
                        .put("Message", "The subscription could not be changed.")
                        .put("Details", "IsSubscribe must be true or false and Source MainMenu or Application."));
            }
            Subscription subscription = new Subscription();
            subscription.subscribed = rq.get("IsSubscribe").asBoolean();
            subscription.source = source;
            subscription.changed = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            caller.member.lendingSubscription = subscription;
            return Response.json(StandInServer.object().put("MessageSeverity", "Info")
                    .put("Message", subscription.subscribed ? "You will get our loan offers." : "You will get no more loan offers."));
        }
    }
}
