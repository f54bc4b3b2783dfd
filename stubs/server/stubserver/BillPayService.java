// Part of the stand-in server for local runs and tests: bill pay (BillPayService REST, the payees and scheduled payments of each membership, payment processing).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubserver.AuthService.Caller;
import stubserver.Bank.Account;
import stubserver.Bank.Membership;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * Bill pay accounts are the membership's accounts of the types in billPay.accountTypes (V3: those
 * the membership enrolled). A payment is scheduled for a business day (not an excluded weekday or
 * holiday); on that day it is processed: the amount leaves the account when its available balance
 * covers it (PROCESSEDON), else the payment fails (NOFUNDSON); a cancelled payment (CANCELEDON)
 * never moves money. Payees and payments carry the version of their last change, which the OFX
 * sync tokens count (see OfxBanking).
 */
public final class BillPayService {
    /** The bank's bill pay rules (data file section "billPay"). */
    public static final class Config {
        /** Bill pay is down: every call answers IsBillPayDown with downMessage. */
        public boolean down;
        public String downMessage = "Bill pay is not available right now. Please try again later.";
        /** Account types (CHECKING, SAVINGS, MONEYMRKT, CREDITLINE) that may pay bills. */
        public List<String> accountTypes = new ArrayList<>(List.of("CHECKING", "MONEYMRKT"));
        public boolean fullHistory;
        public boolean paymentMemo = true;
        public boolean useOrccNickName;
        public boolean canCreatePayee = true;
        public boolean newPaymentDefaultDate;
        /** The first day a new payment may be scheduled is this many business days after today. */
        public int newPaymentAddDays = 1;
        /** Hour of the day after which today no longer counts for the earliest payment day. */
        public int cutoffHour = 17;
        public boolean preventBlockedDaySelection = true;
        /** ProcessOn (the date is when the money leaves) or DeliveryBy. */
        public String paymentModel = "ProcessOn";
        public boolean payeeClassification;
        /** Weekdays no payment is processed on, e.g. "SUNDAY". */
        public List<String> excludedDaysOfWeek = new ArrayList<>(List.of("SATURDAY", "SUNDAY"));
        /** Bank holidays, yyyy-MM-dd. */
        public List<String> holidays = new ArrayList<>();
        /** Business days a payee needs to receive a payment, unless the payee says otherwise. */
        public int daysToPay = 3;
        /** Days of past payments a full refresh reports. */
        public int historyDays = 90;
        /** V3 enrollment: the agreements a membership accepts before it pays bills. */
        public List<Agreement> agreements = new ArrayList<>();
    }

    public static final class Agreement {
        public String title;
        public String url;
    }

    /** One membership's bill pay (data file: "billPay" on a membership). */
    public static final class Payments {
        /** V3: the accounts enrolled in bill pay; null when the membership has not enrolled. */
        public List<String> enrolledAccounts;
        /** V3: whether the membership accepted Config.agreements. */
        public boolean agreementAccepted;
        public List<Payee> payees = new ArrayList<>();
        public List<Payment> payments = new ArrayList<>();
        public List<EBillService.EBill> ebills = new ArrayList<>();
        /** The latest change of a payee or payment; a sync token is the version a client has seen. */
        public int version;
        public int nextId = 1;
    }

    public static final class Payee {
        public String listId;
        /** A payee of the bank's directory (EXTDPAYEE PAYEEID); null for a payee the member entered. */
        public String payeeId;
        public String name;
        public String nickname;
        public String address1;
        public String address2;
        public String address3;
        public String city;
        public String state;
        public String postalCode;
        public String country;
        public String phone;
        /** CORPORATE or INDIVIDUAL. */
        public String payeeType;
        /** The member's account number with the payee. */
        public String payAcct;
        public Integer daysToPay;
        public boolean deleted;
        public int created;
        public int version;
    }

    public static final class Payment {
        public String id;
        public String payeeListId;
        /** The paying account's id. */
        public String account;
        public BigDecimal amount;
        /** yyyy-MM-dd; when absent, "days" days after the day the server first reads it. */
        public String date;
        public Integer days;
        public String memo;
        /** The eBill it pays, if any. */
        public String billId;
        /** WILLPROCESSON, PROCESSEDON, NOFUNDSON, FAILEDON or CANCELEDON. */
        public String status = "WILLPROCESSON";
        public String processedOn;
        public int version;
    }

    private final Bank bank;

