// Part of the stand-in server for local runs and tests: PayPal payments (PayPalService REST: settings, history, disclosure, execution, refund).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.AuthService.Caller;
import stubserver.Bank.Account;
import stubserver.Bank.Membership;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * A PayPal payment goes from a share account of the membership (types in payPal.accountTypes) to
 * an e-mail address or a phone number (a phone needs its country). RegisterNewPaymentAndGetDisclosure
 * prices it (the fee is payPal.feePercent of the amount plus payPal.feeFixed when payPal.feeCharged;
 * a payment to another country is converted at that country's rate) and gives a PayKey; to the
 * bank's own country it is real-time (Rtr), else NonRtr. ExecutePayment with that PayKey takes the
 * amount and fee from the account when its available balance covers them: a real-time payment is
 * Completed at once, another is Pending until its funds are available (payPal.nonRtrDays business
 * days on) and may be refunded until then.
 */
public final class PayPalService {
    /** The bank's PayPal rules (data file section "payPal"). */
    public static final class Config {
        public List<String> accountTypes = new ArrayList<>(List.of("CHECKING", "SAVINGS"));
        public boolean feeCharged = true;
        public BigDecimal feePercent = new BigDecimal("1.0");
        public BigDecimal feeFixed = new BigDecimal("0.25");
        public String feeDescription = "A fee of 1% plus $0.25 is charged for each payment.";
        public String homeCountry = "US";
        public int nonRtrDays = 3;
        public BigDecimal maxAmount = new BigDecimal("2500.00");
        public List<Country> countries = new ArrayList<>();
    }

    public static final class Country {
        public String code;
        public String name;
        public String currency;
        /** Units of the country's currency for one dollar. */
        public BigDecimal rate = BigDecimal.ONE;
    }

    /** One membership's PayPal payments (data file: "payPal" on a membership). */
    public static final class Payments {
        public List<Payment> history = new ArrayList<>();
        public int nextId = 1;
    }

    public static final class Payment {
        public String payKey;
        public String account;
        public BigDecimal amount;
        public BigDecimal fee;
        public BigDecimal received;
        public String currency;
        public String memo;
        public String paymentType;
        public String recipientCountryCode;
        public String recipientEmail;
        public String recipientName;
        public String recipientPhone;
        /** Created (priced, not sent), Completed, Pending or Refunded. */
        public String status = "Created";
        /** ISO instant; daysAgo stands for a time the server fills in on first read. */
        public String timeStamp;
        public Integer daysAgo;
        public String fundsAvailable;
    }

    private final Bank bank;

    PayPalService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "PayPalService/Settings", this::settings);
        server.routeMw("GET", "PayPalService/History", this::history);
        server.routeMw("POST", "PayPalService/RegisterNewPaymentAndGetDisclosure", this::disclosure);
        // The app's path ends with a space: it arrives as %20 (decoded before routing) or trimmed by the client's URL parser.
        server.routeMw("POST", "PayPalService/ExecutePayment ", this::execute);
        server.routeMw("POST", "PayPalService/ExecutePayment", this::execute);
        server.routeMw("POST", "PayPalService/RefundPayment", this::refund);
    }

    private Response settings(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            ObjectNode reply = StandInServer.object().put("FeeDescription", bank.payPal.feeDescription)
                    .put("IsFeeCharged", bank.payPal.feeCharged);
            ArrayNode accounts = reply.putArray("Accounts");
            for (Account account : accounts(caller.membership)) {
                accounts.addObject().put("Type", AccountsService.type(account)).put("BankId", bank.accountsService.bankId)
                        .put("Id", account.id);
            }
            ArrayNode countries = reply.putArray("Countries");
            bank.payPal.countries.forEach(c -> countries.addObject().put("Code", c.code).put("Name", c.name));
            ArrayNode recipients = reply.putArray("Recipients");
            Map<String, Payment> seen = new LinkedHashMap<>();
            for (Payment p : state(caller.membership).history) {
                if (!"Created".equals(p.status)) {
                    seen.put(p.recipientEmail != null ? p.recipientEmail : p.recipientPhone, p);
                }
            }
            seen.values().forEach(p -> recipients.addObject().put("Name", p.recipientName).put("Email", p.recipientEmail)
                    .put("Phone", p.recipientPhone));
            return Response.json(reply);
        }
    }

    private Response history(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            process(caller.membership);
            ObjectNode reply = StandInServer.object();
            ArrayNode list = reply.putArray("History");
            for (Payment p : state(caller.membership).history) {
                if (!"Created".equals(p.status)) {
                    list.add(json(caller.membership, p).put("Status", p.status).put("TimeStamp", time(p))
                            .put("Description", "Payment to " + (p.recipientEmail != null ? p.recipientEmail : p.recipientPhone))
                            .put("ActualAmount", p.received));
                }
            }
            return Response.json(reply);
        }
    }

    private Response disclosure(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Account account = account(caller.membership, rq);
            BigDecimal amount = rq.path("Amount").isNumber() ? rq.path("Amount").decimalValue() : null;
            String email = blankToNull(rq.path("RecipientEmail").asText(null));
            String phone = blankToNull(rq.path("RecipientPhone").asText(null));
            String country = blankToNull(rq.path("RecipientCountryCode").asText(null));
            String error = account == null ? "Choose one of your accounts."
                    : amount == null || amount.signum() <= 0 || amount.scale() > 2 || amount.compareTo(bank.payPal.maxAmount) > 0
                    ? "Send from $0.01 to " + AccountsService.money(bank.payPal.maxAmount) + "."
                    : email == null && phone == null ? "Enter the recipient's e-mail address or mobile number."
                    : email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "The e-mail address is not valid."
                    : phone != null && email == null && !phone.replaceAll("\\D", "").matches("\\d{7,15}") ? "The mobile number is not valid."
                    : !List.of("GoodsOrService", "Personal").contains(rq.path("PaymentType").asText()) ? "Choose the type of payment."
                    : null;
            if (error != null) {
                return failed(error);
            }
            ObjectNode reply = StandInServer.object().put("MessageSeverity", "Info");
            if (country == null && email == null) {
                return Response.json(reply.put("Status", "MissingRecipientCountryInformation"));
            }
            Country to = country == null ? home() : bank.payPal.countries.stream().filter(c -> c.code.equals(country))
                    .findFirst().orElse(null);
            if (to == null) {
                return failed("PayPal payments to this country are not available.");
            }
            Payments state = state(caller.membership);
            Payment p = new Payment();
            p.payKey = "AP-" + caller.membership.number.substring(Math.max(0, caller.membership.number.length() - 4))
                    + String.format("%05d", state.nextId++);
            p.account = account.id;
            p.amount = amount;
            p.fee = bank.payPal.feeCharged ? amount.multiply(bank.payPal.feePercent).movePointLeft(2).add(bank.payPal.feeFixed)
                    .setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO.setScale(2);
            p.currency = to.currency;
            p.received = amount.multiply(to.rate).setScale(2, RoundingMode.HALF_UP);
            p.memo = blankToNull(rq.path("Memo").asText(null));
            p.paymentType = rq.path("PaymentType").asText();
            p.recipientCountryCode = to.code;
            p.recipientEmail = email;
            p.recipientPhone = phone;
            p.recipientName = blankToNull(rq.path("RecipientName").asText(null));
            state.history.add(p);
            reply.put("PayKey", p.payKey).put("Status", to == home() ? "Rtr" : "NonRtr").putObject("PaymentDisclosureData")
                    .put("SenderCurrency", "USD").put("SenderAmount", amount).put("SenderFees", p.fee)
                    .put("SenderTotal", amount.add(p.fee)).put("AmountRecipientFromSender", amount)
                    .put("RecipientCurrency", to.currency).put("RecipientFees", 0.0).put("ActualAmountReceived", p.received)
                    .put("DisplayExchangeRate", to != home()).put("ExchangeRate", to.rate);
            return Response.json(reply);
        }
    }

    private Response execute(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Payment p = payment(caller.membership, rq.path("PayKey").asText());
            if (p == null || !"Created".equals(p.status)) {
                return failed("This payment is not waiting to be sent.");
            }
            if (!rq.path("Amount").isNumber() || rq.path("Amount").decimalValue().compareTo(p.amount) != 0
                    || !p.account.equals(rq.path("Account").path("Id").asText())) {
                return failed("The payment differs from the one priced; start again.");
            }
            Account account = AccountsService.account(caller.membership, p.account);
            BigDecimal total = p.amount.add(p.fee);
            if (AccountsService.available(account).compareTo(total) < 0) {
                return failed("The account's available balance does not cover " + AccountsService.money(total) + ".");
            }
            String to = p.recipientEmail != null ? p.recipientEmail : p.recipientPhone;
            AccountsService accounts = new AccountsService(bank);
            accounts.post(account, p.amount.negate(), "PayPal payment to " + to, p.memo, account.name, to);
            if (p.fee.signum() > 0) {
                accounts.post(account, p.fee.negate(), "PayPal fee", null, account.name, "PayPal");
            }
            boolean realTime = home().code.equals(p.recipientCountryCode);
            p.timeStamp = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            p.fundsAvailable = realTime ? p.timeStamp : businessDays(LocalDate.now(), bank.payPal.nonRtrDays)
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toString();
            p.status = realTime ? "Completed" : "Pending";
            return Response.json(StandInServer.object().put("MessageSeverity", "Info").put("FundsAvailabilityDate", p.fundsAvailable)
                    .put("FundsAvailabilityDateSpecified", true).put("FundsAvailabilityDateDisclaimerText",
                            realTime ? null : "Funds sent abroad may take longer to reach the recipient's bank."));
        }
    }

    private Response refund(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            process(caller.membership);
            Payment p = payment(caller.membership, rq.path("PayKey").asText());
            if (p == null || !"Pending".equals(p.status)) {
                return failed("Only a payment whose funds are not yet available can be cancelled.");
            }
            Account account = AccountsService.account(caller.membership, p.account);
            String to = p.recipientEmail != null ? p.recipientEmail : p.recipientPhone;
            new AccountsService(bank).post(account, p.amount.add(p.fee), "PayPal refund of payment to " + to, null, "PayPal", account.name);
            p.status = "Refunded";
            return Response.json(StandInServer.object().put("MessageSeverity", "Info")
                    .put("Message", "The payment to " + to + " was cancelled and " + AccountsService.money(p.amount.add(p.fee))
                            + " returned to your account."));
        }
    }

    // ---- the bank's side ----

    static Payments state(Membership membership) {
        if (membership.payPal == null) {
            membership.payPal = new Payments();
        }
        return membership.payPal;
    }

    private List<Account> accounts(Membership membership) {
        List<Account> list = new ArrayList<>();
        for (Account account : membership.accounts) {
            if (account.loan == null && bank.payPal.accountTypes.contains(account.type)) {
                list.add(account);
            }
        }
        return list;
    }

    private Account account(Membership membership, JsonNode rq) {
        Account account = AccountsService.account(membership, rq.path("Account").path("Id").asText());
        return account != null && accounts(membership).contains(account) ? account : null;
    }

    private static Payment payment(Membership membership, String payKey) {
        return state(membership).history.stream().filter(p -> p.payKey.equals(payKey)).findFirst().orElse(null);
    }

    private Country home() {
        Country home = bank.payPal.countries.stream().filter(c -> c.code.equals(bank.payPal.homeCountry)).findFirst().orElse(null);
        if (home == null) {
            home = new Country();
            home.code = bank.payPal.homeCountry;
            home.currency = "USD";
            bank.payPal.countries.add(0, home);
        }
        return home;
    }

    /** Pending payments whose funds have become available are completed. */
    private static void process(Membership membership) {
        for (Payment p : state(membership).history) {
            if ("Pending".equals(p.status) && p.fundsAvailable != null && !Instant.parse(p.fundsAvailable).isAfter(Instant.now())) {
                p.status = "Completed";
            }
        }
    }

    private ObjectNode json(Membership membership, Payment p) {
        Account account = AccountsService.account(membership, p.account);
        ObjectNode item = StandInServer.object().put("PayKey", p.payKey).put("Amount", p.amount).put("Memo", p.memo)
                .put("PaymentType", p.paymentType).put("RecipientCountryCode", p.recipientCountryCode)
                .put("RecipientEmail", p.recipientEmail).put("RecipientName", p.recipientName).put("RecipientPhone", p.recipientPhone);
        item.putObject("Account").put("Type", account == null ? "Unknown" : AccountsService.type(account))
                .put("BankId", bank.accountsService.bankId).put("Id", p.account);
        return item;
    }

    private static String time(Payment p) {
        if (p.timeStamp == null) {
            p.timeStamp = Instant.now().minus(p.daysAgo == null ? 0 : p.daysAgo, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString();
        }
        return p.timeStamp;
    }

    private static LocalDate businessDays(LocalDate from, int days) {
        LocalDate day = from;
        for (int i = 0; i < days; ) {
            day = day.plusDays(1);
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                i++;
            }
        }
        return day;
    }

    private static String blankToNull(String text) {
        return text == null || text.isBlank() ? null : text.trim();
    }

    private static Response failed(String message) {
        return Response.json(StandInServer.object().put("MessageSeverity", "Error").put("Message", message));
    }
}
