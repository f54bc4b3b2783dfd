// Part of the stand-in server for local runs and tests: the claims center (ClaimsCenterService: cases, and the claim drafts the dispute wizard builds).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import stubserver.AuthService.Caller;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * A member disputes card transactions of the last claimsCenter.disputeDays days that are in no
 * case yet: a draft gets a reason (a statement), the transactions, per transaction the disputed
 * amount (above zero, at most the charge) and the answers to the reason's required questions,
 * for a FRAUD reason what becomes of each card involved, and a contact; submitting checks all of
 * that and files a case. A card reported with a status in claimsCenter.deactivatingStatuses is
 * closed as Lost in card controls. Every answer has Status Success, or Error with the reason.
 */
public final class ClaimsCenterService {
    /** The bank's claim settings (data file: "claimsCenter"). */
    public static final class Config {
        public int disputeDays = 60;
        public List<Reason> statements = new ArrayList<>();
        public List<CardControlService.CodeName> cardStatuses = new ArrayList<>();
        /** Card statuses after which the card is closed. */
        public List<String> deactivatingStatuses = new ArrayList<>();
        public List<Delivery> deliveryOptions = new ArrayList<>();
        public List<CardControlService.CodeName> contactMethods = new ArrayList<>();
        public CardControlService.CodeName submissionChannel;
    }

    public static final class Reason {
        public String id;
        public String reason;
        /** DISPUTE or FRAUD. */
        public String flowType;
        public List<Question> questions = new ArrayList<>();
    }

    public static final class Question {
        public String id;
        public String question;
        public boolean isRequired;
        /** Date, List, Text or Numeric. */
        public String type;
        public String description;
        /** For Date: the answer lies from min to max days from today (negative: before it), written in pattern. */
        public String min;
        public String max;
        public String pattern;
    }

    public static final class Delivery {
        public String code;
        public String name;
        public boolean isDisabled;
    }

    /** A membership's claims: its disputable card transactions and its cases. */
    public static final class Claims {
        public List<CardTransaction> transactions = new ArrayList<>();
        public List<Case> cases = new ArrayList<>();
        /** Drafts being built; not read from the data file. */
        final Map<String, Draft> drafts = new LinkedHashMap<>();
    }

    public static final class CardTransaction {
        public String id;
        public String description;
        /** Negative for a charge. */
        public BigDecimal amount;
        public int daysAgo;
        /** The card-control card it was made with. */
        public String cardId;
    }

    public static final class Case {
        public String id;
        public String caseId;
        /** ISO instant. */
        public String submitted;
        /** SUBMITTED, PROCESSED or CLOSED. */
        public String status = "SUBMITTED";
        public String reasonId;
        public BigDecimal credited = BigDecimal.ZERO;
        public JsonNode contact;
        public List<Disputed> transactions = new ArrayList<>();
        public List<Deactivated> deactivatedCards = new ArrayList<>();
    }

    public static final class Disputed {
        public String id;
        public BigDecimal disputedAmount;
    }

    public static final class Deactivated {
        public String cardId;
        public String deliveryCode;
    }

    static final class Draft {
        String id;
        String statementId;
        final List<String> selected = new ArrayList<>();
        final Map<String, JsonNode> statements = new LinkedHashMap<>();
        final Map<String, JsonNode> cardOptions = new LinkedHashMap<>();
        JsonNode contact;
    }

    private static final String[] STATUS_NAMES = {"SUBMITTED", "Submitted", "PROCESSED", "Processed", "CLOSED", "Closed"};

    private final Bank bank;

