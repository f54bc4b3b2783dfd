// Part of the stand-in server for local runs and tests: the external funds transfer SOAP 1.2 service (EftWebService.wsdl): sessions, accounts, linked external accounts, transfers.
package stubserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import stubserver.Bank.Account;
import stubserver.Bank.Member;
import stubserver.Bank.Membership;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * POST eft.path with HTTP Basic (eft.username / eft.password, as the app's IWS settings give
 * them). Authenticate (member number and the member's password or the membership's OFX password)
 * opens a session, kept by the ASP.NET_SessionId cookie when the client returns it, else by its
 * Basic credentials; a session idle for eft.sessionMinutes has expired and an unknown one is not
 * found (faults the client answers by authenticating again). Exactly one side of a transfer is a
 * linked external account, confirmed by its two micro-deposits; the internal side is a share
 * account of the membership. A transfer is for a business day from today (today only before
 * eft.cutoffHour) to eft.maxDaysAhead days ahead, within eft.minAmount..maxAmount; on its day it
 * is sent for processing and moves money on the internal side (an outgoing one is rejected when
 * the available balance does not cover it). Weekly and monthly transfers repeat until their end
 * date or count, or for a year ahead.
 */
public final class EftSoapService {
    static final String NS = "http://accesssoftek.com/services/FundsTransfer";
    private static final String SOAP = "http://www.w3.org/2003/05/soap-envelope";

    /** The bank's EFT rules (data file section "eft"). */
    public static final class Config {
        public String path = "/eft/EftWebService.asmx";
        /** The service's own Basic credentials (the app sends IWS eft/username and eft/password). */
        public String username;
        public String password;
        /** The versions Version reports. */
        public List<String> versions = new ArrayList<>();
        public int sessionMinutes = 20;
        public BigDecimal minAmount = new BigDecimal("1.00");
        public BigDecimal maxAmount = new BigDecimal("5000.00");
        public int maxDaysAhead = 365;
        public int cutoffHour = 16;
        public int memoMaxLength = 32;
        /** Wrong micro-deposit answers before a pending external account is removed. */
        public int confirmAttempts = 3;
        /** Account types (of the bank's accounts) that transfer to and from external accounts. */
        public List<String> accountTypes = new ArrayList<>(List.of("CHECKING", "SAVINGS", "MONEYMRKT"));
        /** The service's time zone id; null for the server's. */
        public String timeZone;
    }

    /** One membership's external transfers (data file: "eft" on a membership). */
    public static final class Eft {
        public List<External> externalAccounts = new ArrayList<>();
        public List<Transfer> transfers = new ArrayList<>();
        public int nextId = 1;
    }

    public static final class External {
        public int id;
        public String nickname;
        public String routing;
        public String number;
        /** Checking, Savings or MoneyMarket. */
        public String type;
        public boolean confirmed;
        /** The two micro-deposits sent to a pending account. */
        public BigDecimal deposit1;
        public BigDecimal deposit2;
        public int failedAttempts;
    }

    public static final class Transfer {
        public long id;
        /** The first transfer of its series (a weekly or monthly transfer), else its own id. */
        public long seriesId;
        public int fromId;
        public int toId;
        public BigDecimal amount;
        /** yyyy-MM-dd; when absent, "days" days after the day the server first reads it. */
        public String date;
        public Integer days;
        public String memo;
        /** None, Weekly or Monthly; with startDate, endDate and repeatCount as the member chose them. */
        public String repeatType = "None";
        public String startDate;
        public String endDate;
        public Integer repeatCount;
        /** Scheduled, Canceled, SentForProcessing or Rejected. */
        public String status = "Scheduled";
        public boolean todayProcessing;
    }

    private static final class Session {
        final Member member;
        final Membership membership;
        Instant lastUsed = Instant.now();

        Session(Member member, Membership membership) {
            this.member = member;
            this.membership = membership;
        }
    }

