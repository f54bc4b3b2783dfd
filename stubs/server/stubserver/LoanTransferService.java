// Part of the stand-in server for local runs and tests: the loan (balance) transfer JSON API with its token service.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Bank.Account;
import stubserver.Bank.Member;
import stubserver.Bank.Membership;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * GET {auth}/{tenant}/token with the member's Basic username and password gives a token (a JSON
 * string) for loanTransfer.tokenMinutes; every call carries "Authorization: Token t" and acts for
 * the membership of the member's latest sign-in. A balance transfer pays another institution's loan
 * with one of the membership's loans named in loanTransfer.accounts (its available amount is its
 * credit limit less what is owed): the request is Pending, and once loanTransfer.processingDays
 * business days have passed it is Completed and the amount is added to what the member owes on that
 * loan (Rejected when the loan no longer has room for it). A coupon photo sent for manual processing
 * waits as ManualPending for the bank's staff. Refusals are {"ErrorCode":40001,"Message"} with 400.
 */
public final class LoanTransferService {
    /** The bank's loan transfer rules (data file section "loanTransfer"). */
    public static final class Config {
        public String path = "/loantransfer";
        public List<String> tenants = new ArrayList<>(List.of("demo"));
        public int tokenMinutes = 30;
        public int processingDays = 3;
        /** The loan types offered (Auto, CreditCard, Personal, HomeEquityLine, Other). */
        public List<String> loanTypes = new ArrayList<>(List.of("Auto", "CreditCard", "Personal", "HomeEquityLine", "Other"));
    }

    /** One membership's balance transfers (data file: "loanTransfer" on a membership). */
    public static final class Transfers {
        /** The loans that take balances from other institutions. */
        public List<Target> accounts = new ArrayList<>();
        public List<Item> history = new ArrayList<>();
    }

    public static final class Target {
        public String account;
        public BigDecimal interestRate;
        public BigDecimal creditLimit;
    }

    public static final class Item {
        public String account;
        public BigDecimal amount;
        public String fiName;
        public String loanType;
        public String accountNumber;
        /** yyyy-MM-dd; when absent, submittedDays days after (negative: before) the day the server first reads it. */
        public String submitted;
        public Integer submittedDays;
        public String completed;
        /** Pending, Completed, Rejected or ManualPending. */
        public String status = "Pending";
        public String details;
    }

    private static final class Token {
        final Member member;
        final Instant expires;

        Token(Member member, Instant expires) {
            this.member = member;
            this.expires = expires;
        }
    }

    private final Bank bank;
    private final Map<String, Token> tokens = new LinkedHashMap<>();