    ClaimsCenterService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        for (String version : new String[]{"v2.2", "v3.1"}) {
            String base = StandInServer.MW_PATH + version + "/rest/ClaimsCenterService/";
            server.routePrefix("GET", base, this::handle);
            server.routePrefix("POST", base, this::handle);
        }
    }

    /** A 200 answer with Status Error: the app shows the message. */
    private static Rejected error(String message) {
        return new Rejected(Response.json(StandInServer.object().put("Status", "Error").put("Message", message)));
    }

    private static ObjectNode success() {
        return StandInServer.object().put("Status", "Success");
    }

    private Response handle(Request request) {
        String[] path = request.path.substring(request.path.indexOf("/ClaimsCenterService/") + 21).split("/");
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Claims claims = caller.membership.claims;
            boolean get = "GET".equals(request.method);
            String first = path[0];
            if (path.length == 1 && get) {
                switch (first) {
                    case "Cases":
                        ArrayNode list = success().arrayNode();
                        for (int i = claims.cases.size() - 1; i >= 0; i--) {
                            list.add(caseJson(caller, claims.cases.get(i)));
                        }
                        ObjectNode reply = success();
                        reply.set("Cases", list);
                        return Response.json(reply);
                    case "Statements":
                        ObjectNode statements = success();
                        ArrayNode reasons = statements.putArray("Statements");
                        bank.claimsCenter.statements.forEach(r -> reasons.add(reasonJson(r)));
                        return Response.json(statements);
                    case "UserInfo":
                        ObjectNode info = success();
                        info.set("UserInfo", userInfo(caller.member));
                        return Response.json(info);
                    case "JointAccountMembers":
                        ObjectNode joint = success();
                        ArrayNode users = joint.putArray("JointAccountMembers");
                        for (String holder : caller.membership.holders) {
                            Bank.Member member = bank.member(holder);
                            if (member != null) {
                                users.add(userInfo(member));
                            }
                        }
                        return Response.json(joint);
                    case "ContactMethods":
                        ObjectNode methods = success();
                        methods.set("PreferredContactMethods", CardControlService.MW.valueToTree(bank.claimsCenter.contactMethods));
                        return Response.json(methods);
                    default:
                        break;
                }
            }
            if (path.length == 2 && get && "Cases".equals(first)) {
                Case found = claims.cases.stream().filter(c -> c.id.equals(path[1])).findFirst().orElse(null);
                if (found == null) {
                    throw error("This case is not known.");
                }
                ObjectNode reply = success();
                reply.set("Case", caseJson(caller, found));
                return Response.json(reply);
            }
            if (path.length == 1 && !get && "Drafts".equals(first)) {
                return Response.json(createDraft(caller, request.json()));
            }
            if (path.length >= 2 && "Drafts".equals(first)) {
                Draft draft = claims.drafts.get(path[1]);
                if (draft == null) {
                    throw error("This claim is no longer open. Please start again.");
                }
                String part = path.length == 2 ? "" : path[2];
                JsonNode body = get || request.body.length == 0 ? StandInServer.object() : request.json();
                return Response.json(draft(caller, draft, get, part, body));
            }
            throw new Rejected(404, "no such path: " + request.method + " " + request.path);
        }
    }

    private ObjectNode createDraft(Caller caller, JsonNode rq) {
        Claims claims = caller.membership.claims;
        String statementId = rq.path("StatementId").asText("");
        if (reason(statementId) == null) {
            throw error("Choose the reason for your claim.");
        }
        String draftId = rq.path("DraftId").asText(null);
        Draft draft = draftId == null ? null : claims.drafts.get(draftId);
        if (draft == null) {
            draft = new Draft();
            if (draftId == null) {
                int n = claims.drafts.size() + claims.cases.size() + 1;
                while (claims.drafts.containsKey("D" + n)) {
                    n++;
                }
                draft.id = "D" + n;
            } else if (disputable(caller).stream().anyMatch(t -> t.id.equals(draftId))) {
                // A claim started from a transaction: the draft has that transaction's id and starts with it.
                draft.id = draftId;
                draft.selected.add(draftId);
            } else {
                throw error("This transaction can't be disputed.");
            }
            claims.drafts.put(draft.id, draft);
        }
        draft.statementId = statementId;
        return success().put("DraftId", draft.id);
    }

    private Reason reason(String id) {
        return bank.claimsCenter.statements.stream().filter(r -> r.id.equals(id)).findFirst().orElse(null);
    }

    /**
     * The membership's card transactions: those of its claims data, and the account history entries
     * marked disputable (as "d-" + entry id, the DisputableId the accounts service gives them; made
     * with the membership's first card).
     */
    private static List<CardTransaction> transactions(Caller caller) {
        List<CardTransaction> result = new ArrayList<>(caller.membership.claims.transactions);
        String card = caller.membership.cards.isEmpty() ? null : caller.membership.cards.get(0).id;
        for (Bank.Account account : caller.membership.accounts) {
            for (AccountsService.Entry entry : account.history) {
                if (entry.disputable && entry.amount != null && entry.amount.signum() < 0) {
                    CardTransaction t = new CardTransaction();
                    t.id = "d-" + entry.id;
                    t.description = entry.description;
                    t.amount = entry.amount;
                    t.daysAgo = (int) ChronoUnit.DAYS.between(AccountsService.date(entry), LocalDate.now());
                    t.cardId = card;
                    result.add(t);
                }
            }
        }
        return result;
    }

    /** The member's card transactions that may be disputed now. */
    private List<CardTransaction> disputable(Caller caller) {
        Claims claims = caller.membership.claims;
        List<CardTransaction> result = new ArrayList<>();
        for (CardTransaction t : transactions(caller)) {
            boolean inCase = claims.cases.stream().anyMatch(c -> c.transactions.stream().anyMatch(d -> d.id.equals(t.id)));
            if (!inCase && t.daysAgo <= bank.claimsCenter.disputeDays) {
                result.add(t);
            }
        }
        return result;
    }

    private static CardTransaction transaction(Caller caller, String id) {
        return transactions(caller).stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
    }

    private ObjectNode draft(Caller caller, Draft draft, boolean get, String part, JsonNode rq) {
        Claims claims = caller.membership.claims;
        Reason reason = reason(draft.statementId);
        switch ((get ? "GET " : "POST ") + part) {
            case "GET ": {
                ObjectNode reply = success();
                ObjectNode c = reply.putObject("Case").put("Id", draft.id);
                ArrayNode list = c.putArray("Transactions");
                BigDecimal total = BigDecimal.ZERO;
                for (String id : draft.selected) {
                    ObjectNode t = transactionJson(caller, transaction(caller, id));
                    BigDecimal amount = disputedAmount(draft, id);
                    t.put("DisputedAmount", amount);
                    total = total.add(amount == null ? BigDecimal.ZERO : amount);
                    list.add(t);
                }
                c.put("TotalAmountDisputed", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
                return reply;
            }
            case "GET Transactions": {
                ObjectNode reply = success();
                ArrayNode list = reply.putArray("DisputableTransactions");
                disputable(caller).forEach(t -> list.add(transactionJson(caller, t)));
                ArrayNode selected = reply.putArray("SelectedTransactionIds");
                draft.selected.forEach(selected::add);
                return reply;
            }
            case "POST Transactions": {
                List<String> ids = new ArrayList<>();
                rq.path("TransactionIds").forEach(id -> ids.add(id.asText()));
                select(caller, draft, ids);
                return success();
            }
            case "GET Statements": {
                ObjectNode reply = success().put("DraftId", draft.id).put("StatementId", draft.statementId);
                if (!draft.statements.isEmpty()) {
                    ObjectNode options = reply.putObject("StatementOptions");
                    draft.statements.forEach(options::set);
                }
                return reply;
            }
            case "POST Statements": {
                String statementId = rq.path("StatementId").asText(draft.statementId);
                Reason chosen = reason(statementId);
                if (chosen == null) {
                    throw error("Choose the reason for your claim.");
                }
                Map<String, JsonNode> statements = new LinkedHashMap<>();
                rq.path("StatementOptions").fields().forEachRemaining(e -> statements.put(e.getKey(), e.getValue()));
                select(caller, draft, new ArrayList<>(statements.keySet()));
                for (Map.Entry<String, JsonNode> e : statements.entrySet()) {
                    checkStatement(chosen, transaction(caller, e.getKey()), e.getValue());
                }
                draft.statementId = statementId;
                draft.statements.clear();
                draft.statements.putAll(statements);
                return success();
            }
            case "GET Cards": {
                ObjectNode reply = success();
                ArrayNode cards = reply.putArray("Cards");
                for (CardControlService.Card card : draftCards(caller, draft)) {
                    cards.addObject().put("Id", card.id).put("AccountId", checkingAccount(caller))
                            .put("Name", card.cardTypeName)
                            .put("Type", String.valueOf(card.cardTypeName).contains("Debit") ? "Debit" : "Credit").put("Number", CardControlService.mask(card.number))
                            .put("CardType", card.cardType)
                            .put("ClosedStatus", "Lost".equals(card.status) ? "Lost" : null).put("Holder", card.cardholder);
                }
                reply.set("CardStatuses", CardControlService.MW.valueToTree(bank.claimsCenter.cardStatuses));
                reply.set("DeliveryOptions", CardControlService.MW.valueToTree(bank.claimsCenter.deliveryOptions));
                return reply;
            }
            case "GET CardOptions": {
                ObjectNode reply = success();
                ObjectNode options = reply.putObject("CardOptions");
                draft.cardOptions.forEach(options::set);
                return reply;
            }
            case "POST CardOptions": {
                Map<String, JsonNode> options = new LinkedHashMap<>();
                List<CardControlService.Card> cards = draftCards(caller, draft);
                for (Map.Entry<String, JsonNode> e : iterable(rq.path("CardOptions"))) {
                    if (cards.stream().noneMatch(c -> c.id.equals(e.getKey()))) {
                        throw error("This card is not part of the claim.");
                    }
                    String status = e.getValue().path("CardStatus").path("Code").asText("");
                    if (bank.claimsCenter.cardStatuses.stream().noneMatch(s -> s.code.equals(status))) {
                        throw error("Tell us where each card is.");
                    }
                    String delivery = e.getValue().path("CardDeliveryOption").path("Code").asText(null);
                    if (delivery != null && bank.claimsCenter.deliveryOptions.stream()
                            .noneMatch(d -> d.code.equals(delivery) && !d.isDisabled)) {
                        throw error("This way of getting a new card is not offered.");
                    }
                    options.put(e.getKey(), e.getValue());
                }
                draft.cardOptions.clear();
                draft.cardOptions.putAll(options);
                return success();
            }
            case "POST Contact": {
                JsonNode contact = rq.path("ContactMethod");
                String method = contact.path("ContactMethod").path("Code").asText("");
                if (bank.claimsCenter.contactMethods.stream().noneMatch(m -> m.code.equalsIgnoreCase(method))) {
                    throw error("Choose how we should contact you.");
                }
                String needed = method.equalsIgnoreCase("Email") ? "Email" : "Phone";
                if (contact.path(needed).asText("").isBlank()) {
                    throw error("Enter your " + needed.toLowerCase() + " so we can contact you.");
                }
                draft.contact = contact;
                return success();
            }
            case "GET Summary":
                return success().put("Summary", summary(caller, draft, reason));
            case "POST Submit":
                return submit(caller, draft, rq);
            default:
                throw new Rejected(404, "no such draft operation: " + part);
        }
    }

    private static Iterable<Map.Entry<String, JsonNode>> iterable(JsonNode node) {
        return node::fields;
    }

    private void select(Caller caller, Draft draft, List<String> ids) {
        if (ids.isEmpty()) {
            throw error("Choose at least one transaction.");
        }
        List<CardTransaction> open = disputable(caller);
        for (String id : ids) {
            if (open.stream().noneMatch(t -> t.id.equals(id))) {
                throw error("This transaction can't be disputed.");
            }
        }
        draft.selected.clear();
        draft.selected.addAll(ids);
        draft.statements.keySet().retainAll(ids);
    }

    private static BigDecimal disputedAmount(Draft draft, String id) {
        JsonNode statement = draft.statements.get(id);
        return statement == null || !statement.path("DisputedAmount").isNumber() ? null
                : statement.path("DisputedAmount").decimalValue().setScale(2, RoundingMode.HALF_UP);
    }

    /** The disputed amount and the answers to the reason's questions must be acceptable. */
    private static void checkStatement(Reason reason, CardTransaction t, JsonNode statement) {
        JsonNode amountNode = statement.path("DisputedAmount");
        BigDecimal amount = amountNode.isNumber() ? amountNode.decimalValue() : BigDecimal.ZERO;
        if (amount.signum() <= 0 || amount.compareTo(t.amount.abs()) > 0) {
            throw error("The disputed amount of \"" + t.description + "\" must be above zero and at most "
                    + t.amount.abs().setScale(2, RoundingMode.HALF_UP) + ".");
        }
        for (Question q : reason.questions) {
            String answer = null;
            for (JsonNode a : statement.path("Answers")) {
                if (q.id.equals(a.path("QuestionId").asText())) {
                    answer = a.path("Answer").asText("").trim();
                }
            }
            if (answer == null || answer.isEmpty()) {
                if (q.isRequired) {
                    throw error("Answer \"" + q.question + "\".");
                }
                continue;
            }
            if (!validAnswer(q, answer)) {
                throw error("The answer to \"" + q.question + "\" is not valid.");
            }
        }
    }

    private static boolean validAnswer(Question q, String answer) {
        try {
            switch (String.valueOf(q.type).toUpperCase()) {
                case "DATE":
                    LocalDate date = LocalDate.parse(answer, DateTimeFormatter.ofPattern(q.pattern));
                    long days = ChronoUnit.DAYS.between(LocalDate.now(), date);
                    return days >= Long.parseLong(q.min) && days <= Long.parseLong(q.max);
                case "NUMERIC":
                    Double.parseDouble(answer);
                    return true;
                case "LIST":
                    return answer.equals("Yes") || answer.equals("No");
                default:
                    return true;
            }
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The card-control cards the draft's transactions were made with. */
    private static List<CardControlService.Card> draftCards(Caller caller, Draft draft) {
        List<CardControlService.Card> cards = new ArrayList<>();
        for (String id : draft.selected) {
            CardTransaction t = transaction(caller, id);
            CardControlService.Card card = caller.membership.cards.stream()
                    .filter(c -> c.id.equals(t.cardId)).findFirst().orElse(null);
            if (card != null && !cards.contains(card)) {
                cards.add(card);
            }
        }
        return cards;
    }

    private static String checkingAccount(Caller caller) {
        return caller.membership.accounts.stream().filter(a -> "CHECKING".equalsIgnoreCase(a.type))
                .map(a -> a.id).findFirst().orElse(null);
    }

    private ObjectNode submit(Caller caller, Draft draft, JsonNode rq) {
        Claims claims = caller.membership.claims;
        Reason reason = reason(draft.statementId);
        List<String> ids = new ArrayList<>();
        rq.path("TransactionIds").forEach(id -> ids.add(id.asText()));
        if (ids.isEmpty() || !draft.selected.containsAll(ids)) {
            throw error("The transactions are not those of the claim.");
        }
        for (String id : ids) {
            if (disputedAmount(draft, id) == null) {
                throw error("Tell us about each transaction of the claim.");
            }
        }
        if (reason == null) {
            throw error("Choose the reason for your claim.");
        }
        boolean fraud = "FRAUD".equals(reason.flowType);
        List<CardControlService.Card> cards = draftCards(caller, draft);
        if (fraud && cards.stream().anyMatch(c -> !draft.cardOptions.containsKey(c.id))) {
            throw error("Tell us where each card of the claim is.");
        }
        if (draft.contact == null) {
            throw error("Tell us how to contact you.");
        }
        Case filed = new Case();
        int n = claims.cases.size() + 1001;
        while (findCase(claims, "C" + n) != null) {
            n++;
        }
        filed.id = "C" + n;
        filed.caseId = LocalDate.now().getYear() + "-" + n;
        filed.submitted = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        filed.reasonId = reason.id;
        filed.contact = draft.contact;
        for (String id : ids) {
            Disputed d = new Disputed();
            d.id = id;
            d.disputedAmount = disputedAmount(draft, id);
            filed.transactions.add(d);
        }
        if (fraud) {
            for (CardControlService.Card card : cards) {
                JsonNode option = draft.cardOptions.get(card.id);
                if (bank.claimsCenter.deactivatingStatuses.contains(option.path("CardStatus").path("Code").asText())) {
                    card.status = "Lost";
                    card.enabled = false;
                    Deactivated deactivated = new Deactivated();
                    deactivated.cardId = card.id;
                    deactivated.deliveryCode = option.path("CardDeliveryOption").path("Code").asText(null);
                    filed.deactivatedCards.add(deactivated);
                }
            }
        }
        claims.cases.add(filed);
        claims.drafts.remove(draft.id);
        ObjectNode reply = success();
        ObjectNode c = reply.putObject("Case").put("Id", filed.id);
        ArrayNode list = c.putArray("Transactions");
        ids.forEach(id -> list.add(transactionJson(caller, transaction(caller, id))));
        return reply;
    }

    private static Case findCase(Claims claims, String id) {
        return claims.cases.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    private ObjectNode caseJson(Caller caller, Case c) {
        BigDecimal total = c.transactions.stream().map(d -> d.disputedAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
        ObjectNode json = StandInServer.object().put("Id", c.id).put("SubmittedDateTime", c.submitted)
                .put("CaseId", c.caseId)
                .put("TotalAmountDisputed", total.setScale(2, RoundingMode.HALF_UP).toPlainString())
                .put("TotalAmountCredited", c.credited.setScale(2, RoundingMode.HALF_UP).toPlainString());
        String name = c.status;
        for (int i = 0; i < STATUS_NAMES.length; i += 2) {
            name = STATUS_NAMES[i].equals(c.status) ? STATUS_NAMES[i + 1] : name;
        }
        json.putObject("Status").put("Code", c.status).put("Name", name);
        json.set("SubmissionChannel", bank.claimsCenter.submissionChannel == null ? null
                : CardControlService.MW.valueToTree(bank.claimsCenter.submissionChannel));
        json.set("Contact", c.contact);
        ArrayNode cards = json.putArray("DeactivatedCards");
        for (Deactivated d : c.deactivatedCards) {
            CardControlService.Card card = caller.membership.cards.stream().filter(k -> k.id.equals(d.cardId))
                    .findFirst().orElse(null);
            ObjectNode entry = cards.addObject().put("Id", d.cardId)
                    .put("Name", card == null ? null : card.cardTypeName)
                    .put("CardNumber", card == null ? null : CardControlService.mask(card.number))
                    .put("IsSent", d.deliveryCode != null);
            Delivery delivery = bank.claimsCenter.deliveryOptions.stream()
                    .filter(o -> o.code.equals(d.deliveryCode)).findFirst().orElse(null);
            entry.set("DeliveryOption", delivery == null ? null : CardControlService.MW.valueToTree(delivery));
        }
        ArrayNode list = json.putArray("Transactions");
        for (Disputed d : c.transactions) {
            CardTransaction t = transaction(caller, d.id);
            ObjectNode entry = t == null ? StandInServer.object().put("Id", d.id) : transactionJson(caller, t);
            entry.put("DisputedAmount", d.disputedAmount).put("CardNumber", entry.path("Card").path("Number").asText(null));
            list.add(entry);
        }
        return json;
    }

    private static ObjectNode transactionJson(Caller caller, CardTransaction t) {
        ObjectNode json = StandInServer.object().put("Id", t.id).put("Description", t.description)
                .put("Amount", t.amount).put("DisputeAmount", t.amount.abs())
                .put("Date", LocalDate.now(ZoneOffset.UTC).minusDays(t.daysAgo) + "T12:00:00Z");
        CardControlService.Card card = caller.membership.cards.stream().filter(c -> c.id.equals(t.cardId))
                .findFirst().orElse(null);
        if (card != null) {
            json.putObject("Card").put("Name", card.cardTypeName).put("Number", CardControlService.mask(card.number));
        }
        return json;
    }

    private static ObjectNode reasonJson(Reason r) {
        ObjectNode json = StandInServer.object().put("Id", r.id).put("Reason", r.reason);
        json.putObject("FlowType").put("Code", r.flowType);
        ArrayNode questions = json.putArray("Questions");
        for (Question q : r.questions) {
            ObjectNode type = questions.addObject().put("Id", q.id).put("Question", q.question)
                    .put("IsRequired", q.isRequired).putObject("QuestionType")
                    .put("Code", q.type).put("Description", q.description);
            if (q.min != null || q.max != null || q.pattern != null) {
                type.putObject("ValidationRule").put("Min", q.min).put("Max", q.max).put("Pattern", q.pattern);
            }
        }
        return json;
    }

    /** The member's name, phone, email and primary address as the claim forms show them. */
    static ObjectNode userInfo(Bank.Member member) {
        ObjectNode info = StandInServer.object().put("FirstName", member.firstName).put("LastName", member.lastName)
                .put("Email", member.email);
        UserProfileService.Profile profile = member.profile;
        if (profile != null) {
            profile.phones.stream().filter(p -> "Mobile".equals(p.type)).findFirst()
                    .or(() -> profile.phones.stream().findFirst()).ifPresent(p -> info.put("Phone", p.number));
            profile.addresses.stream().filter(a -> "Primary".equals(a.type)).findFirst().ifPresent(a -> info
                    .put("Address1", a.address1).put("Address2", a.address2).put("City", a.city)
                    .put("State", a.state == null ? null : a.state.code).put("PostalCode", a.zip));
        }
        return info;
    }

    private String summary(Caller caller, Draft draft, Reason reason) {
        StringBuilder html = new StringBuilder();
        html.append("<b>").append(escape(reason == null ? "" : reason.reason)).append("</b><br/>");
        BigDecimal total = BigDecimal.ZERO;
        for (String id : draft.selected) {
            CardTransaction t = transaction(caller, id);
            BigDecimal amount = disputedAmount(draft, id);
            total = total.add(amount == null ? BigDecimal.ZERO : amount);
            html.append(escape(t.description)).append(": ").append(amount == null ? "-" : RdcService.money(amount))
                    .append("<br/>");
        }
        html.append("<b>Total disputed: ").append(RdcService.money(total)).append("</b>");
        for (Map.Entry<String, JsonNode> e : draft.cardOptions.entrySet()) {
            html.append("<br/>Card ").append(escape(e.getKey())).append(": ")
                    .append(escape(e.getValue().path("CardStatus").path("Name").asText("")));
            String delivery = e.getValue().path("CardDeliveryOption").path("Name").asText("");
            if (!delivery.isEmpty()) {
                html.append(", new card: ").append(escape(delivery));
            }
        }
        if (draft.contact != null) {
            html.append("<br/>Contact by ").append(escape(draft.contact.path("ContactMethod").path("Name").asText("")));
        }
        return html.toString();
    }

    private static String escape(String text) {
        return Objects.toString(text, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
