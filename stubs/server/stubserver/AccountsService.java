// Part of the stand-in server for local runs and tests: AccountsService (history settings, accounts with balances, transactions, details, check images, logos).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.AuthService.Caller;
import stubserver.Bank.Account;
import stubserver.Bank.Membership;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * The member's accounts are those of the membership the call acts for (X-MemberToken, else the
 * one chosen at sign-in). Balances are the bank's: an account's balance is its posted (ledger)
 * balance, its available balance also counts pending entries; a loan's balance is what is owed.
 * History answers every entry of the asked window [StartDate, EndDate or today], newest first,
 * never older than historyDays back; running balances are counted back from the balance.
 */
final class AccountsService {
    /** The middleware versions the app puts before rest/ (as StandInServer.routeMw): for the routes with an id in the path. */
    static final List<String> VERSIONS = List.of("v2.2", "v3.1");
    private static final String PREFIX = "AccountsService/Accounts/";

    /** The bank's rules for accounts and transfers (data file section "accountsService"). */
    public static final class Rules {
        /** Routing number of the bank, sent as each account's BankId. */
        public String bankId = "000000000";
        /** Days before today where the first history window starts. */
        public int startDays = 30;
        /** How far "load more" moves the window's start back. */
        public int loadMoreDays = 30;
        /** Days of history the bank keeps online (the oldest date a window may reach). */
        public int historyDays = 365;
        public boolean pagingEnabled = true;
        public int itemsPerPage = 20;
        /** Disabled, Local or Remote. */
        public String searchMode = "Local";
        /** Transfers to another member's share or loan. */
        public boolean transferToAnotherMember = true;
        /** Withdrawals a month from a savings account (Regulation D); 0 for no limit. */
        public int regDLimit = 6;
        /** The largest single transfer. */
        public BigDecimal maxTransfer = new BigDecimal("25000");
        /** Transfers between own accounts may be set for a later day (v3 ScheduledDate). */
        public boolean scheduledTransfers;
        /** Transfers set for a later day, made when the day has come (TransferService). */
        public List<TransferService.Scheduled> scheduled = new ArrayList<>();
    }

    /** One entry of an account's history; amount is signed (a debit is negative; on a loan a payment is positive). */
    public static final class Entry {
        public String id;
        /** yyyy-MM-dd; when absent, daysAgo days before the day the server first reads it. */
        public String date;
        public Integer daysAgo;
        public BigDecimal amount;
        public String description;
        /** Posted or Pending. */
        public String status = "Posted";
        public String note;
        /** Set on a paid check: the check's number and payee (the check images are drawn from them). */
        public String checkNumber;
        public String payee;
        /** For the details: where the money came from and went to. */
        public String source;
        public String destination;
        public boolean disputable;
    }

    /** What makes an account a loan. */
    public static final class Loan {
        /** Closeend, Openend, Lineofcredit, Creditcard, Lease. */
        public String loanType = "Closeend";
        public BigDecimal regularPayment;
        /** Day of the month the payment is due. */
        public int dueDay = 15;
        public BigDecimal lastStatementBalance;
        /** For a card or line of credit: its limit (the available balance is the credit left). */
        public BigDecimal creditLimit;
        /** A card-style logo is served for it (GET .../Logo). */
        public boolean logo;
    }

    private final Bank bank;

