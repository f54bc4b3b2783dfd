// Part of the stand-in server for local runs and tests: the member's credit score (CreditScoreService Score and OptInOut).
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.AuthService.Caller;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * The score of a member who opted in (Member.creditScore); a member who has not gets an error.
 * The change is the score less the one before; the next update is updateDays after the last; the
 * rating (and its letter) follows the score's band.
 */
public final class CreditScoreService {
    public static final class Score {
        public boolean optedIn;
        public int score;
        public int previousScore;
        /** yyyy-MM-dd; null for the first of this month. */
        public String lastUpdate;
        public int updateDays = 30;
        public String version = "VantageScore\u00ae 3.0";
        public List<Factor> factors = new ArrayList<>();
    }

    public static final class Factor {
        public String title;
        public String iconText;
        /** HTML. */
        public String text;
    }

    private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final int[] BANDS = {781, 661, 601, 500, 0};
    private static final String[] RATINGS = {"Excellent", "Good", "Fair", "Poor", "Very poor"};
    private static final String[] LETTERS = {"A", "B", "C", "D", "F"};

    private final Bank bank;

    CreditScoreService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "CreditScoreService/Score", this::score);
        server.routeMw("POST", "CreditScoreService/OptInOut", this::optInOut);
    }

    private Response score(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Score s = caller.member.creditScore;
            if (s == null || !s.optedIn) {
                return AuthService.mwError("NotEnrolled", "Turn on your credit score to see it.");
            }
            LocalDate last = s.lastUpdate == null ? LocalDate.now().withDayOfMonth(1) : LocalDate.parse(s.lastUpdate);
            int band = 0;
            while (s.score < BANDS[band]) {
                band++;
            }
            ObjectNode reply = StandInServer.object().put("Score", String.valueOf(s.score))
                    .put("LastUpdate", last.format(US_DATE)).put("NextUpdate", last.plusDays(s.updateDays).format(US_DATE))
                    .put("AccountHolder", (caller.member.firstName + " " + caller.member.lastName).toUpperCase(Locale.US))
                    .put("ScoreVersion", s.version.replace("\u00ae", "<sup>\u00ae</sup>"))
                    .put("ScoreChange", String.valueOf(s.score - s.previousScore));
            ArrayNode data = reply.putArray("DisplayData");
            ArrayNode rating = data.addObject().put("Title", "Your rating").putArray("Items");
            rating.addObject().put("Title", RATINGS[band]).put("IconText", LETTERS[band])
                    .put("Text", "Scores from " + BANDS[band] + (band == 0 ? " up" : " to " + (BANDS[band - 1] - 1))
                            + " are rated <b>" + RATINGS[band].toLowerCase(Locale.US) + "</b>.");
            ArrayNode factors = data.addObject().put("Title", "What affects your score").putArray("Items");
            for (Factor f : s.factors) {
                factors.addObject().put("Title", f.title).put("IconText", f.iconText).put("Text", f.text);
            }
            ArrayNode help = data.addObject().put("Title", "Questions?").putArray("Items");
            ObjectNode contact = help.addObject().put("Title", "Talk to us").put("IconText", "?")
                    .put("Text", "We can help you understand your score.");
            if (!bank.iws.presets.isEmpty()) {
                contact.put("Phone", bank.iws.presets.get(0).tags.path("PHONE").asText(null));
            }
            // The email address and web link are fixed text, the same for every bank and member,
            // and only the phone number comes from the data (the first IWS preset's PHONE tag, or
            // null when it has none). A live service would give the bank's own contact details
            // here.
            contact.put("Email", "help@example.com");
            contact.putObject("Web").put("Url", "https://www.example.com/credit-score").put("Text", "Learn more");
            return Response.json(reply);
        }
    }

    private Response optInOut(Request request) {
        boolean optIn = request.json().path("IsOptIn").asBoolean(false);
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            if (caller.member.creditScore == null) {
                if (optIn) {
                    return AuthService.mwError("NoScore", "We have no credit score for you yet.");
                }
                return Response.json(StandInServer.object().put("MessageSeverity", "Info"));
            }
            caller.member.creditScore.optedIn = optIn;
            return Response.json(StandInServer.object().put("MessageSeverity", "Info"));
        }
    }
}
