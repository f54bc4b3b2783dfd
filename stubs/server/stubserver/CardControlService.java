// Part of the stand-in server for local runs and tests: card controls (CardControlService): settings, cards, activation, PIN, limits, on/off, reorders, billing address, travel notices.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import stubserver.AuthService.Caller;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * Card controls of the membership a call acts for (its cards and travel notices are in the data
 * file under the membership). Every answer carries MessageSeverity Info when done; a refusal is
 * ApiErrorCode 40001 (what was sent is not acceptable), 40301 (card changes are closed at this hour,
 * cardControls.closedFromHour..closedToHour) or 41701 (no more same-number replacements for the card)
 * with MessageSeverity Error and the reason in Message.
 */
public final class CardControlService {
    static final int INVALID = 40001;
    static final int CLOSED = 40301;
    static final int NO_SAME_REORDER = 41701;

    /** Writes model objects the way the middleware names things (UpperCamel). */
    static final ObjectMapper MW = new ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategies.UPPER_CAMEL_CASE)
            .configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** The bank's card-control settings (data file: "cardControls"). */
    public static final class Config {
        public boolean hasCardManagement = true;
        public boolean hasTravelManagement = true;
        public boolean hasTravelPreferredContact;
        public boolean canEditPreferredContact;
        public boolean hasTravelPurpose;
        public boolean canEditTravelPurpose;
        public boolean hasTravelAuthorizedContact;
        public boolean newTravelAsTab;
        /** Activation, Pin, Travel: where the last four SSN digits (Member.ssnLast4) are asked. */
        public List<String> featuresWithSsnValidation = new ArrayList<>();
        /** Activation, Pin, Travel: where the card's CVV2 is asked. */
        public List<String> featuresWithCvvValidation = new ArrayList<>();
        /** Hide, Optional or Required. */
        public String pinOnActivation = "Optional";
        public String cardCanNotBeEnabledMessage = "This card can't be turned on in the app. Please call us.";
        public List<CodeName> countries = new ArrayList<>();
        public List<CodeName> states = new ArrayList<>();
        public List<CodeName> purposes = new ArrayList<>();
        public List<CodeName> contactReasons = new ArrayList<>();
        /** Contacts offered for travel notices besides those named in earlier notices. */
        public List<AuthorizedContact> authorizedContacts = new ArrayList<>();
        /** Card changes are refused (40301) from this hour to that hour, server time; equal hours: never. */
        public int closedFromHour;
        public int closedToHour;
        /** Replacements with the same number a card may have. */
        public int sameReordersPerCard = 1;
        /** Longest travel notice, in days. */
        public int travelMaxDays = 90;
    }

    public static final class CodeName {
        public String code;
        public String name;
    }

    public static final class Card {
        public String id;
        /** The whole card number; the app gets it masked. */
        public String number;
        /** Unknown, Visa, Mastercard, Americanexpress or Discovery. */
        public String cardType = "Visa";
        public String cardTypeName;
        public String cardholder;
        /** Shown as written, e.g. "08/27". */
        public String expirationDate;
        public String backgroundColor;
        /** Active, Inactive (to be activated), Lost, Replaced. Only Active cards are listed. */
        public String status = "Active";
        public boolean enabled = true;
        public boolean enablingRestricted;
        /** Limits, Disable, Reordernew, Reordersame, Marklost, Billingaddress, Travel, Pin. */
        public List<String> features = new ArrayList<>();
        public BigDecimal dailyLimit;
        public BigDecimal maximumLimit;
        public boolean dailyLimitEditable = true;
        public boolean billingAddressEditable = true;
        public BillingAddress billingAddress;
        public String cvv2;
        public String pin;
        public int sameReorders;
    }

    public static final class BillingAddress {
        public String line1;
        public String line2;
        public String city;
        public String state;
        public String zip;
        public String country;
        public String phone;
    }

    public static final class Travel {
        public String travelId;
        /** yyyy-MM-dd */
        public String begin;
        public String end;
        public List<Destination> destinations = new ArrayList<>();
        public List<String> cardIds = new ArrayList<>();
        public String purpose;
        public Contact preferredContact;
        public AuthorizedContact authorizedContact;
    }

    public static final class Destination {
        public String country;
        public String state;
    }

    public static final class Contact {
        public String phone;
        public String email;
        public String note;
    }

    public static final class AuthorizedContact {
        public String firstName;
        public String lastName;
        public String phone;
        public String relationToCardHolder;
        public String contactReason;
        public String contactReasonText;
    }

    private final Bank bank;

    CardControlService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        String s = "CardControlService/";
        server.routeMw("GET", s + "settings", r -> call(r, this::settings));
        server.routeMw("GET", s + "Cards", r -> call(r, c -> cards(c)));
        server.routeMw("GET", s + "Travels", r -> call(r, c -> travels(c)));
        server.routeMw("POST", s + "ActivateCard", r -> change(r, this::activate));
        for (String version : new String[]{"v2.2", "v3.1"}) {
            server.routePrefix("POST", StandInServer.MW_PATH + version + "/rest/" + s + "Cards/", r -> change(r, this::card));
        }
        server.routeMw("POST", s + "Travels/Add", r -> change(r, this::saveTravel));
        server.routeMw("POST", s + "Travels/Modify", r -> change(r, this::saveTravel));
        server.routeMw("POST", s + "Travels/Delete", r -> change(r, this::deleteTravel));
        server.routeMw("POST", s + "Visa/MLC/Enroll", r -> change(r, this::visaMlc));
        server.routeMw("POST", s + "Visa/MLC/Deenroll", r -> change(r, this::visaMlc));
    }

    interface Action {
        ObjectNode run(Caller caller, Request request);
    }

    interface Read {
        ObjectNode run(Caller caller);
    }

    private Response call(Request request, Read read) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            return Response.json(read.run(caller).put("MessageSeverity", "Info"));
        }
    }

    /** A change: refused at closed hours; the action's own refusals are coded answers. */
    private Response change(Request request, Action action) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Config config = bank.cardControls;
            int hour = LocalTime.now().getHour();
            boolean closed = config.closedFromHour < config.closedToHour
                    ? hour >= config.closedFromHour && hour < config.closedToHour
                    : config.closedFromHour != config.closedToHour
                    && (hour >= config.closedFromHour || hour < config.closedToHour);
            if (closed) {
                throw refusal(CLOSED, "Card controls are closed from " + config.closedFromHour + ":00 to "
                        + config.closedToHour + ":00.");
            }
            return Response.json(action.run(caller, request).put("MessageSeverity", "Info"));
        }
    }

    /** A 200 answer the app turns into an error with this code and message. */
    static Rejected refusal(int code, String message) {
        return new Rejected(Response.json(StandInServer.object().put("ApiErrorCode", code)
                .put("MessageSeverity", "Error").put("Message", message)));
    }

    private ObjectNode settings(Caller caller) {
        Config config = bank.cardControls;
        ObjectNode reply = StandInServer.object();
        ObjectNode s = reply.putObject("Settings");
        s.put("HasCardManagement", config.hasCardManagement).put("HasTravelManagement", config.hasTravelManagement)
                .put("HasTravelPreferredContact", config.hasTravelPreferredContact)
                .put("CanEditPreferredContact", config.canEditPreferredContact)
                .put("HasTravelPurpose", config.hasTravelPurpose).put("CanEditTravelPurpose", config.canEditTravelPurpose)
                .put("HasTravelAuthorizedContact", config.hasTravelAuthorizedContact)
                .put("PinOnActivation", config.pinOnActivation)
                .put("CardCanNotBeEnabledMessage", config.cardCanNotBeEnabledMessage)
                .put("HasInactiveCards", hasInactive(caller)).put("NewTravelAsTab", config.newTravelAsTab);
        s.set("FeaturesWithSsnValidation", MW.valueToTree(config.featuresWithSsnValidation));
        s.set("FeaturesWithCvvValidation", MW.valueToTree(config.featuresWithCvvValidation));
        s.set("Countries", MW.valueToTree(config.countries));
        s.set("States", MW.valueToTree(config.states));
        s.set("Purposes", MW.valueToTree(config.purposes));
        s.set("ContactReasons", MW.valueToTree(config.contactReasons));
        // The preferred contact offered is the member's own; the authorized contacts are those named before.
        s.putObject("PreferredContact").put("Email", caller.member.email).put("Phone", memberPhone(caller.member))
                .putNull("Note");
        ArrayNode contacts = s.putArray("AuthorizedContacts");
        List<String> seen = new ArrayList<>();
        List<AuthorizedContact> offered = new ArrayList<>(config.authorizedContacts);
        caller.membership.travels.forEach(t -> offered.add(t.authorizedContact));
        for (AuthorizedContact c : offered) {
            if (c != null && !seen.contains(c.firstName + " " + c.lastName)) {
                seen.add(c.firstName + " " + c.lastName);
                contacts.add(MW.valueToTree(c));
            }
        }
        return reply;
    }

    private static String memberPhone(Bank.Member member) {
        return member.profile == null ? null : member.profile.phones.stream()
                .filter(p -> "Mobile".equals(p.type)).map(p -> p.number).findFirst().orElse(null);
    }

    private static boolean hasInactive(Caller caller) {
        return caller.membership.cards.stream().anyMatch(c -> "Inactive".equals(c.status));
    }

    private ObjectNode cards(Caller caller) {
        ObjectNode reply = StandInServer.object().put("HasInactiveCards", hasInactive(caller));
        ArrayNode list = reply.putArray("Cards");
        caller.membership.cards.stream().filter(c -> "Active".equals(c.status))
                .sorted(Comparator.comparing((Card c) -> !c.enabled).thenComparing(c -> c.id))
                .forEach(c -> list.add(cardJson(c)));
        return reply;
    }

    static ObjectNode cardJson(Card c) {
        ObjectNode card = StandInServer.object().put("Id", c.id).put("Number", mask(c.number))
                .put("CardType", c.cardType).put("CardTypeName", c.cardTypeName).put("Cardholder", c.cardholder)
                .put("ExpirationDate", c.expirationDate).put("IsCardEnabled", c.enabled)
                .put("IsEnablingRestricted", c.enablingRestricted).put("DailyLimit", c.dailyLimit)
                .put("MaximumLimit", c.maximumLimit).put("IsDailyLimitEditable", c.dailyLimitEditable)
                .put("IsBillingAddressEditable", c.billingAddressEditable).put("BackgroundColor", c.backgroundColor);
        card.set("AvailableFeaturesIds", MW.valueToTree(c.features));
        card.set("BillingAddress", c.billingAddress == null ? null : MW.valueToTree(c.billingAddress));
        return card;
    }

    static String mask(String number) {
        String digits = String.valueOf(number).replaceAll("\\D", "");
        return "X".repeat(Math.max(0, digits.length() - 4)) + digits.substring(Math.max(0, digits.length() - 4));
    }

    /** An Inactive card of the membership with this number becomes Active and on, with the PIN chosen. */
    private ObjectNode activate(Caller caller, Request request) {
        JsonNode args = request.json().path("Arguments");
        String number = args.path("CardNumber").asText("").replaceAll("\\s", "");
        Config config = bank.cardControls;
        Card card = caller.membership.cards.stream()
                .filter(c -> c.number.replaceAll("\\D", "").equals(number)).findFirst().orElse(null);
        if (card == null) {
            throw refusal(INVALID, "We have no card with this number for you.");
        }
        if (!"Inactive".equals(card.status)) {
            throw refusal(INVALID, "This card is already active.");
        }
        verify(caller, config, "Activation", card, args);
        String pin = args.path("Pin").asText("");
        if ("Required".equals(config.pinOnActivation) || "Optional".equals(config.pinOnActivation) && !pin.isEmpty()) {
            checkPin(pin);
            card.pin = pin;
        }
        card.status = "Active";
        card.enabled = true;
        return StandInServer.object().put("Message", "Your card ending " + last4(card) + " is active.");
    }

    /** The SSN digits and CVV2 the settings ask for this feature must be right. */
    private static void verify(Caller caller, Config config, String feature, Card card, JsonNode values) {
        if (config.featuresWithSsnValidation.contains(feature)
                && !Objects.equals(caller.member.ssnLast4, values.path("Ssn").asText(null))) {
            throw refusal(INVALID, "The last four digits of the Social Security number are not correct.");
        }
        if (config.featuresWithCvvValidation.contains(feature) && card != null
                && !Objects.equals(card.cvv2, values.path("Cvv2").asText(null))) {
            throw refusal(INVALID, "The security code (CVV2) is not correct.");
        }
    }

    private static void checkPin(String pin) {
        if (!pin.matches("\\d{4}")) {
            throw refusal(INVALID, "The PIN must be four digits.");
        }
        if (pin.chars().distinct().count() == 1 || "0123456789".contains(pin) || "9876543210".contains(pin)) {
            throw refusal(INVALID, "Choose a PIN that is not a run or a repeat of one digit.");
        }
    }

    private static String last4(Card card) {
        return card.number.substring(Math.max(0, card.number.length() - 4));
    }

    /** POST Cards/{id}/{BillingAddress|SetPin|ReorderNew|ReorderSame|MarkLost|Limits|Status}. */
    private ObjectNode card(Caller caller, Request request) {
        String[] parts = request.path.substring(request.path.indexOf("/Cards/") + 7).split("/");
        if (parts.length != 2) {
            throw new Rejected(404, "no such path: " + request.path);
        }
        Card card = caller.membership.cards.stream().filter(c -> c.id.equals(parts[0]) && "Active".equals(c.status))
                .findFirst().orElse(null);
        if (card == null) {
            throw refusal(INVALID, "This card is not among your cards.");
        }
        Config config = bank.cardControls;
        JsonNode body = request.body.length == 0 ? StandInServer.object() : request.json();
        switch (parts[1]) {
            case "BillingAddress":
                feature(card, "Billingaddress");
                if (!card.billingAddressEditable) {
                    throw refusal(INVALID, "The billing address of this card can't be changed in the app.");
                }
                card.billingAddress = billingAddress(body.path("BillingAddress"));
                return entity(card);
            case "SetPin":
                feature(card, "Pin");
                ConfigurableWizards.check(bank, caller, "POST CardControlService/Cards/SetPin");
                verify(caller, config, "Pin", card, body);
                String pin = body.path("Pin").asText("");
                checkPin(pin);
                if (pin.equals(card.pin)) {
                    throw refusal(INVALID, "The new PIN must differ from the current one.");
                }
                card.pin = pin;
                return StandInServer.object().put("Message", "The PIN of your card ending " + last4(card) + " is changed.");
            case "ReorderNew":
            case "MarkLost":
                boolean reorder = parts[1].equals("ReorderNew");
                feature(card, reorder ? "Reordernew" : "Marklost");
                card.status = reorder ? "Replaced" : "Lost";
                card.enabled = false;
                if (!reorder) {
                    return StandInServer.object().put("Message", "Your card ending " + last4(card)
                            + " is blocked as lost.");
                }
                Card replacement = replacement(caller, card);
                return StandInServer.object().put("Message", "Your card ending " + last4(card)
                        + " is blocked. A new card ending " + last4(replacement)
                        + " is on its way; activate it when it arrives.");
            case "ReorderSame":
                feature(card, "Reordersame");
                if (card.sameReorders >= config.sameReordersPerCard) {
                    throw refusal(NO_SAME_REORDER, "This card can't be replaced with the same number again.");
                }
                card.sameReorders++;
                return StandInServer.object().put("Message", "A replacement of your card ending " + last4(card)
                        + " is on its way.");
            case "Limits":
                feature(card, "Limits");
                JsonNode value = body.path("DailyLimit");
                if (!card.dailyLimitEditable || !value.isNumber()) {
                    throw refusal(INVALID, card.dailyLimitEditable ? "Enter the daily limit."
                            : "The daily limit of this card can't be changed in the app.");
                }
                BigDecimal limit = value.decimalValue().setScale(2, java.math.RoundingMode.HALF_UP);
                if (limit.signum() < 0 || card.maximumLimit != null && limit.compareTo(card.maximumLimit) > 0) {
                    throw refusal(INVALID, card.maximumLimit == null ? "The daily limit can't be below $0."
                            : "The daily limit must be between $0 and " + RdcService.money(card.maximumLimit) + ".");
                }
                card.dailyLimit = limit;
                return entity(card);
            case "Status":
                if (!body.path("Status").isBoolean()) {
                    throw refusal(INVALID, "Say whether the card is to be on or off.");
                }
                boolean on = body.path("Status").asBoolean();
                if (on && card.enablingRestricted) {
                    throw refusal(INVALID, config.cardCanNotBeEnabledMessage);
                }
                if (!on) {
                    feature(card, "Disable");
                }
                card.enabled = on;
                return entity(card);
            default:
                throw new Rejected(404, "no such path: " + request.path);
        }
    }

    private static void feature(Card card, String feature) {
        if (!card.features.contains(feature)) {
            throw refusal(INVALID, "This card does not offer that.");
        }
    }

    private static ObjectNode entity(Card card) {
        ObjectNode reply = StandInServer.object();
        reply.set("CardEntity", cardJson(card));
        return reply;
    }

    /** A new card for a replaced one: new number and CVV2, same limits and features; it waits for activation. */
    private Card replacement(Caller caller, Card old) {
        Card card = new Card();
        card.id = old.id + "R";
        while (findCard(caller, card.id) != null) {
            card.id += "R";
        }
        String digits = old.number.replaceAll("\\D", "");
        long seed = Long.parseLong(digits.substring(digits.length() - 6)) + 137;
        card.number = digits.substring(0, digits.length() - 6) + String.format("%06d", seed % 1_000_000);
        card.cvv2 = String.format("%03d", seed % 1000);
        card.cardType = old.cardType;
        card.cardTypeName = old.cardTypeName;
        card.cardholder = old.cardholder;
        LocalDate expires = LocalDate.now().plusYears(3);
        card.expirationDate = String.format("%02d/%02d", expires.getMonthValue(), expires.getYear() % 100);
        card.backgroundColor = old.backgroundColor;
        card.status = "Inactive";
        card.features = new ArrayList<>(old.features);
        card.dailyLimit = old.dailyLimit;
        card.maximumLimit = old.maximumLimit;
        card.dailyLimitEditable = old.dailyLimitEditable;
        card.billingAddressEditable = old.billingAddressEditable;
        card.billingAddress = old.billingAddress;
        caller.membership.cards.add(card);
        return card;
    }

    private static Card findCard(Caller caller, String id) {
        return caller.membership.cards.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    private BillingAddress billingAddress(JsonNode a) {
        BillingAddress address = new BillingAddress();
        address.line1 = text(a, "Line1");
        address.line2 = text(a, "Line2");
        address.city = text(a, "City");
        address.state = text(a, "State");
        address.zip = text(a, "Zip");
        address.country = text(a, "Country");
        address.phone = text(a, "Phone");
        if (address.line1 == null || address.city == null || address.zip == null) {
            throw refusal(INVALID, "Street, city and ZIP code are needed.");
        }
        if (address.country == null || "USA".equalsIgnoreCase(address.country) || "US".equalsIgnoreCase(address.country)) {
            if (!address.zip.matches("\\d{5}(-\\d{4})?")) {
                throw refusal(INVALID, "The ZIP code must be five digits (or ZIP+4).");
            }
            if (address.state == null || bank.cardControls.states.stream().noneMatch(s -> s.code.equals(address.state))) {
                throw refusal(INVALID, "Choose the state.");
            }
        }
        if (address.phone != null && address.phone.replaceAll("\\D", "").length() < 10) {
            throw refusal(INVALID, "The phone number must have ten digits.");
        }
        return address;
    }

    private static String text(JsonNode node, String name) {
        String value = node.path(name).asText("").trim();
        return value.isEmpty() ? null : value;
    }

    private ObjectNode travels(Caller caller) {
        // Notices whose trip is over are dropped.
        caller.membership.travels.removeIf(t -> LocalDate.parse(t.end).isBefore(LocalDate.now(ZoneOffset.UTC)));
        ObjectNode reply = StandInServer.object();
        ArrayNode list = reply.putArray("AllTravelNotifications");
        for (Travel t : caller.membership.travels) {
            ObjectNode travel = list.addObject().put("TravelId", t.travelId)
                    .put("BeginDateUtc", t.begin + "T00:00:00Z").put("EndDateUtc", t.end + "T00:00:00Z")
                    .put("Purpose", t.purpose);
            travel.set("Destinations", MW.valueToTree(t.destinations));
            travel.set("CardIds", MW.valueToTree(t.cardIds));
            travel.set("PreferredContact", t.preferredContact == null ? null : MW.valueToTree(t.preferredContact));
            travel.set("AuthorizedContact", t.authorizedContact == null ? null : MW.valueToTree(t.authorizedContact));
        }
        return reply;
    }

    /** Travels/Add (no TravelId) and Travels/Modify: the notice is checked, stored, and all are answered. */
    private ObjectNode saveTravel(Caller caller, Request request) {
        JsonNode rq = request.json();
        Config config = bank.cardControls;
        boolean add = request.path.endsWith("/Add");
        Travel travel;
        if (add) {
            travel = new Travel();
            int n = caller.membership.travels.size() + 1;
            while (findTravel(caller, "T" + n) != null) {
                n++;
            }
            travel.travelId = "T" + n;
        } else {
            travel = findTravel(caller, rq.path("TravelId").asText());
            if (travel == null) {
                throw refusal(INVALID, "This travel notice is not known.");
            }
        }
        LocalDate begin = date(rq, "BeginDateUtc");
        LocalDate end = date(rq, "EndDateUtc");
        if (end.isBefore(begin)) {
            throw refusal(INVALID, "The trip must end on or after its first day.");
        }
        if (end.isBefore(LocalDate.now(ZoneOffset.UTC))) {
            throw refusal(INVALID, "The trip is already over.");
        }
        if (ChronoUnit.DAYS.between(begin, end) + 1 > config.travelMaxDays) {
            throw refusal(INVALID, "A travel notice can cover at most " + config.travelMaxDays + " days.");
        }
        List<Destination> destinations = new ArrayList<>();
        for (JsonNode d : rq.path("Destinations")) {
            Destination destination = new Destination();
            destination.country = text(d, "Country");
            destination.state = text(d, "State");
            boolean known = config.countries.stream().anyMatch(c -> c.code.equalsIgnoreCase(String.valueOf(destination.country)))
                    && (destination.state == null || config.states.stream().anyMatch(s -> s.code.equals(destination.state)));
            if (!known) {
                throw refusal(INVALID, "Unknown destination: " + destination.country
                        + (destination.state == null ? "" : " " + destination.state) + ".");
            }
            destinations.add(destination);
        }
        if (destinations.isEmpty()) {
            throw refusal(INVALID, "Add at least one destination.");
        }
        List<String> cardIds = new ArrayList<>();
        Card first = null;
        for (JsonNode id : rq.path("CardIds")) {
            Card card = findCard(caller, id.asText());
            if (card == null || !"Active".equals(card.status) || !card.features.contains("Travel")) {
                throw refusal(INVALID, "Travel notices can't be set for card " + id.asText() + ".");
            }
            first = first == null ? card : first;
            cardIds.add(card.id);
        }
        if (cardIds.isEmpty()) {
            throw refusal(INVALID, "Choose the cards you travel with.");
        }
        verify(caller, config, "Travel", first, rq);
        String purpose = text(rq, "Purpose");
        if (purpose != null && config.purposes.stream().noneMatch(p -> p.code.equals(purpose))) {
            throw refusal(INVALID, "Unknown purpose of travel.");
        }
        AuthorizedContact authorized = null;
        if (rq.path("AuthorizedContact").isObject()) {
            authorized = MW.convertValue(rq.get("AuthorizedContact"), AuthorizedContact.class);
            String reason = authorized.contactReason;
            if (authorized.firstName == null || authorized.lastName == null || authorized.phone == null) {
                throw refusal(INVALID, "The authorized contact needs a first name, last name and phone.");
            }
            if (reason != null && config.contactReasons.stream().noneMatch(r -> r.code.equals(reason))) {
                throw refusal(INVALID, "Unknown reason to contact.");
            }
        }
        travel.begin = begin.toString();
        travel.end = end.toString();
        travel.destinations = destinations;
        travel.cardIds = cardIds;
        travel.purpose = purpose;
        travel.preferredContact = rq.path("PreferredContact").isObject()
                ? MW.convertValue(rq.get("PreferredContact"), Contact.class) : travel.preferredContact;
        travel.authorizedContact = rq.has("AuthorizedContact") ? authorized : travel.authorizedContact;
        if (add) {
            caller.membership.travels.add(travel);
        }
        return travels(caller);
    }

    private static LocalDate date(JsonNode rq, String name) {
        try {
            return OffsetDateTime.parse(rq.path(name).asText()).withOffsetSameInstant(ZoneOffset.UTC).toLocalDate();
        } catch (Exception e) {
            try {
                return LocalDate.parse(rq.path(name).asText().substring(0, 10));
            } catch (Exception again) {
                throw refusal(INVALID, "Enter the dates of the trip.");
            }
        }
    }

    private static Travel findTravel(Caller caller, String id) {
        return caller.membership.travels.stream().filter(t -> t.travelId.equals(id)).findFirst().orElse(null);
    }

    private ObjectNode deleteTravel(Caller caller, Request request) {
        Travel travel = findTravel(caller, request.json().path("TravelId").asText());
        if (travel == null) {
            throw refusal(INVALID, "This travel notice is not known.");
        }
        caller.membership.travels.remove(travel);
        return travels(caller);
    }

    /** Visa mobile location confirmation: only enabled Visa cards enroll; de-enrolling always goes. */
    private ObjectNode visaMlc(Caller caller, Request request) {
        Card card = findCard(caller, request.json().path("CardId").asText());
        if (card == null || request.path.endsWith("/Enroll") && (!"Visa".equals(card.cardType) || !card.enabled)) {
            throw refusal(INVALID, "This card can't be enrolled.");
        }
        return StandInServer.object();
    }
}