    AccountsService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "AccountsService/Settings", this::settings);
        server.routeMw("GET", "AccountsService/Accounts", this::accounts);
        server.routeMw("POST", "AccountsService/Accounts/Transactions", this::transactionsByKey);
        server.routeMw("POST", "AccountsService/Accounts/Transactions/Details", this::details);
        server.routeMw("POST", "AccountsService/Accounts/Transactions/CheckImages", this::checkImageByBody);
        for (String version : VERSIONS) {
            // Accounts/{Id}/Transactions, Accounts/{Id}/Logo and Accounts/Transactions/CheckImages/{imageId}
            server.routePrefix("GET", StandInServer.MW_PATH + version + "/rest/" + PREFIX, this::byPath);
        }
    }

    private Response settings(Request request) {
        synchronized (bank) {
            AuthService.member(bank, request);
            Rules rules = bank.accountsService;
            LocalDate today = LocalDate.now();
            ObjectNode reply = StandInServer.object();
            reply.putObject("Settings").put("TransactionsPagingEnabled", rules.pagingEnabled)
                    .put("TransactionsItemsPerPage", rules.itemsPerPage)
                    .put("TransactionsLoadMoreDays", rules.loadMoreDays)
                    .put("TransactionsStartDate", today.minusDays(rules.startDays).toString())
                    .put("TransactionsEndDate", today.toString())
                    .put("TransactionsMinDate", minDate().toString())
                    .put("TransactionsSearchMode", rules.searchMode);
            return Response.json(reply);
        }
    }

    private Response accounts(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            ObjectNode reply = StandInServer.object();
            ArrayNode list = reply.putArray("Accounts");
            BigDecimal shares = BigDecimal.ZERO;
            BigDecimal loans = BigDecimal.ZERO;
            for (Account account : caller.membership.accounts) {
                list.add(accountJson(caller.membership, account));
                if (account.loan == null) {
                    shares = shares.add(account.balance);
                } else {
                    loans = loans.add(account.balance);
                }
            }
            ObjectNode summary = reply.putObject("Summary");
            ArrayNode groups = summary.putArray("Groups");
            groups.addObject().put("Id", "shares").put("Name", "Shares").put("Total", shares);
            if (loans.signum() != 0 || caller.membership.accounts.stream().anyMatch(a -> a.loan != null)) {
                groups.addObject().put("Id", "loans").put("Name", "Loans").put("Total", loans);
            }
            summary.put("Total", shares.subtract(loans));
            reply.put("IsTransferToAnotherMemberEnabled", bank.accountsService.transferToAnotherMember);
            return Response.json(reply);
        }
    }

    /** GET Accounts/{Id}/Transactions?StartDate&amp;EndDate, Accounts/{Id}/Logo?ImageDensity, Accounts/Transactions/CheckImages/{imageId}. */
    private Response byPath(Request request) throws IOException {
        String rest = request.path.substring(request.path.indexOf(PREFIX) + PREFIX.length());
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            if (rest.startsWith("Transactions/CheckImages/")) {
                return checkImage(caller, rest.substring("Transactions/CheckImages/".length()));
            }
            int slash = rest.lastIndexOf('/');
            String what = slash < 0 ? "" : rest.substring(slash + 1);
            Account account = slash < 0 ? null : account(caller.membership, rest.substring(0, slash));
            if (account == null || !(what.equals("Transactions") || what.equals("Logo"))) {
                throw new Rejected(404, "no such account or path: " + rest);
            }
            Map<String, String> query = query(request.query);
            if (what.equals("Logo")) {
                return logo(account, query.get("ImageDensity"));
            }
            return transactions(account, query.get("StartDate"), query.get("EndDate"));
        }
    }

    /** The enhanced form: POST {"AccountKey","StartDate","EndDate"}. */
    private Response transactionsByKey(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            String key = rq.path("AccountKey").asText(null);
            Account account = caller.membership.accounts.stream().filter(a -> key(a).equals(key)).findFirst().orElse(null);
            if (account == null) {
                return AuthService.mwError("AccountNotFound", "This account is not one of yours.");
            }
            return transactions(account, rq.path("StartDate").asText(null), rq.path("EndDate").asText(null));
        }
    }

    private Response transactions(Account account, String start, String end) {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(String.valueOf(start));
            to = end == null || end.isBlank() ? LocalDate.now() : LocalDate.parse(end);
        } catch (DateTimeParseException e) {
            return AuthService.mwError("InvalidDate", "StartDate (and EndDate when given) must be yyyy-MM-dd.");
        }
        if (from.isAfter(to)) {
            return AuthService.mwError("InvalidDateRange", "The start date is after the end date.");
        }
        if (from.isBefore(minDate())) {
            from = minDate();
        }
        ObjectNode reply = StandInServer.object();
        ArrayNode list = reply.putArray("Transactions");
        // Newest first; the running balance is the balance after each posted entry, counted back from today's.
        BigDecimal running = account.balance;
        for (Entry entry : history(account)) {
            LocalDate date = date(entry);
            boolean posted = !"Pending".equals(entry.status);
            if (!date.isBefore(from) && !date.isAfter(to)) {
                ObjectNode row = list.addObject().put("Id", entry.id).put("Date", date.toString())
                        .put("Status", posted ? "Posted" : "Pending").put("Description", entry.description)
                        .put("Amount", entry.amount.setScale(2, RoundingMode.HALF_UP).toPlainString())
                        .put("AmountFormatted", money(entry.amount)).put("Note", entry.note)
                        .put("AreDetailsAvailable", entry.source != null || entry.destination != null || entry.checkNumber != null)
                        .put("DisputableId", entry.disputable ? "d-" + entry.id : null);
                if (posted) {
                    row.put("RunningBalance", running.setScale(2, RoundingMode.HALF_UP).toPlainString())
                            .put("RunningBalanceFormatted", money(running));
                }
                if (entry.checkNumber != null) {
                    row.putArray("CheckImageIds").add(imageId(entry, "front")).add(imageId(entry, "back"));
                }
            }
            if (posted) {
                running = account.loan == null ? running.subtract(entry.amount) : running.add(entry.amount);
            }
        }
        return Response.json(reply);
    }

    /** POST {"TransactionId"} for an entry of one of the caller's accounts. */
    private Response details(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            String id = rq.path("TransactionId").asText();
            for (Account account : caller.membership.accounts) {
                for (Entry entry : account.history) {
                    if (entry.id.equals(id)) {
                        String description = entry.description + (entry.checkNumber == null ? "" : " #" + entry.checkNumber);
                        String source = entry.source;
                        String destination = entry.destination;
                        if (entry.checkNumber != null) {
                            source = account.name + " " + appendix(account);
                            destination = entry.payee;
                        }
                        ObjectNode reply = StandInServer.object();
                        reply.putObject("TransactionDetails").put("Description", description).put("Source", source)
                                .put("Destination", destination);
                        return Response.json(reply);
                    }
                }
            }
            return AuthService.mwError("TransactionNotFound", "This transaction is not in your accounts.");
        }
    }

    private Response checkImageByBody(Request request) throws IOException {
        JsonNode rq = request.json();
        synchronized (bank) {
            return checkImage(AuthService.member(bank, request), rq.path("CheckImageId").asText());
        }
    }

    /** A PNG of the front or back of a paid check of one of the caller's accounts, drawn from its entry. */
    private Response checkImage(Caller caller, String imageId) throws IOException {
        for (Account account : caller.membership.accounts) {
            for (Entry entry : account.history) {
                for (String side : List.of("front", "back")) {
                    if (entry.checkNumber != null && imageId(entry, side).equals(imageId)) {
                        return png(side.equals("front") ? checkFront(caller, account, entry) : checkBack(entry));
                    }
                }
            }
        }
        throw new Rejected(404, "no check image " + imageId);
    }

    private BufferedImage checkFront(Caller caller, Account account, Entry entry) {
        BufferedImage image = new BufferedImage(600, 270, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas(image, new Color(0xEEF4E8));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
        g.drawString(caller.member.firstName + " " + caller.member.lastName, 24, 36);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        g.drawString(entry.checkNumber, 520, 36);
        g.drawString("Date  " + date(entry), 400, 70);
        if (!bank.iws.presets.isEmpty()) {
            g.drawString(bank.iws.presets.get(0).tags.path("NAME").asText(), 24, 56);
        }
        g.drawString("Pay to the order of", 24, 120);
        int size = 20;
        do {
            g.setFont(new Font(Font.SERIF, Font.ITALIC, size--));
        } while (size > 8 && g.getFontMetrics().stringWidth(String.valueOf(entry.payee)) > 250);
        g.drawString(String.valueOf(entry.payee), 180, 120);
        g.drawRect(440, 98, 136, 30);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
        g.drawString(money(entry.amount.abs()), 452, 120);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 13));
        g.drawString("Memo  " + (entry.note == null ? "" : entry.note), 24, 200);
        g.drawLine(360, 200, 576, 200);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 15));
        g.drawString(":" + bank.accountsService.bankId + ": " + account.id + "; " + entry.checkNumber, 24, 250);
        g.dispose();
        return image;
    }

    private BufferedImage checkBack(Entry entry) {
        BufferedImage image = new BufferedImage(600, 270, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas(image, new Color(0xF7F7F2));
        g.setFont(new Font(Font.SERIF, Font.ITALIC, 18));
        g.drawString(String.valueOf(entry.payee), 40, 60);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 13));
        g.drawString("For deposit only", 40, 90);
        g.setColor(new Color(0x3355AA));
        g.drawString("PAID " + date(entry) + "  " + money(entry.amount.abs()), 40, 200);
        g.dispose();
        return image;
    }

    /** A card-style logo for a loan marked logo, sized for the asked screen density. */
    private Response logo(Account account, String density) throws IOException {
        Map<String, Double> scales = Map.of("ldpi", 0.75, "mdpi", 1.0, "hdpi", 1.5, "xhdpi", 2.0, "xxhdpi", 3.0, "xxxhdpi", 4.0);
        if (account.loan == null || !account.loan.logo) {
            throw new Rejected(404, "no logo for " + account.id);
        }
        if (!scales.containsKey(density)) {
            throw new Rejected(400, "ImageDensity must be one of " + scales.keySet());
        }
        double scale = scales.get(density);
        BufferedImage image = new BufferedImage((int) (48 * scale), (int) (30 * scale), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x1F4E8C));
        g.fillRoundRect(0, 0, image.getWidth(), image.getHeight(), (int) (6 * scale), (int) (6 * scale));
        g.setColor(new Color(0xE8C35A));
        g.fillRect((int) (6 * scale), (int) (10 * scale), (int) (9 * scale), (int) (7 * scale));
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, (int) Math.max(6, 7 * scale)));
        g.drawString(account.id.substring(Math.max(0, account.id.length() - 4)), (int) (6 * scale), (int) (26 * scale));
        g.dispose();
        return png(image);
    }

    private static Graphics2D canvas(BufferedImage image, Color paper) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(paper);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        g.setStroke(new BasicStroke(2));
        g.drawRect(4, 4, image.getWidth() - 9, image.getHeight() - 9);
        return g;
    }

    private static Response png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Response(200, "image/png", out.toByteArray());
    }

    // ---- shared with TransferService ----

    /** The account as the app reads it (accounts/json/Account). */
    ObjectNode accountJson(Membership membership, Account account) {
        boolean loan = account.loan != null;
        BigDecimal available = available(account);
        ObjectNode json = StandInServer.object().put("Key", key(account)).put("BankId", bank.accountsService.bankId)
                .put("Type", type(account)).put("Id", account.id).put("Appendix", appendix(account))
                .put("Details", (loan ? "Payoff " : "Available ") + "<b>" + money(loan ? account.balance : available) + "</b>")
                .put("Name", account.name).put("ShortName", account.name)
                .put("SelectionName", account.name + " " + appendix(account)).put("ShortSelectionName", account.name)
                .put("SelectionDetails", (loan ? "Owed " : "Available ") + money(loan ? account.balance : available))
                .put("Description", account.name).put("GroupId", loan ? "loans" : "shares")
                .put("IsHidden", account.hidden)
                .put("AvailableBalance", available).put("AvailableBalanceFormatted", available == null ? null : money(available))
                .put("LedgerBalance", account.balance).put("LedgerBalanceFormatted", money(account.balance))
                .put("DefaultBalanceType", loan ? "Ledger" : "Available")
                .put("IsForCrossAccountTransferOnly", false)
                .put("IsTransferSourceAllowed", sourceAllowed(account))
                .put("IsTransferDestinationAllowed", destinationAllowed(account))
                .put("IsEligibleForBillpay", "CHECKING".equals(account.type))
                .put("IsTransactionsHistorySupported", true);
        ArrayNode members = json.putArray("Members");
        for (int i = 0; i < membership.holders.size(); i++) {
            Bank.Member holder = bank.member(membership.holders.get(i));
            members.addObject().put("Number", membership.number)
                    .put("DisplayName", holder == null ? membership.displayName : holder.firstName + " " + holder.lastName)
                    .put("IsPrimary", i == 0);
        }
        if ("SAVINGS".equals(account.type) || "MONEYMRKT".equals(account.type)) {
            json.putObject("SavingDetails").put("SavingType", "MONEYMRKT".equals(account.type) ? "MoneyMarket" : "Unspecified")
                    .put("RegDCount", regDCount(account));
        }
        if (loan) {
            json.set("LoanDetails", loanDetails(account));
        }
        return json;
    }

    private ObjectNode loanDetails(Account account) {
        Loan loan = account.loan;
        LocalDate today = LocalDate.now();
        LocalDate due = today.withDayOfMonth(Math.min(loan.dueDay, today.lengthOfMonth()));
        boolean paidThisCycle = paidSince(account, due.minusMonths(1).plusDays(1));
        if (!due.isAfter(today) && paidThisCycle) {
            due = due.plusMonths(1);
        }
        BigDecimal regular = loan.regularPayment == null ? account.balance : loan.regularPayment.min(account.balance);
        BigDecimal dueAmount = paidThisCycle ? BigDecimal.ZERO : regular;
        BigDecimal overdue = !paidThisCycle && due.isBefore(today) ? regular : BigDecimal.ZERO;
        BigDecimal statement = loan.lastStatementBalance == null ? account.balance : loan.lastStatementBalance;
        ObjectNode json = StandInServer.object().put("DueDate", due.toString())
                .put("LastStatementDate", due.minusMonths(1).minusDays(10).toString()).put("LoanType", loan.loanType)
                .put("PayoffAmount", account.balance).put("PayoffAmountFormatted", money(account.balance))
                .put("MinAmount", regular).put("MinAmountFormatted", money(regular))
                .put("DueAmount", dueAmount).put("DueAmountFormatted", money(dueAmount))
                .put("OverdueAmount", overdue).put("OverdueAmountFormatted", money(overdue))
                .put("LastStatementBalance", statement).put("LastStatementBalanceFormatted", money(statement));
        ArrayNode options = json.putArray("PaymentOptions");
        if (account.balance.signum() > 0) {
            options.addObject().put("Id", "regular").put("Label", "Regular payment").put("Type", "RegularPayment")
                    .put("Value", regular).put("ValueFormatted", money(regular));
            options.addObject().put("Id", "payoff").put("Label", "Payoff amount").put("Type", "PayoffAmount")
                    .put("Value", account.balance).put("ValueFormatted", money(account.balance));
            options.addObject().put("Id", "other").put("Label", "Other amount").put("Type", "OtherAmount");
        }
        return json;
    }

    private static boolean paidSince(Account account, LocalDate since) {
        return account.history.stream().anyMatch(e -> !"Pending".equals(e.status) && e.amount.signum() > 0
                && !date(e).isBefore(since));
    }

    static boolean sourceAllowed(Account account) {
        return account.loan == null;
    }

    static boolean destinationAllowed(Account account) {
        return account.loan == null || account.balance.signum() > 0;
    }

    /** Withdrawals from the account this calendar month. */
    static int regDCount(Account account) {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        return (int) account.history.stream().filter(e -> e.amount.signum() < 0 && e.checkNumber == null
                && !date(e).isBefore(first) && e.description != null && e.description.startsWith("Transfer")).count();
    }

    /** The ledger balance plus pending entries; for a loan the credit left, or null without a limit. */
    static BigDecimal available(Account account) {
        if (account.loan != null) {
            return account.loan.creditLimit == null ? null : account.loan.creditLimit.subtract(account.balance);
        }
        BigDecimal available = account.balance;
        for (Entry e : account.history) {
            if ("Pending".equals(e.status)) {
                available = available.add(e.amount);
            }
        }
        return available;
    }

    static String key(Account account) {
        return "key-" + account.id;
    }

    static String type(Account account) {
        switch (String.valueOf(account.type)) {
            case "CHECKING": return "Checking";
            case "SAVINGS": return "Savings";
            case "MONEYMRKT": return "Moneymrkt";
            case "CREDITLINE": return "Creditline";
            default: return "Unknown";
        }
    }

    /** "S:01" for share 100200300-S01, "L:50" for loan 100200300-L50. */
    static String appendix(Account account) {
        String suffix = account.id.substring(account.id.lastIndexOf('-') + 1);
        return (account.loan == null ? "S:" : "L:") + suffix.replaceAll("^[A-Za-z]+", "");
    }

    static Account account(Membership membership, String id) {
        return membership == null ? null : membership.accounts.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
    }

    /** Newest first; entries of one day in the reverse order they were recorded. */
    static List<Entry> history(Account account) {
        List<Entry> list = new ArrayList<>();
        for (int i = account.history.size() - 1; i >= 0; i--) {
            list.add(account.history.get(i));
        }
        list.sort(Comparator.comparing(AccountsService::date).reversed());
        return list;
    }

    /** Records a posted entry today and changes the balance by it (a loan's owed balance goes down by a payment). */
    Entry post(Account account, BigDecimal amount, String description, String note, String source, String destination) {
        Entry entry = new Entry();
        entry.id = "t" + bank.newId();
        entry.date = LocalDate.now().toString();
        entry.amount = amount;
        entry.description = description;
        entry.note = note == null || note.isBlank() ? null : note;
        entry.source = source;
        entry.destination = destination;
        account.history.add(entry);
        account.balance = account.loan == null ? account.balance.add(amount) : account.balance.subtract(amount);
        return entry;
    }

    static LocalDate date(Entry entry) {
        if (entry.date == null) {
            entry.date = LocalDate.now().minusDays(entry.daysAgo == null ? 0 : entry.daysAgo).toString();
        }
        return LocalDate.parse(entry.date);
    }

    private LocalDate minDate() {
        return LocalDate.now().minusDays(bank.accountsService.historyDays);
    }

    private static String imageId(Entry entry, String side) {
        return "chk-" + entry.id + "-" + side;
    }

    static String money(BigDecimal amount) {
        return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
    }

    static Map<String, String> query(String query) {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), java.nio.charset.StandardCharsets.UTF_8);
                map.put(name, eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
