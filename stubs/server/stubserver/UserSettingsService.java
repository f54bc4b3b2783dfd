// Part of the stand-in server for local runs and tests: UserSettingsService (the member's features and menu after sign-in, deferred feature settings, feature agreements).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.AuthService.Caller;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * Features are those of the data file's userSettings that name the member in "members" (or name
 * nobody). A feature marked "deferred" is only announced by InitialSettings (NeedsAdditionalRequest)
 * and given in full by DeferredSettingsByFeature. A feature marked "agreement" carries the member's
 * AgreementStatus: NotAccepted until the member accepts it through FeatureAgreement/SetStatus.
 * Feature ids match ignoring case and underscores, as the app matches them.
 */
final class UserSettingsService {
    /** The data file's "userSettings". */
    public static final class Setup {
        /** FeatureSettings as the app reads them, plus the server's own keys: members, deferred, agreement. */
        public List<ObjectNode> features = new ArrayList<>();
        /** The member menu (MenuItem objects: Id, ItemType, Target, Icon, Label, FeatureName, IsVisible). */
        public List<ObjectNode> mainMenuStructure = new ArrayList<>();
        /** Deep link the app opens after sign-in; null for the accounts screen. */
        public String landingTarget;
    }

    private static final List<String> SERVER_KEYS = List.of("members", "deferred", "agreement");

    private final Bank bank;