    LoanTransferService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        String base = bank.loanTransfer.path;
        server.routePrefix("GET", base + "/auth/", this::token);
        server.routePrefix("GET", base + "/v1.0/", this::api);
        server.routePrefix("POST", base + "/v1.0/", this::api);
    }

    private Response token(Request request) {
        String[] parts = request.path.substring((bank.loanTransfer.path + "/auth/").length()).split("/");
        if (parts.length != 2 || !parts[1].equals("token") || !bank.loanTransfer.tenants.contains(parts[0])) {
            throw new Rejected(404, "no such tenant: " + request.path);
        }
        String header = String.valueOf(request.header("Authorization"));
        String[] credentials = header.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2)
                : new String[0];
        synchronized (bank) {
            Member member;
            try {
                member = credentials.length == 2 ? bank.signIn(credentials[0], credentials[1], true) : null;
            } catch (Bank.Refused e) {
                member = null;
            }
            if (member == null) {
                return error(401, 40101, "The username or password is not correct.");
            }
            String token = bank.newId();
            tokens.put(token, new Token(member, Instant.now().plusSeconds(60L * bank.loanTransfer.tokenMinutes)));
            return Response.json(TextNode.valueOf(token));
        }
    }

    private Response api(Request request) throws Exception {
        String rest = request.path.substring((bank.loanTransfer.path + "/v1.0/").length());
        int slash = rest.indexOf('/');
        String fid = slash < 0 ? rest : rest.substring(0, slash);
        String op = request.method + " " + (slash < 0 ? "" : rest.substring(slash + 1));
        if (bank.iws.presets.stream().noneMatch(p -> fid.equals(p.tags.path("fId").asText()))) {
            throw new Rejected(404, "no institution " + fid);
        }
        JsonNode rq = request.method.equals("POST") && !op.equals("POST loans/recognize-coupon") ? request.json() : null;
        synchronized (bank) {
            String header = String.valueOf(request.header("Authorization"));
            Token token = header.startsWith("Token ") ? tokens.get(header.substring(6).trim()) : null;
            if (token == null || token.expires.isBefore(Instant.now())) {
                return error(401, 40102, token == null ? "Authorization required." : "The token has expired.");
            }
            Membership membership = OfxBanking.membership(bank, token.member);
            Transfers state = state(membership);
            process(bank);
            switch (op) {
                case "GET accounts": {
                    ArrayNode list = StandInServer.JSON.createArrayNode();
                    for (Target target : state.accounts) {
                        Account account = AccountsService.account(membership, target.account);
                        if (account != null) {
                            list.addObject().put("Id", account.id).put("Name", account.name)
                                    .put("AvailableAmount", available(target, account)).put("InterestRate", target.interestRate);
                        }
                    }
                    return Response.json(list);
                }
                case "GET loans": {
                    ArrayNode list = StandInServer.JSON.createArrayNode();
                    for (Item item : state.history) {
                        list.addObject().put("SubmittedDate", submitted(item) + "T00:00:00")
                                .put("CompletedDate", item.completed == null ? null : item.completed + "T00:00:00")
                                .put("Amount", item.amount).put("FiName", item.fiName).put("Status", item.status);
                    }
                    return Response.json(list);
                }
                case "GET loans/types": {
                    ObjectNode reply = StandInServer.object();
                    ArrayNode types = reply.putArray("LoanTypes");
                    bank.loanTransfer.loanTypes.forEach(types::add);
                    return Response.json(reply);
                }
                case "POST transfer/calculate-profit":
                    return profit(membership, state, rq);
                case "POST loans/recognize-coupon":
                    return recognize(request.text());
                case "POST loans/upload":
                    return upload(membership, state, rq);
                case "POST loans/submit-for-manual-processing":
                    return manual(membership, state, rq);
                default:
                    throw new Rejected(404, "no such operation: " + op);
            }
        }
    }

    /**
     * The other lender's loan (Amount at InterestRate %, paid MonthlyPayment a month) is paid off in
     * n months; the same n months at the chosen loan's rate give its MonthlyPayment, and
     * TotalSavings is what the member pays less over them.
     */
    private Response profit(Membership membership, Transfers state, JsonNode rq) {
        Target target = target(membership, state, rq.path("AccountId").asText());
        double principal = rq.path("Amount").asDouble();
        double theirRate = rq.path("InterestRate").asDouble() / 1200;
        double payment = rq.path("MonthlyPayment").asDouble();
        if (target == null) {
            return error(400, 40001, "Choose one of your loans.");
        }
        if (principal <= 0 || payment <= 0 || theirRate < 0) {
            return error(400, 40001, "Enter the balance, rate and monthly payment of the loan.");
        }
        if (payment <= principal * theirRate) {
            return error(400, 40001, "This monthly payment does not cover the loan's interest.");
        }
        double months = theirRate == 0 ? principal / payment : -Math.log(1 - theirRate * principal / payment) / Math.log(1 + theirRate);
        double ourRate = target.interestRate.doubleValue() / 1200;
        double ourPayment = ourRate == 0 ? principal / months : principal * ourRate / (1 - Math.pow(1 + ourRate, -months));
        return Response.json(StandInServer.object()
                .put("MonthlyPayment", BigDecimal.valueOf(ourPayment).setScale(2, RoundingMode.HALF_UP))
                .put("TotalSavings", BigDecimal.valueOf((payment - ourPayment) * months).setScale(2, RoundingMode.HALF_UP)));
    }

    /** The stand-in reads no text from a photo: a readable image gives a coupon with nothing recognized, to be filled by hand. */
    private Response recognize(String base64) {
        BufferedImage image = image(base64);
        if (image == null) {
            return error(400, 40001, "The photo could not be read. Please enter the loan details.");
        }
        return Response.json(StandInServer.object().putNull("Amount").putNull("LoanType").putNull("FiName")
                .putNull("Department").putNull("StreetAddress").putNull("City").putNull("State").putNull("Zip")
                .putNull("Phone").putNull("AccountNumber"));
    }

    private Response upload(Membership membership, Transfers state, JsonNode rq) {
        String accountId = rq.path("AccountId").asText();
        JsonNode loan = rq.path("Loan");
        Target target = target(membership, state, accountId);
        if (target == null) {
            return error(400, 40001, "Choose one of your loans.");
        }
        BigDecimal amount = loan.path("Amount").isNumber() ? loan.path("Amount").decimalValue() : null;
        if (amount == null || amount.signum() <= 0) {
            return error(400, 40001, "Enter the amount to transfer.");
        }
        if (amount.compareTo(available(target, AccountsService.account(membership, accountId))) > 0) {
            return error(400, 40001, "The amount is more than the " + AccountsService.money(available(target,
                    AccountsService.account(membership, accountId))) + " this loan has available.");
        }
        if (!bank.loanTransfer.loanTypes.contains(loan.path("LoanType").asText())) {
            return error(400, 40001, "Choose the type of the loan.");
        }
        for (String field : List.of("FiName", "StreetAddress", "City", "State", "Zip")) {
            if (loan.path(field).asText("").isBlank()) {
                return error(400, 40001, "Enter the other institution's name and address (" + field + ").");
            }
        }
        if (!loan.path("Zip").asText().trim().matches("\\d{5}(-?\\d{4})?")) {
            return error(400, 40001, "The ZIP code is not valid.");
        }
        Item item = new Item();
        item.account = accountId;
        item.amount = amount;
        item.fiName = loan.path("FiName").asText().trim();
        item.loanType = loan.path("LoanType").asText();
        item.accountNumber = loan.path("AccountNumber").asText(null);
        item.submitted = LocalDate.now().toString();
        item.status = "Pending";
        state.history.add(item);
        return period(LocalDate.now());
    }

    private Response manual(Membership membership, Transfers state, JsonNode rq) {
        Target target = target(membership, state, rq.path("AccountId").asText());
        if (target == null) {
            return error(400, 40001, "Choose one of your loans.");
        }
        if (image(rq.path("ImageBody").asText("")) == null) {
            return error(400, 40001, "Attach a readable photo of the loan coupon.");
        }
        Item item = new Item();
        item.account = target.account;
        item.amount = rq.path("Amount").isNumber() ? rq.path("Amount").decimalValue() : BigDecimal.ZERO;
        item.fiName = "Coupon photo";
        item.submitted = LocalDate.now().toString();
        item.status = "ManualPending";
        state.history.add(item);
        return period(LocalDate.now());
    }

    /** The days the transfer may complete on: from the next business day to processingDays business days on. */
    private Response period(LocalDate from) {
        return Response.json(StandInServer.object().put("DateBegin", businessDays(from, 1).toString())
                .put("DateEnd", businessDays(from, bank.loanTransfer.processingDays).toString()));
    }

    /** Completes pending transfers whose processing days have passed: the loan takes the balance. */
    static void process(Bank bank) {
        AccountsService accounts = new AccountsService(bank);
        for (Membership membership : bank.memberships) {
            if (membership.loanTransfer == null) {
                continue;
            }
            for (Item item : membership.loanTransfer.history) {
                if (item.completed == null && List.of("Completed", "Rejected").contains(item.status)) {
                    item.completed = businessDays(submitted(item), bank.loanTransfer.processingDays).toString();
                }
                if (!"Pending".equals(item.status)
                        || businessDays(submitted(item), bank.loanTransfer.processingDays).isAfter(LocalDate.now())) {
                    continue;
                }
                Target target = membership.loanTransfer.accounts.stream().filter(t -> t.account.equals(item.account))
                        .findFirst().orElse(null);
                Account account = AccountsService.account(membership, item.account);
                if (target == null || account == null || item.amount.compareTo(available(target, account)) > 0) {
                    item.status = "Rejected";
                } else {
                    accounts.post(account, item.amount.negate(), "Balance transfer to " + item.fiName, null, account.name, item.fiName);
                    item.status = "Completed";
                }
                item.completed = LocalDate.now().toString();
            }
        }
    }

    static Transfers state(Membership membership) {
        if (membership.loanTransfer == null) {
            membership.loanTransfer = new Transfers();
        }
        return membership.loanTransfer;
    }

    private static Target target(Membership membership, Transfers state, String accountId) {
        return state.accounts.stream().filter(t -> t.account.equals(accountId) && AccountsService.account(membership, accountId) != null)
                .findFirst().orElse(null);
    }

    private static BigDecimal available(Target target, Account account) {
        return target.creditLimit.subtract(account.balance).max(BigDecimal.ZERO);
    }

    private static LocalDate submitted(Item item) {
        if (item.submitted == null) {
            item.submitted = LocalDate.now().plusDays(item.submittedDays == null ? 0 : item.submittedDays).toString();
        }
        return LocalDate.parse(item.submitted);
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

    /** A Base64 JPEG or PNG of at least 100 x 50 pixels, else null. */
    static BufferedImage image(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64.trim())));
            return image != null && image.getWidth() >= 100 && image.getHeight() >= 50 ? image : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Response error(int status, int code, String message) {
        return Response.json(status, StandInServer.object().put("ErrorCode", code).put("Message", message));
    }
}