    private final Bank bank;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    EftSoapService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.route("POST", bank.eft.path, this::handle);
        java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stand-in-eft");
            t.setDaemon(true);
            return t;
        }).scheduleWithFixedDelay(() -> {
            synchronized (bank) {
                process(bank);
            }
        }, 0, 1, java.util.concurrent.TimeUnit.MINUTES);
    }

    private Response handle(Request request) {
        String basic = "Basic " + java.util.Base64.getEncoder().encodeToString(
                (bank.eft.username + ":" + bank.eft.password).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (bank.eft.username == null || !basic.equals(request.header("Authorization"))) {
            Response denied = Response.text(401, "text/plain", "Basic credentials of the funds transfer service required.");
            denied.headers.put("WWW-Authenticate", "Basic realm=\"EftWebService\"");
            throw new Rejected(denied);
        }
        Element operation;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.body));
            Element body = child(doc.getDocumentElement(), "Body");
            operation = body == null ? null : firstElement(body);
        } catch (Exception e) {
            return fault("Sender", "The request is not a SOAP 1.2 message: " + e.getMessage(), null);
        }
        if (operation == null || !SOAP.equals(operation.getOwnerDocument().getDocumentElement().getNamespaceURI())
                || !NS.equals(operation.getNamespaceURI())) {
            return fault("Sender", "Expected a SOAP 1.2 body with an operation of " + NS + ".", null);
        }
        String op = operation.getLocalName();
        synchronized (bank) {
            if (op.equals("Authenticate")) {
                return authenticate(request, operation);
            }
            String key = sessionKey(request);
            Session session = key == null ? null : sessions.get(key);
            if (session == null) {
                return fault("Sender", "No session: authenticate first.", "Ast.Eft.SessionNotFoundException");
            }
            if (session.lastUsed.plusSeconds(60L * bank.eft.sessionMinutes).isBefore(Instant.now())) {
                sessions.remove(key);
                return fault("Sender", "The session has expired.", "Ast.Eft.SessionExpiredException");
            }
            session.lastUsed = Instant.now();
            process(bank);
            Membership membership = session.membership;
            switch (op) {
                case "Version": {
                    StringBuilder out = new StringBuilder("<VersionResult>");
                    bank.eft.versions.forEach(v -> out.append(leaf("string", v)));
                    return ok(op, out.append("</VersionResult>").toString());
                }
                case "GetAccounts": {
                    StringBuilder out = new StringBuilder("<GetAccountsResult>");
                    for (Account account : internal(membership)) {
                        out.append(accountXml(membership, internalId(membership, account), "Account"));
                    }
                    for (External external : eft(membership).externalAccounts) {
                        out.append(accountXml(membership, external.id, "Account"));
                    }
                    return ok(op, out.append("</GetAccountsResult>").toString());
                }
                case "GetEligibility": {
                    StringBuilder out = new StringBuilder("<GetEligibilityResult>");
                    for (Account account : internal(membership)) {
                        for (External external : eft(membership).externalAccounts) {
                            if (external.confirmed) {
                                int id = internalId(membership, account);
                                out.append("<Eligibility>").append(leaf("FromId", id)).append(leaf("ToId", external.id))
                                        .append("</Eligibility><Eligibility>").append(leaf("FromId", external.id))
                                        .append(leaf("ToId", id)).append("</Eligibility>");
                            }
                        }
                    }
                    return ok(op, out.append("</GetEligibilityResult>").toString());
                }
                case "GetTimezoneInfo": {
                    ZoneId zone = zone();
                    return ok(op, "<GetTimezoneInfoResult>" + leaf("Id", zone.getId()) + leaf("ShortName",
                            TimeZone.getTimeZone(zone).getDisplayName(false, TimeZone.SHORT, Locale.US)) + "</GetTimezoneInfoResult>");
                }
                case "GetTransfers":
                    return transfers(membership, operation);
                case "CreateTransfer5":
                    return createTransfer(membership, operation);
                case "CancelTransfer":
                    return cancel(membership, operation);
                case "CreateExternalAccount":
                    return createExternal(membership, operation);
                case "ConfirmExternalAccount":
                    return confirmExternal(membership, operation);
                default:
                    return fault("Sender", "Unknown operation " + op + ".", null);
            }
        }
    }

    private Response authenticate(Request request, Element rq) {
        String number = text(rq, "memberNumber").trim();
        String passphrase = text(rq, "passphrase");
        Membership membership = bank.memberships.stream().filter(m -> m.number.equalsIgnoreCase(number)).findFirst().orElse(null);
        if (number.isEmpty()) {
            // A sign-in that chose no membership sends no member number, only its password: the one
            // member holding that password and a single membership is meant.
            List<Member> holders = bank.members.stream().filter(m -> passphrase.equals(m.password) && m.memberships.size() == 1).toList();
            membership = holders.size() != 1 ? null : bank.memberships.stream()
                    .filter(m -> m.number.equals(holders.get(0).memberships.get(0))).findFirst().orElse(null);
        }
        Member member = null;
        if (membership != null) {
            for (Member m : bank.members) {
                boolean holder = m.memberships.contains(membership.number);
                if (holder && !m.locked && (passphrase.equals(m.password) || passphrase.equals(membership.ofxPassphrase))) {
                    member = m;
                }
            }
        }
        if (member == null) {
            return fault("Sender", "The member number or password is not correct.", null);
        }
        String id = bank.newId();
        Session session = new Session(member, membership);
        sessions.put("cookie:" + id, session);
        sessions.put("basic:" + request.header("Authorization"), session);
        Response response = ok("Authenticate", "");
        response.headers.put("Set-Cookie", "ASP.NET_SessionId=" + id + "; path=/; HttpOnly");
        return response;
    }

    private static String sessionKey(Request request) {
        String cookie = request.header("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("ASP.NET_SessionId=")) {
                    return "cookie:" + part.trim().substring("ASP.NET_SessionId=".length());
                }
            }
        }
        return "basic:" + request.header("Authorization");
    }

    private Response transfers(Membership membership, Element rq) {
        OffsetDateTime start = OffsetDateTime.parse(text(rq, "start"));
        OffsetDateTime end = OffsetDateTime.parse(text(rq, "end"));
        StringBuilder out = new StringBuilder("<GetTransfersResult>");
        for (Transfer t : eft(membership).transfers) {
            LocalDate day = date(t);
            if (day.isBefore(start.toLocalDate()) || day.isAfter(end.toLocalDate())) {
                continue;
            }
            out.append("<Transfer><Details>").append(leaf("Id", t.id))
                    .append(leaf("Description", t.memo != null ? t.memo : describe(membership, t)))
                    .append(leaf("CanCancel", "Scheduled".equals(t.status))).append("</Details>")
                    .append(accountXml(membership, t.fromId, "AccountFrom")).append(accountXml(membership, t.toId, "AccountTo"))
                    .append(leaf("Date", java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(day.atStartOfDay(zone()))))
                    .append(leaf("Amount", t.amount.setScale(2).toPlainString())).append(leaf("IsTodayProcessing", t.todayProcessing));
            if (!"None".equals(t.repeatType)) {
                out.append("<RecurringDetails>").append(leaf("StartDate", t.startDate)).append(nillable("EndDate", t.endDate))
                        .append(nillable("RepeatCount", t.repeatCount)).append(leaf("RepeatType", t.repeatType))
                        .append("</RecurringDetails>");
            }
            out.append(leaf("Status", t.status)).append("</Transfer>");
        }
        return ok("GetTransfers", out.append("</GetTransfersResult>").toString());
    }

    private Response createTransfer(Membership membership, Element rq) {
        Eft eft = eft(membership);
        int fromId;
        int toId;
        BigDecimal amount;
        LocalDate day;
        LocalDate endDate;
        Integer repeatCount;
        try {
            fromId = Integer.parseInt(text(rq, "fromId").trim());
            toId = Integer.parseInt(text(rq, "toId").trim());
            amount = new BigDecimal(text(rq, "amount").trim());
            day = LocalDate.parse(text(rq, "processingDate").trim().substring(0, 10));
            endDate = nil(rq, "endDate") ? null : LocalDate.parse(text(rq, "endDate").trim().substring(0, 10));
            repeatCount = nil(rq, "repeatCount") ? null : Integer.valueOf(text(rq, "repeatCount").trim());
        } catch (RuntimeException e) {
            return fault("Sender", "The transfer is not complete: " + e.getMessage(), null);
        }
        String repeatType = text(rq, "repeatType").isEmpty() ? "None" : text(rq, "repeatType");
        String memo = text(rq, "memo").isBlank() ? null : text(rq, "memo").trim();
        External fromExt = external(membership, fromId);
        External toExt = external(membership, toId);
        boolean pair = fromExt != null && fromExt.confirmed && internalAccount(membership, toId) != null
                || toExt != null && toExt.confirmed && internalAccount(membership, fromId) != null;
        if (!pair) {
            return fault("Sender", "Money can move only between one of your accounts here and a confirmed external account.", null);
        }
        if (amount.scale() > 2 || amount.compareTo(bank.eft.minAmount) < 0 || amount.compareTo(bank.eft.maxAmount) > 0) {
            return fault("Sender", "The amount must be from " + AccountsService.money(bank.eft.minAmount) + " to "
                    + AccountsService.money(bank.eft.maxAmount) + ".", null);
        }
        LocalDate today = LocalDate.now(zone());
        LocalDate first = LocalTime.now(zone()).getHour() < bank.eft.cutoffHour && businessDay(today) ? today : nextBusinessDay(today);
        if (day.isBefore(first) || day.isAfter(today.plusDays(bank.eft.maxDaysAhead)) || !businessDay(day)) {
            return fault("Sender", "Choose a business day from " + first + " to " + today.plusDays(bank.eft.maxDaysAhead) + ".", null);
        }
        if (memo != null && memo.length() > bank.eft.memoMaxLength) {
            return fault("Sender", "The memo is longer than " + bank.eft.memoMaxLength + " characters.", null);
        }
        if (!List.of("None", "Weekly", "Monthly").contains(repeatType) || endDate != null && endDate.isBefore(day)
                || repeatCount != null && repeatCount < 1) {
            return fault("Sender", "The repeat, end date or count is not valid.", null);
        }
        long seriesId = 0;
        LocalDate limit = "None".equals(repeatType) ? day : endDate != null ? endDate : today.plusYears(1);
        int count = 0;
        for (LocalDate d = day; !d.isAfter(limit) && (repeatCount == null || count < repeatCount); count++) {
            Transfer t = new Transfer();
            t.id = 10_000L * Long.parseLong(membership.number.replaceAll("\\D", "").substring(Math.max(0,
                    membership.number.replaceAll("\\D", "").length() - 4))) + eft.nextId++;
            seriesId = seriesId == 0 ? t.id : seriesId;
            t.seriesId = seriesId;
            t.fromId = fromId;
            t.toId = toId;
            t.amount = amount;
            t.date = d.toString();
            t.memo = memo;
            t.repeatType = repeatType;
            t.startDate = day.toString();
            t.endDate = endDate == null ? null : endDate.toString();
            t.repeatCount = repeatCount;
            t.todayProcessing = d.equals(today);
            eft.transfers.add(t);
            if ("None".equals(repeatType)) {
                break;
            }
            d = "Weekly".equals(repeatType) ? d.plusWeeks(1) : day.plusMonths(count + 1);
            while (!businessDay(d)) {
                d = d.plusDays(1);
            }
        }
        process(bank);
        return ok("CreateTransfer5", "<CreateTransfer5Result>" + leaf("TransferId", seriesId)
                + leaf("IsTodayProcessing", day.equals(today)) + leaf("TransferProcessingDate",
                java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(day.atStartOfDay(zone()))) + "</CreateTransfer5Result>");
    }

    private Response cancel(Membership membership, Element rq) {
        long id;
        try {
            id = Long.parseLong(text(rq, "transferId").trim());
        } catch (RuntimeException e) {
            return fault("Sender", "No transfer id.", null);
        }
        boolean thisOnly = Boolean.parseBoolean(text(rq, "thisTransferOnly").trim());
        Transfer transfer = eft(membership).transfers.stream().filter(t -> t.id == id).findFirst().orElse(null);
        if (transfer == null || !"Scheduled".equals(transfer.status)) {
            return fault("Sender", "This transfer can no longer be cancelled.", null);
        }
        for (Transfer t : eft(membership).transfers) {
            if (t == transfer || !thisOnly && t.seriesId == transfer.seriesId && "Scheduled".equals(t.status)
                    && !date(t).isBefore(date(transfer))) {
                t.status = "Canceled";
            }
        }
        return ok("CancelTransfer", "");
    }

    private Response createExternal(Membership membership, Element rq) {
        String nickname = text(rq, "nickname").trim();
        String routing = text(rq, "routingNumber").trim();
        String number = text(rq, "accountNumber").trim();
        String type = text(rq, "type").trim();
        if (nickname.isEmpty() || nickname.length() > 30) {
            return fault("Sender", "Give the account a name of up to 30 characters.", null);
        }
        if (!abaValid(routing)) {
            return fault("Sender", "The routing number is not valid.", null);
        }
        if (!number.matches("\\d{4,17}")) {
            return fault("Sender", "The account number must have 4 to 17 digits.", null);
        }
        if (!List.of("Checking", "Savings", "MoneyMarket").contains(type)) {
            return fault("Sender", "Only checking, savings and money market accounts can be linked.", null);
        }
        Eft eft = eft(membership);
        if (eft.externalAccounts.stream().anyMatch(e -> e.routing.equals(routing) && e.number.equals(number))) {
            return fault("Sender", "This account is already linked.", null);
        }
        External external = new External();
        external.id = 5000 + eft.nextId++;
        external.nickname = nickname;
        external.routing = routing;
        external.number = number;
        external.type = type;
        external.deposit1 = BigDecimal.valueOf(1 + random.nextInt(99), 2);
        do {
            external.deposit2 = BigDecimal.valueOf(1 + random.nextInt(99), 2);
        } while (external.deposit2.equals(external.deposit1));
        eft.externalAccounts.add(external);
        // The micro-deposits exist only as two random, distinct amounts from 0.01 to 0.99, printed
        // to standard output for whoever runs the server. No money reaches the external account,
        // as a real link would require, so the amounts must be read from this output to confirm
        // the account.
        System.out.println("stand-in: micro-deposits " + external.deposit1 + " and " + external.deposit2
                + " sent to external account " + external.id + " (" + nickname + ") of " + membership.number);
        return ok("CreateExternalAccount", "");
    }

    private Response confirmExternal(Membership membership, Element rq) {
        External external;
        BigDecimal a1;
        BigDecimal a2;
        try {
            external = external(membership, Integer.parseInt(text(rq, "accountId").trim()));
            a1 = new BigDecimal(text(rq, "amount1").trim());
            a2 = new BigDecimal(text(rq, "amount2").trim());
        } catch (RuntimeException e) {
            return fault("Sender", "Enter both deposit amounts.", null);
        }
        if (external == null || external.confirmed) {
            return fault("Sender", "This account is not waiting for confirmation.", null);
        }
        boolean right = a1.compareTo(external.deposit1) == 0 && a2.compareTo(external.deposit2) == 0
                || a1.compareTo(external.deposit2) == 0 && a2.compareTo(external.deposit1) == 0;
        if (!right) {
            if (++external.failedAttempts >= bank.eft.confirmAttempts) {
                eft(membership).externalAccounts.remove(external);
                return fault("Sender", "The amounts do not match again; link the account once more.", null);
            }
            return fault("Sender", "The amounts do not match the deposits we sent.", null);
        }
        external.confirmed = true;
        return ok("ConfirmExternalAccount", "");
    }

    // ---- the bank's side ----

    static Eft eft(Membership membership) {
        if (membership.eft == null) {
            membership.eft = new Eft();
        }
        return membership.eft;
    }

    private List<Account> internal(Membership membership) {
        List<Account> list = new ArrayList<>();
        for (Account account : membership.accounts) {
            if (account.loan == null && bank.eft.accountTypes.contains(account.type)) {
                list.add(account);
            }
        }
        return list;
    }

    /** An account of the bank's is known to the service by 100 plus its place in the membership. */
    private static int internalId(Membership membership, Account account) {
        return 100 + membership.accounts.indexOf(account);
    }

    private Account internalAccount(Membership membership, int id) {
        int index = id - 100;
        Account account = index >= 0 && index < membership.accounts.size() ? membership.accounts.get(index) : null;
        return account != null && internal(membership).contains(account) ? account : null;
    }

    private static External external(Membership membership, int id) {
        return eft(membership).externalAccounts.stream().filter(e -> e.id == id).findFirst().orElse(null);
    }

    private String accountXml(Membership membership, int id, String tag) {
        Account account = internalAccount(membership, id);
        External external = external(membership, id);
        StringBuilder out = new StringBuilder("<").append(tag).append('>').append(leaf("Id", id));
        if (account != null) {
            // the app finds the account of the accounts service by this number (its key)
            out.append(leaf("Number", AccountsService.key(account))).append(leaf("Routing", bank.accountsService.bankId))
                    .append(leaf("BankName", account.name)).append(leaf("Type", soapType(account.type)))
                    .append(leaf("IsConfirmed", true)).append(leaf("IsExternal", false));
        } else if (external != null) {
            out.append(leaf("Number", external.number)).append(leaf("Routing", external.routing))
                    .append(leaf("BankName", external.nickname)).append(leaf("Type", external.type))
                    .append(leaf("IsConfirmed", external.confirmed)).append(leaf("IsExternal", true));
        } else {
            out.append(leaf("Type", "Undefined")).append(leaf("IsConfirmed", false)).append(leaf("IsExternal", false));
        }
        return out.append("</").append(tag).append('>').toString();
    }

    private static String soapType(String type) {
        switch (String.valueOf(type)) {
            case "CHECKING": return "Checking";
            case "SAVINGS": return "Savings";
            case "MONEYMRKT": return "MoneyMarket";
            default: return "Undefined";
        }
    }

    private String describe(Membership membership, Transfer t) {
        External ext = external(membership, t.fromId) != null ? external(membership, t.fromId) : external(membership, t.toId);
        return (external(membership, t.toId) != null ? "Transfer to " : "Transfer from ") + (ext == null ? "" : ext.nickname);
    }

    static LocalDate date(Transfer t) {
        if (t.date == null) {
            t.date = LocalDate.now().plusDays(t.days == null ? 0 : t.days).toString();
        }
        return LocalDate.parse(t.date);
    }

    private ZoneId zone() {
        return bank.eft.timeZone == null ? ZoneId.systemDefault() : ZoneId.of(bank.eft.timeZone);
    }

    private boolean businessDay(LocalDate day) {
        return day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY
                && !bank.billPay.holidays.contains(day.toString());
    }

    private LocalDate nextBusinessDay(LocalDate day) {
        do {
            day = day.plusDays(1);
        } while (!businessDay(day));
        return day;
    }

    /** Sends every scheduled transfer whose day has come: the internal side is debited or credited. */
    private void process(Bank bank) {
        LocalDate today = LocalDate.now(zone());
        if (!businessDay(today)) {
            return;
        }
        AccountsService accounts = new AccountsService(bank);
        for (Membership membership : bank.memberships) {
            if (membership.eft == null) {
                continue;
            }
            for (Transfer t : membership.eft.transfers) {
                if (!"Scheduled".equals(t.status) || date(t).isAfter(today)) {
                    continue;
                }
                Account from = internalAccount(membership, t.fromId);
                Account to = internalAccount(membership, t.toId);
                External ext = external(membership, from != null ? t.toId : t.fromId);
                if (ext == null || from == null && to == null) {
                    t.status = "Rejected";
                } else if (from != null && AccountsService.available(from).compareTo(t.amount) < 0) {
                    t.status = "Rejected";
                } else {
                    // Only the internal side is posted. Nothing is sent to or taken from the
                    // external bank, so an incoming transfer credits the member's account with no
                    // matching debit anywhere.
                    if (from != null) {
                        accounts.post(from, t.amount.negate(), "Transfer to " + ext.nickname, t.memo, from.name, ext.nickname);
                    } else {
                        accounts.post(to, t.amount, "Transfer from " + ext.nickname, t.memo, ext.nickname, to.name);
                    }
                    t.status = "SentForProcessing";
                }
                System.out.println("stand-in: external transfer " + t.id + " of " + t.amount + " " + t.status);
            }
        }
    }

    /** ABA routing number: nine digits whose weighted sum (3, 7, 1, ...) is a multiple of ten. */
    static boolean abaValid(String routing) {
        if (!routing.matches("\\d{9}")) {
            return false;
        }
        int sum = 0;
        int[] weights = {3, 7, 1};
        for (int i = 0; i < 9; i++) {
            sum += (routing.charAt(i) - '0') * weights[i % 3];
        }
        return sum % 10 == 0;
    }

    // ---- SOAP ----

    private static Response ok(String operation, String content) {
        return Response.text(200, "application/soap+xml", envelope("<" + operation + "Response xmlns=\"" + NS + "\">"
                + content + "</" + operation + "Response>"));
    }

    /** A SOAP 1.2 fault; with exceptionType, its detail names the exception as the client's retry reads it. */
    private static Response fault(String code, String reason, String exceptionType) {
        String detail = exceptionType == null ? "" : "<soap:Detail><e:type xmlns:e=\"Exception\">" + exceptionType
                + "</e:type></soap:Detail>";
        return Response.text(500, "application/soap+xml", envelope("<soap:Fault><soap:Code><soap:Value>soap:" + code
                + "</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + OfxService.escape(reason)
                + "</soap:Text></soap:Reason>" + detail + "</soap:Fault>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String leaf(String tag, Object value) {
        return "<" + tag + ">" + OfxService.escape(String.valueOf(value)) + "</" + tag + ">";
    }

    private static String nillable(String tag, Object value) {
        return value == null ? "<" + tag + " xsi:nil=\"true\"/>" : leaf(tag, value);
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        Element e = child(parent, localName);
        return e == null ? "" : e.getTextContent();
    }

    private static boolean nil(Element parent, String localName) {
        Element e = child(parent, localName);
        return e == null || "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))
                || e.getTextContent().isBlank();
    }
}
