// Part of the stand-in server for local runs and tests: person-to-person payments (P2PService REST: registration, cards, sending, claiming, declining, cancelling).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import stubserver.AuthService.Caller;
import stubserver.Bank.Account;
import stubserver.Bank.Member;
import stubserver.Bank.Membership;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * A member named in p2p.members registers and then sends money from one of the member's debit
 * cards (its account is charged at once) to a phone number or e-mail address. A payment to a
 * member of this bank (matched by e-mail or a phone of the member's sign-in channels) is accepted
 * at once when that member has an auto-deposit card, else it waits (Pending) until the recipient
 * accepts it to a card (the card's account is credited) or declines it, the sender cancels it, or
 * p2p.expireDays pass (declined, cancelled and expired payments return to the sender's account).
 * Amounts are from $0.01 to p2p.maxAmount; a card past its expiration date is refused.
 */
public final class P2pService {
    /** The bank's P2P rules and the payments between people (data file section "p2p"). */
    public static final class Config {
        /** Usernames that may use P2P. */
        public List<String> members = new ArrayList<>();
        public BigDecimal maxAmount = new BigDecimal("500.00");
        public int expireDays = 10;
        public List<Payment> payments = new ArrayList<>();
        public int nextId = 1;
    }

    /** A member's P2P profile (data file: "p2p" on a member). */
    public static final class User {
        public boolean registered;
        public List<Card> cards = new ArrayList<>();
        public String autoDeliveryCard;
    }

    public static final class Card {
        public String id;
        public String number;
        /** Visa, AmericanExpress, MasterCard or Discovery. */
        public String typeName;
        /** yyyy-MM-dd. */
        public String expirationDate;
        /** The account the card draws on and pays into. */
        public String account;
    }

    public static final class Payment {
        public String id;
        public BigDecimal amount;
        public String sender;
        public String senderCard;
        /** The phone or e-mail it was sent to, and the member it reached (null for someone outside the bank). */
        public String recipientToken;
        public String recipient;
        public String recipientCard;
        /** ISO instants; sentDaysAgo stands for a sent time the server fills in on first read. */
        public String sent;
        public Integer sentDaysAgo;
        public String acted;
        /** Accepted, Pending, Failed, Canceled, Declined or Expired. */
        public String status = "Pending";
        public String note;
        public String declineMessage;
    }

    private final Bank bank;

    P2pService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "P2PService/RegisterUser", this::registerUser);
        server.routeMw("POST", "P2PService/GetUserCards", this::cards);
        server.routeMw("POST", "P2PService/GetPayments", this::payments);
        server.routeMw("POST", "P2PService/AddPayment", this::add);
        server.routeMw("POST", "P2PService/AcceptPayment", this::accept);
        server.routeMw("POST", "P2PService/DeclinePayment", this::decline);
        server.routeMw("POST", "P2PService/DeletePayment", this::delete);
        server.routeMw("POST", "P2PService/SetAutoDeliveryCard", this::setAutoDelivery);
        server.routeMw("GET", "P2PService/DisableAutoDeliveryCard", this::disableAutoDelivery);
    }

    private Response registerUser(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            if (!bank.p2p.members.contains(caller.member.username)) {
                return status("UnauthorizedAccess", "Sending money to people is not available for your membership.");
            }
            user(caller.member).registered = true;
            return status("Successful", null);
        }
    }

    private Response cards(Request request) {
        synchronized (bank) {
            User user = registered(request);
            ObjectNode reply = user == null ? StandInServer.object().put("Status", "UnauthorizedAccess")
                    .put("Message", "Register first.") : StandInServer.object();
            ArrayNode list = reply.putArray("UserCards");
            if (user == null) {
                return Response.json(reply);
            }
            for (Card card : user.cards) {
                list.addObject().put("Id", card.id).put("Number", "****" + card.number.substring(card.number.length() - 4))
                        .put("TypeName", card.typeName).put("ExpirationDate", card.expirationDate + "T00:00:00")
                        .put("AutoAccept", card.id.equals(user.autoDeliveryCard));
            }
            return Response.json(reply);
        }
    }

    /** Pending: payments waiting for this member to accept. SentReceived: what the member sent and received in the window. */
    private Response payments(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            if (!user(caller.member).registered) {
                ObjectNode reply = StandInServer.object().put("Status", "UnauthorizedAccess").put("Message", "Register first.");
                reply.putArray("Payments");
                return Response.json(reply);
            }
            process();
            String type = rq.path("PaymentsType").asText();
            LocalDate begin = day(rq.path("Pending".equals(type) ? "BeginDateUts" : "BeginDateUtc").asText(null));
            LocalDate end = day(rq.path("EndDateUtc").asText(null));
            if (!List.of("Pending", "SentReceived").contains(type)) {
                ObjectNode reply = StandInServer.object().put("Status", "Failed").put("Message", "Unknown payments type: " + type);
                reply.putArray("Payments");
                return Response.json(reply);
            }
            ObjectNode reply = StandInServer.object().put("Status", "Successful");
            ArrayNode list = reply.putArray("Payments");
            String me = caller.member.username;
            for (Payment p : bank.p2p.payments) {
                LocalDate sent = LocalDate.ofInstant(sent(p), java.time.ZoneId.systemDefault());
                boolean inWindow = (begin == null || !sent.isBefore(begin)) && (end == null || !sent.isAfter(end));
                boolean mine = "Pending".equals(type) ? me.equals(p.recipient) && "Pending".equals(p.status)
                        : me.equals(p.sender) || me.equals(p.recipient);
                if (mine && inWindow) {
                    list.add(json(p, me));
                }
            }
            return Response.json(reply);
        }
    }

    private Response add(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            User user = user(caller.member);
            if (!user.registered) {
                return status("UnauthorizedAccess", "Register first.");
            }
            Card card = card(user, rq.path("CardId").asText());
            String token = rq.path("PayeeToken").asText("").trim();
            BigDecimal amount;
            try {
                amount = new BigDecimal(rq.path("Amount").asText().replace(",", "").trim());
            } catch (NumberFormatException e) {
                amount = null;
            }
            String error = card == null ? "Choose one of your cards."
                    : LocalDate.parse(card.expirationDate).isBefore(LocalDate.now()) ? "This card has expired."
                    : !token.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && !token.replaceAll("\\D", "").matches("1?\\d{10}")
                    ? "Send to a mobile number or an e-mail address."
                    : amount == null || amount.signum() <= 0 || amount.scale() > 2 || amount.compareTo(bank.p2p.maxAmount) > 0
                    ? "Send from $0.01 to " + AccountsService.money(bank.p2p.maxAmount) + "." : null;
            Member recipient = error == null ? recipient(token) : null;
            if (error == null && recipient == caller.member) {
                error = "You cannot send money to yourself.";
            }
            Account from = error == null ? account(caller.member, card) : null;
            if (error == null && (from == null || AccountsService.available(from).compareTo(amount) < 0)) {
                error = "The card's account does not have the available balance for this payment.";
            }
            if (error != null) {
                return Response.json(StandInServer.object().putNull("Payment").put("Message", error));
            }
            Payment p = new Payment();
            p.id = "PP" + bank.p2p.nextId++;
            p.amount = amount;
            p.sender = caller.member.username;
            p.senderCard = card.id;
            p.recipientToken = token;
            p.recipient = recipient == null ? null : recipient.username;
            p.sent = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            p.note = rq.path("Note").asText("").isBlank() ? null : rq.path("Note").asText().trim();
            bank.p2p.payments.add(p);
            AccountsService accounts = new AccountsService(bank);
            accounts.post(from, amount.negate(), "Payment to " + token, p.note, from.name, token);
            String message = "Your payment to " + token + " is waiting for them to accept it.";
            if (recipient != null && user(recipient).autoDeliveryCard != null) {
                Card to = card(user(recipient), user(recipient).autoDeliveryCard);
                if (to != null && account(recipient, to) != null) {
                    deliver(p, to, recipient);
                    message = "Your payment to " + token + " was deposited.";
                }
            }
            ObjectNode reply = StandInServer.object().put("Message", message);
            reply.set("Payment", json(p, caller.member.username));
            return Response.json(reply);
        }
    }

    private Response accept(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            process();
            Payment p = payment(rq.path("PaymentId").asText());
            Card card = card(user(caller.member), rq.path("CardId").asText());
            if (p == null || !caller.member.username.equals(p.recipient) || !"Pending".equals(p.status)) {
                return status("Failed", "This payment is no longer waiting for you.");
            }
            if (card == null || account(caller.member, card) == null || LocalDate.parse(card.expirationDate).isBefore(LocalDate.now())) {
                return status("Failed", "Choose one of your cards to deposit the payment to.");
            }
            deliver(p, card, caller.member);
            if (rq.path("AutoAccept").asBoolean(false)) {
                user(caller.member).autoDeliveryCard = card.id;
            }
            return status("Successful", "The payment was deposited.");
        }
    }

    private Response decline(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Payment p = payment(rq.path("PaymentId").asText());
            if (p == null || !caller.member.username.equals(p.recipient) || !"Pending".equals(p.status)) {
                return status("Failed", "This payment is no longer waiting for you.");
            }
            p.declineMessage = rq.path("Note").asText(null);
            giveBack(p, "Declined");
            return status("Successful", null);
        }
    }

    private Response delete(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Payment p = payment(rq.path("PaymentId").asText());
            if (p == null || !caller.member.username.equals(p.sender) || !"Pending".equals(p.status)) {
                return status("Failed", "Only a payment you sent that waits to be accepted can be cancelled.");
            }
            giveBack(p, "Canceled");
            return status("Successful", null);
        }
    }

    private Response setAutoDelivery(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Card card = card(user(caller.member), rq.path("CardId").asText());
            if (card == null) {
                return status("Failed", "Choose one of your cards.");
            }
            user(caller.member).autoDeliveryCard = card.id;
            return status("Successful", null);
        }
    }

    private Response disableAutoDelivery(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            user(caller.member).autoDeliveryCard = null;
            return status("Successful", null);
        }
    }

    // ---- the bank's side ----

    private User registered(Request request) {
        Caller caller = AuthService.member(bank, request);
        User user = user(caller.member);
        return user.registered ? user : null;
    }

    static User user(Member member) {
        if (member.p2p == null) {
            member.p2p = new User();
        }
        return member.p2p;
    }

    private static Card card(User user, String id) {
        return user.cards.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    private Account account(Member member, Card card) {
        for (Membership membership : bank.membershipsOf(member)) {
            Account account = AccountsService.account(membership, card.account);
            if (account != null) {
                return account;
            }
        }
        return null;
    }

    private Payment payment(String id) {
        return bank.p2p.payments.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    /** The member a phone number or e-mail address belongs to, or null. */
    private Member recipient(String token) {
        String digits = token.replaceAll("\\D", "");
        for (Member m : bank.members) {
            if (token.equalsIgnoreCase(m.email)) {
                return m;
            }
            for (Bank.Channel c : m.otpChannels) {
                if (!"Email".equals(c.channel) && !digits.isEmpty() && digits.endsWith(c.address.replaceAll("\\D", ""))
                        && c.address.replaceAll("\\D", "").length() >= 7) {
                    return m;
                }
            }
        }
        return null;
    }

    private void deliver(Payment p, Card card, Member recipient) {
        Account to = account(recipient, card);
        Member sender = bank.member(p.sender);
        new AccountsService(bank).post(to, p.amount, "Payment from " + (sender == null ? p.sender : sender.firstName + " " + sender.lastName),
                p.note, p.sender, to.name);
        p.recipientCard = card.id;
        p.status = "Accepted";
        p.acted = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private void giveBack(Payment p, String status) {
        Member sender = bank.member(p.sender);
        Card card = sender == null ? null : card(user(sender), p.senderCard);
        Account from = card == null ? null : account(sender, card);
        if (from != null) {
            new AccountsService(bank).post(from, p.amount, "Returned payment to " + p.recipientToken, status, p.recipientToken, from.name);
        }
        p.status = status;
        p.acted = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** Pending payments older than expireDays expire and go back to the sender. */
    private void process() {
        for (Payment p : bank.p2p.payments) {
            if ("Pending".equals(p.status) && sent(p).plus(bank.p2p.expireDays, ChronoUnit.DAYS).isBefore(Instant.now())) {
                giveBack(p, "Expired");
            }
        }
    }

    private static Instant sent(Payment p) {
        if (p.sent == null) {
            p.sent = Instant.now().minus(p.sentDaysAgo == null ? 0 : p.sentDaysAgo, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString();
        }
        return Instant.parse(p.sent);
    }

    private ObjectNode json(Payment p, String me) {
        Member sender = bank.member(p.sender);
        Member recipient = p.recipient == null ? null : bank.member(p.recipient);
        Card card = me.equals(p.sender) && sender != null ? card(user(sender), p.senderCard)
                : recipient != null && p.recipientCard != null ? card(user(recipient), p.recipientCard) : null;
        Instant sent = sent(p);
        return StandInServer.object().put("Id", p.id).put("Amount", p.amount)
                .put("Sender", sender == null ? p.sender : sender.firstName + " " + sender.lastName)
                .put("Recipient", me.equals(p.sender) ? (recipient == null ? p.recipientToken
                        : recipient.firstName + " " + recipient.lastName) : null)
                .put("PayingFrom", card == null ? null : card.typeName + " ****" + card.number.substring(card.number.length() - 4))
                .put("SentDate", sent.toString()).put("ExpirationDate", sent.plus(bank.p2p.expireDays, ChronoUnit.DAYS).toString())
                .put("ActionDate", p.acted == null ? sent.toString() : p.acted).put("Status", p.status).put("NotifyMessage", p.note)
                .put("DeclineMessage", p.declineMessage);
    }

    private static LocalDate day(String text) {
        return text == null || text.length() < 10 ? null : LocalDate.parse(text.substring(0, 10));
    }

    private static Response status(String status, String message) {
        return Response.json(StandInServer.object().put("Status", status).put("Message", message));
    }
}
