// Part of the stand-in server for local runs and tests: the member's personal profile (UserService PersonalProfile, its update and confirmation).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.AuthService.Caller;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * The profile of the signed-in member: email (the member's own, also used for codes), phones and
 * addresses. An update is checked whole; every field at fault is answered at once as HTTP 400
 * with Errors [{PropertyName, ErrorMessage}], and nothing is stored. Rules: an email is needed;
 * at least one phone, each of ten digits, one per type (a Work extension up to six digits); a
 * Primary address with street (no P.O. box), city, a known state and a ZIP code; a Mailing
 * address is optional but whole when given. Confirm records that the member checked the profile,
 * and fails like an update when the stored profile breaks a rule.
 */
public final class UserProfileService {
    public static final class Profile {
        public List<Phone> phones = new ArrayList<>();
        public List<Address> addresses = new ArrayList<>();
        /** When the member last confirmed the profile (ISO instant), or null. */
        public String confirmed;
    }

    public static final class Phone {
        /** Mobile, Home or Work. */
        public String type;
        public String number;
        public String extension;
    }

    public static final class Address {
        public String id;
        /** Primary or Mailing. */
        public String type;
        public CardControlService.CodeName country;
        public CardControlService.CodeName state;
        public String address1;
        public String address2;
        public String city;
        public String zip;
    }

    private final Bank bank;