    BillPayService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "BillPayService/Settings", this::settings);
        server.routeMw("GET", "BillPayService/Accounts", this::accounts);
        server.routeMw("POST", "BillPayService/Enroll", this::enroll);
        server.routeMw("POST", "BillPayService/Agreement/Accept", this::acceptAgreement);
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stand-in-bill-pay");
            t.setDaemon(true);
            return t;
        });
        // Payments due today are processed at start and then every minute, whoever looks at the accounts.
        timer.scheduleWithFixedDelay(() -> process(bank), 0, 1, TimeUnit.MINUTES);
    }

    private Response settings(Request request) {
        synchronized (bank) {
            AuthService.member(bank, request);
            process(bank);
            ObjectNode reply = root(bank);
            reply.set("Settings", settingsJson(bank.billPay));
            return down(reply);
        }
    }

    /** V2: every bill pay account. V3: the enrolled ones with the settings, or the enrollment the membership still owes. */
    private Response accounts(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            process(bank);
            boolean v3 = request.path.contains("/v3.1/");
            Payments state = state(caller.membership);
            ObjectNode reply = root(bank);
            if (v3 && (state.enrolledAccounts == null || !state.agreementAccepted && !bank.billPay.agreements.isEmpty())) {
                ObjectNode details = reply.putObject("Event").put("Type", "BillPayEnrollmentEvent").putObject("Details")
                        .put("AgreementRequired", !state.agreementAccepted && !bank.billPay.agreements.isEmpty())
                        .put("EnrollmentRequired", state.enrolledAccounts == null);
                ArrayNode agreements = details.putArray("Agreements");
                bank.billPay.agreements.forEach(a -> agreements.addObject().put("Title", a.title)
                        .put("Url", a.url.replace("${server}", request.baseUrl)));
                return Response.json(reply);
            }
            ArrayNode list = reply.putArray("Accounts");
            boolean preferred = true;
            for (Account account : accounts(bank, caller.membership, v3)) {
                ObjectNode item = list.addObject().put("Id", account.id).put("BankId", bank.accountsService.bankId)
                        .put("Available", AccountsService.available(account)).put("Ledger", account.balance)
                        .put("IsPreferredAcc", preferred).put("BalancesShowOrder", "Default")
                        .put("DisplayName", account.name + " " + AccountsService.appendix(account))
                        .put("SelectionDisplayName", account.name)
                        .put("SelectionDisplayNameLine2", AccountsService.money(AccountsService.available(account)) + " available")
                        .put("IsHistoryDownloadSupported", true);
                if (v3) {
                    item.put("Type", AccountsService.type(account)).put("BpId", account.id).put("BpName", account.name);
                } else {
                    item.put("AccountType", AccountsService.type(account));
                }
                preferred = false;
            }
            if (v3) {
                reply.set("Settings", settingsJson(bank.billPay));
            }
            return down(reply);
        }
    }

    /** V3: enrolls the posted accounts (each must be one of the membership's bill pay accounts). */
    private Response enroll(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            List<String> chosen = new ArrayList<>();
            for (JsonNode item : rq.path("Accounts")) {
                Account account = AccountsService.account(caller.membership, item.path("Id").asText());
                if (account == null || !eligible(bank, account)) {
                    return AuthService.mwError("AccountNotEligible", "This account cannot pay bills.");
                }
                chosen.add(account.id);
            }
            if (chosen.isEmpty()) {
                return AuthService.mwError("NoAccounts", "Choose an account to pay bills from.");
            }
            Payments state = state(caller.membership);
            if (state.enrolledAccounts == null) {
                state.enrolledAccounts = new ArrayList<>();
            }
            chosen.stream().filter(id -> !state.enrolledAccounts.contains(id)).forEach(state.enrolledAccounts::add);
            // The app reaches registration only through the agreements it owes, and then sends no Accept.
            state.agreementAccepted = true;
            return Response.json(root(bank));
        }
    }

    private Response acceptAgreement(Request request) {
        String status = request.json().path("Status").asText();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            if (!List.of("Accepted", "NotAccepted").contains(status)) {
                return AuthService.mwError("Status", "Unknown agreement status: " + status);
            }
            state(caller.membership).agreementAccepted = "Accepted".equals(status);
            return Response.json(root(bank));
        }
    }

    private static ObjectNode root(Bank bank) {
        return StandInServer.object().put("IsBillPayDown", bank.billPay.down).put("MessageSeverity", "Info");
    }

    private Response down(ObjectNode reply) {
        if (bank.billPay.down) {
            reply.put("Message", bank.billPay.downMessage).put("MessageSeverity", "Error").remove("Accounts");
        }
        return Response.json(reply);
    }

    private static ObjectNode settingsJson(Config c) {
        ObjectNode s = StandInServer.object().put("IsBillPaySupported", true).put("IsBillPayFullHistory", c.fullHistory)
                .put("IsPaymentMemo", c.paymentMemo).put("UseOrccNickName", c.useOrccNickName)
                .put("CanCreatePayee", c.canCreatePayee).put("NewPaymentDefaultDate", c.newPaymentDefaultDate)
                .put("NewPaymentAddDays", c.newPaymentAddDays).put("PreventBlockedDaySelection", c.preventBlockedDaySelection)
                .put("PaymentModel", c.paymentModel).put("PayeeClassification", c.payeeClassification);
        ObjectNode exclude = s.putObject("PaymentDaysExclude");
        ArrayNode days = exclude.putArray("ExcludedDaysOfWeek");
        c.excludedDaysOfWeek.forEach(d -> days.add(DayOfWeek.valueOf(d).getDisplayName(TextStyle.FULL, Locale.US)));
        ArrayNode dates = exclude.putArray("ExcludedDates");
        c.holidays.forEach(dates::add);
        return s;
    }

    // ---- the bank's side, shared with EBillService and OfxBanking ----

    static Payments state(Membership membership) {
        if (membership.billPay == null) {
            membership.billPay = new Payments();
        }
        return membership.billPay;
    }

    static boolean eligible(Bank bank, Account account) {
        return account.loan == null && bank.billPay.accountTypes.contains(account.type);
    }

    /** The accounts that pay bills: all eligible ones (V2, OFX), or the enrolled ones (V3). */
    static List<Account> accounts(Bank bank, Membership membership, boolean enrolledOnly) {
        List<String> enrolled = state(membership).enrolledAccounts;
        List<Account> list = new ArrayList<>();
        for (Account account : membership.accounts) {
            if (eligible(bank, account) && (!enrolledOnly || enrolled != null && enrolled.contains(account.id))) {
                list.add(account);
            }
        }
        return list;
    }

    static Payee payee(Membership membership, String listId) {
        return state(membership).payees.stream().filter(p -> !p.deleted && p.listId.equals(listId)).findFirst().orElse(null);
    }

    static boolean businessDay(Bank bank, LocalDate day) {
        return !bank.billPay.excludedDaysOfWeek.contains(day.getDayOfWeek().name())
                && !bank.billPay.holidays.contains(day.toString());
    }

    /**
     * The earliest day a new payment may be scheduled for: newPaymentAddDays business days after
     * today, or after tomorrow once today's cut-off hour has passed.
     */
    static LocalDate earliest(Bank bank) {
        LocalDate day = java.time.LocalTime.now().getHour() >= bank.billPay.cutoffHour
                ? LocalDate.now().plusDays(1) : LocalDate.now();
        for (int i = 0; i < bank.billPay.newPaymentAddDays || !businessDay(bank, day); ) {
            day = day.plusDays(1);
            if (businessDay(bank, day)) {
                i++;
            }
        }
        return day;
    }

    static LocalDate date(Payment payment) {
        if (payment.date == null) {
            payment.date = LocalDate.now().plusDays(payment.days == null ? 0 : payment.days).toString();
        }
        return LocalDate.parse(payment.date);
    }

    /** Records a new payment; it is processed when its day comes (at once when that is today). */
    static Payment schedule(Bank bank, Membership membership, Account account, Payee payee, BigDecimal amount,
            LocalDate date, String memo, String billId) {
        Payments state = state(membership);
        Payment payment = new Payment();
        payment.id = "P" + membership.number.substring(Math.max(0, membership.number.length() - 4)) + "-" + state.nextId++;
        payment.payeeListId = payee.listId;
        payment.account = account.id;
        payment.amount = amount;
        payment.date = date.toString();
        payment.memo = memo == null || memo.isBlank() ? null : memo.trim();
        payment.billId = billId;
        payment.version = ++state.version;
        state.payments.add(payment);
        process(bank);
        return payment;
    }

    /** Cancels a payment not yet processed; false when it has been. */
    static boolean cancel(Membership membership, Payment payment) {
        if (!"WILLPROCESSON".equals(payment.status)) {
            return false;
        }
        payment.status = "CANCELEDON";
        payment.processedOn = LocalDate.now().toString();
        payment.version = ++state(membership).version;
        return true;
    }

    /** Processes every scheduled payment whose day has come. */
    static void process(Bank bank) {
        synchronized (bank) {
            LocalDate today = LocalDate.now();
            if (!businessDay(bank, today)) {
                return;  // payments due on a weekend or holiday go out on the next business day
            }
            AccountsService accounts = new AccountsService(bank);
            for (Membership membership : bank.memberships) {
                if (membership.billPay == null) {
                    continue;
                }
                Payments state = membership.billPay;
                for (Payment payment : state.payments) {
                    if (!"WILLPROCESSON".equals(payment.status) || date(payment).isAfter(today)) {
                        continue;
                    }
                    Account account = AccountsService.account(membership, payment.account);
                    Payee payee = state.payees.stream().filter(p -> p.listId.equals(payment.payeeListId)).findFirst().orElse(null);
                    if (account == null || payee == null || payee.deleted) {
                        payment.status = "FAILEDON";
                    } else if (AccountsService.available(account).compareTo(payment.amount) < 0) {
                        payment.status = "NOFUNDSON";
                    } else {
                        accounts.post(account, payment.amount.negate(), "Bill payment to " + payee.name, payment.memo,
                                account.name, payee.name);
                        payment.status = "PROCESSEDON";
                        payee.version = ++state.version;
                    }
                    if (!"PROCESSEDON".equals(payment.status) && payment.billId != null) {
                        EBillService.reopen(state, payment);
                    }
                    payment.processedOn = today.toString();
                    payment.version = ++state.version;
                    System.out.println("stand-in: bill payment " + payment.id + " of " + payment.amount + " from "
                            + payment.account + " " + payment.status);
                }
            }
        }
    }
}