    UserSettingsService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "UserSettingsService/InitialSettings", this::initial);
        server.routeMw("POST", "UserSettingsService/DeferredSettingsByFeature", this::deferred);
        server.routeMw("GET", "UserSettingsService/FeatureAgreement/GetStatus", this::getStatus);
        server.routeMw("POST", "UserSettingsService/FeatureAgreement/SetStatus", this::setStatus);
    }

    private Response initial(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            ObjectNode reply = StandInServer.object().put("MessageSeverity", "Info");
            ObjectNode settings = reply.putObject("Settings");
            ArrayNode features = settings.putArray("Features");
            ArrayNode menu = settings.putArray("MainMenuStructure");
            ArrayNode items = settings.putArray("MainMenuItems");
            for (ObjectNode feature : features(caller)) {
                features.add(feature.path("deferred").asBoolean() ? StandInServer.object().put("Id", feature.path("Id").asText())
                        .put("IsEligible", true).put("NeedsAdditionalRequest", true) : full(caller, feature, request.baseUrl));
            }
            menu(caller, menu, items);
            settings.put("LandingTarget", bank.userSettings.landingTarget);
            return Response.json(reply);
        }
    }

    private Response deferred(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            if (!rq.path("FeatureIds").isArray() || rq.path("FeatureIds").isEmpty()) {
                return AuthService.mwError("FeatureIds", "Name the features whose settings you need.");
            }
            ObjectNode reply = StandInServer.object().put("MessageSeverity", "Info");
            ObjectNode settings = reply.putObject("Settings");
            ArrayNode features = settings.putArray("Features");
            for (JsonNode id : rq.get("FeatureIds")) {
                ObjectNode feature = find(caller, id.asText());
                // A feature the member does not have is answered as not eligible.
                features.add(feature == null ? StandInServer.object().put("Id", id.asText()).put("IsEligible", false)
                        : full(caller, feature, request.baseUrl));
            }
            // The menu items again, with the targets the member's state gives them now.
            menu(caller, StandInServer.object().putArray("x"), settings.putArray("MainMenuItems"));
            return Response.json(reply);
        }
    }

    /** The member menu: the structure (invisible where the member lacks the feature) and the visible items. */
    private void menu(Caller caller, ArrayNode menu, ArrayNode items) {
        for (ObjectNode item : bank.userSettings.mainMenuStructure) {
            String featureName = item.path("FeatureName").asText(null);
            boolean visible = featureName == null || find(caller, featureName) != null;
            ObjectNode copy = item.deepCopy();
            // Credit score opens its opt-in screen until the member has opted in.
            CreditScoreService.Score score = caller.member.creditScore;
            if ("CREDIT_SCORE".equals(featureName) && (score == null || !score.optedIn)) {
                copy.put("Target", "go?screen=CREDIT_SCORE_OPT_IN");
            }
            menu.add(copy.deepCopy().put("IsVisible", visible));
            if (visible && item.hasNonNull("Id")) {
                items.add(copy.put("IsVisible", true));
            }
        }
    }

    /** GET ?FeatureId=X: the member's status of a feature with an agreement. */
    private Response getStatus(Request request) {
        String id = AccountsService.query(request.query).get("FeatureId");
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            ObjectNode feature = id == null ? null : find(caller, id);
            if (feature == null || !feature.path("agreement").asBoolean()) {
                return AuthService.mwError("NoAgreement", "This feature has no agreement for you.");
            }
            return Response.json(StandInServer.object().put("MessageSeverity", "Info").put("Status", status(caller, feature)));
        }
    }

    /** {"FeatureId","Status":"Accepted"|"NotAccepted"}: records the member's choice. */
    private Response setStatus(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            ObjectNode feature = find(caller, rq.path("FeatureId").asText());
            String status = rq.path("Status").asText();
            if (feature == null || !feature.path("agreement").asBoolean()) {
                return AuthService.mwError("NoAgreement", "This feature has no agreement for you.");
            }
            if (!List.of("Accepted", "NotAccepted").contains(status)) {
                return AuthService.mwError("Status", "Status must be Accepted or NotAccepted.");
            }
            caller.member.featureAgreements.put(feature.path("Id").asText(), status);
            return Response.json(StandInServer.object().put("MessageSeverity", "Info").put("Status", status));
        }
    }

    private List<ObjectNode> features(Caller caller) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode feature : bank.userSettings.features) {
            JsonNode members = feature.path("members");
            boolean forMember = !members.isArray() || members.isEmpty();
            for (JsonNode m : members) {
                forMember |= m.asText().equalsIgnoreCase(caller.member.username);
            }
            if (forMember) {
                list.add(feature);
            }
        }
        return list;
    }

    private ObjectNode find(Caller caller, String id) {
        return features(caller).stream().filter(f -> norm(f.path("Id").asText()).equals(norm(id))).findFirst().orElse(null);
    }

    /** The feature as the app reads it: without the server's keys, with the member's agreement status. */
    private ObjectNode full(Caller caller, ObjectNode feature, String baseUrl) {
        ObjectNode copy = feature.deepCopy();
        copy.remove(SERVER_KEYS);
        // A web app's page (an agreement's) is served under web/: "${server}" stands for the server's base URL.
        if (copy.path("WebAppSettings").path("Url").isTextual()) {
            ((ObjectNode) copy.get("WebAppSettings")).put("Url", copy.get("WebAppSettings").get("Url").asText().replace("${server}", baseUrl));
        }
        copy.put("NeedsAdditionalRequest", false);
        if (!copy.has("IsEligible")) {
            copy.put("IsEligible", true);
        }
        if (feature.path("agreement").asBoolean()) {
            copy.put("AgreementStatus", status(caller, feature));
        }
        // E-documents are listed from LoadMoreMonths before this month on, unless the data names a StartDate.
        for (String kind : List.of("Statements", "TaxDocuments")) {
            JsonNode docs = copy.path("EdocsSettings").path(kind);
            if (docs.isObject() && !docs.hasNonNull("StartDate")) {
                ((ObjectNode) docs).put("StartDate", java.time.LocalDate.now().withDayOfMonth(1)
                        .minusMonths(docs.path("LoadMoreMonths").asInt(6)).toString());
            }
        }
        return copy;
    }

    private static String status(Caller caller, ObjectNode feature) {
        return caller.member.featureAgreements.getOrDefault(feature.path("Id").asText(), "NotAccepted");
    }

    private static String norm(String id) {
        return String.valueOf(id).replace("_", "").toLowerCase(Locale.ROOT);
    }
}