    UserProfileService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "UserService/PersonalProfile", this::get);
        server.routeMw("POST", "UserService/PersonalProfile", this::update);
        server.routeMw("POST", "UserService/PersonalProfile/Confirm", this::confirm);
    }

    private static Profile profile(Bank.Member member) {
        if (member.profile == null) {
            member.profile = new Profile();
        }
        return member.profile;
    }

    private Response get(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            return Response.json(reply(caller.member));
        }
    }

    private ObjectNode reply(Bank.Member member) {
        Profile profile = profile(member);
        ObjectNode reply = StandInServer.object();
        ObjectNode p = reply.putObject("PersonalProfile").put("Email", member.email);
        p.putObject("UserName").put("FirstName", member.firstName).put("LastName", member.lastName);
        ArrayNode phones = p.putArray("Phones");
        profile.phones.forEach(ph -> phones.addObject().put("Type", ph.type).put("Number", ph.number)
                .put("Extension", ph.extension));
        ArrayNode addresses = p.putArray("Addresses");
        for (Address a : profile.addresses) {
            ObjectNode address = addresses.addObject().put("Id", a.id).put("Type", a.type)
                    .put("DisplayName", displayName(a)).put("Address1", a.address1).put("Address2", a.address2)
                    .put("City", a.city).put("Zip", a.zip);
            address.set("Country", a.country == null ? null : CardControlService.MW.valueToTree(a.country));
            address.set("State", a.state == null ? null : CardControlService.MW.valueToTree(a.state));
        }
        return reply;
    }

    static String displayName(Address a) {
        StringBuilder text = new StringBuilder(a.address1);
        if (a.address2 != null && !a.address2.isBlank()) {
            text.append(", ").append(a.address2);
        }
        text.append(", ").append(a.city).append(", ").append(a.state == null ? "" : a.state.code).append(' ').append(a.zip);
        return text.toString();
    }

    private Response update(Request request) {
        JsonNode rq = request.json().path("PersonalProfile");
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            ConfigurableWizards.check(bank, caller, "POST UserService/PersonalProfile");
            Profile old = profile(caller.member);
            Map<String, String> errors = new LinkedHashMap<>();
            String email = text(rq, "Email");
            List<Phone> phones = new ArrayList<>();
            for (JsonNode node : rq.path("Phones")) {
                Phone phone = new Phone();
                phone.type = text(node, "Type");
                phone.number = text(node, "Number");
                phone.extension = "Work".equals(phone.type) ? text(node, "Extension") : null;
                phones.add(phone);
            }
            List<Address> addresses = new ArrayList<>();
            for (JsonNode node : rq.path("Addresses")) {
                Address address = new Address();
                address.id = text(node, "Id");
                address.type = text(node, "Type");
                address.address1 = text(node, "Address1");
                address.address2 = text(node, "Address2");
                address.city = text(node, "City");
                address.zip = text(node, "Zip");
                address.country = node.path("Country").isObject()
                        ? CardControlService.MW.convertValue(node.get("Country"), CardControlService.CodeName.class) : null;
                String state = node.path("State").path("Code").asText("").trim().toUpperCase();
                address.state = bank.cardControls.states.stream().filter(s -> s.code.equals(state)).findFirst()
                        .orElse(state.isEmpty() ? null : code(state, node.path("State").path("Name").asText(state)));
                boolean blank = address.address1 == null && address.address2 == null && address.city == null
                        && address.zip == null && address.state == null;
                // An emptied Mailing address is dropped.
                if (!(blank && "Mailing".equals(address.type))) {
                    addresses.add(address);
                }
            }
            check(email, phones, addresses, errors);
            if (!errors.isEmpty()) {
                throw invalid(errors);
            }
            int n = 1;
            for (Address address : addresses) {
                boolean known = address.id != null && old.addresses.stream().anyMatch(a -> a.id.equals(address.id));
                if (!known) {
                    while (ids(old, addresses).contains("ADDR" + n)) {
                        n++;
                    }
                    address.id = "ADDR" + n;
                }
                if (address.country == null) {
                    address.country = code("US", "USA");
                }
            }
            caller.member.email = email;
            old.phones = phones;
            old.addresses = addresses;
            return Response.json(reply(caller.member));
        }
    }

    private static List<String> ids(Profile old, List<Address> addresses) {
        List<String> ids = new ArrayList<>();
        old.addresses.forEach(a -> ids.add(a.id));
        addresses.forEach(a -> ids.add(a.id));
        return ids;
    }

    private static CardControlService.CodeName code(String code, String name) {
        CardControlService.CodeName pair = new CardControlService.CodeName();
        pair.code = code;
        pair.name = name;
        return pair;
    }

    private void check(String email, List<Phone> phones, List<Address> addresses, Map<String, String> errors) {
        if (email == null) {
            errors.put("Email", "Enter your email address.");
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            errors.put("Email", "Enter a valid email address.");
        }
        if (phones.isEmpty()) {
            errors.put("Phones", "Enter at least one phone number.");
        }
        List<String> types = new ArrayList<>();
        for (Phone phone : phones) {
            if (!List.of("Mobile", "Home", "Work").contains(phone.type) || types.contains(phone.type)) {
                errors.put("Phones", "Each phone needs its own type: mobile, home or work.");
                continue;
            }
            types.add(phone.type);
            String digits = String.valueOf(phone.number).replaceAll("\\D", "");
            if (phone.number == null || digits.length() != 10 || !phone.number.matches("[\\d\\s()+._-]+")) {
                errors.put("Phones." + phone.type + ".Number", "Enter a phone number of ten digits.");
            }
            if (phone.extension != null && !phone.extension.matches("\\d{1,6}")) {
                errors.put("Phones.Work.Extension", "The extension has up to six digits.");
            }
        }
        if (addresses.stream().noneMatch(a -> "Primary".equals(a.type))) {
            errors.put("Addresses", "Enter your home address.");
        }
        List<String> seen = new ArrayList<>();
        for (Address a : addresses) {
            if (!List.of("Primary", "Mailing").contains(a.type) || seen.contains(a.type)) {
                errors.put("Addresses", "Give one home address and at most one mailing address.");
                continue;
            }
            seen.add(a.type);
            String key = "Addresses." + a.type + ".";
            if (a.address1 == null) {
                errors.put(key + "Address1", "Enter the street address.");
            } else if ("Primary".equals(a.type) && a.address1.replaceAll("[.\\s]", "").toUpperCase().matches(".*POBOX.*")) {
                errors.put(key + "Address1", "Your home address can't be a P.O. box.");
            } else if (a.address1.length() > 40) {
                errors.put(key + "Address1", "Use at most 40 characters.");
            }
            if (a.address2 != null && a.address2.length() > 40) {
                errors.put(key + "Address2", "Use at most 40 characters.");
            }
            if (a.city == null) {
                errors.put(key + "City", "Enter the city.");
            }
            boolean us = a.country == null || List.of("US", "USA").contains(String.valueOf(a.country.code).toUpperCase());
            if (a.state == null) {
                errors.put(key + "State", "Choose the state.");
            } else if (us && bank.cardControls.states.stream().noneMatch(s -> s.code.equals(a.state.code))) {
                errors.put(key + "State", "Unknown state.");
            }
            if (a.zip == null || us && !a.zip.matches("\\d{5}(-\\d{4})?")) {
                errors.put(key + "Zip", "Enter a ZIP code of five digits (or ZIP+4).");
            }
        }
    }

    private static Rejected invalid(Map<String, String> errors) {
        ObjectNode body = StandInServer.object();
        ArrayNode list = body.putArray("Errors");
        errors.forEach((property, message) -> list.addObject().put("PropertyName", property).put("ErrorMessage", message));
        return new Rejected(Response.json(400, body));
    }

    private Response confirm(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Profile profile = profile(caller.member);
            Map<String, String> errors = new LinkedHashMap<>();
            check(caller.member.email, profile.phones, profile.addresses, errors);
            if (!errors.isEmpty()) {
                throw invalid(errors);
            }
            profile.confirmed = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            return Response.json(StandInServer.object().put("MessageSeverity", "Info"));
        }
    }

    private static String text(JsonNode node, String name) {
        String value = node.path(name).asText("").trim();
        return value.isEmpty() ? null : value;
    }
}
