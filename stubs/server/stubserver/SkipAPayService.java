// Part of the stand-in server for local runs and tests: skip-a-pay (SkipAPayService REST: which loans may skip a payment, the fee, the skip).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.AuthService.Caller;
import stubserver.Bank.Account;
import stubserver.Bank.Membership;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * A loan of the membership named in its skipAPay.loans may skip its next payment when it has
 * skipped fewer than skipAPay.maxSkipsPerYear in the last twelve months. The fee is paid from a
 * share account whose available balance covers it (the app offers those named in FeeAccounts);
 * the skip moves the loan's next due date (its due day after today, later by a month for each
 * skip still ahead) one month on. Between skipAPay.nightStartHour and nightEndHour the bank takes
 * no skips: IsNightMode is true and SkipPay changes nothing.
 */
public final class SkipAPayService {
    /** The bank's skip-a-pay rules (data file section "skipAPay"). */
    public static final class Config {
        public int maxSkipsPerYear = 2;
        public int nightStartHour;
        public int nightEndHour;
        /** Shown when no loan may skip; "${server}" stands for the server's base URL. */
        public String notEligiblePageUrl;
    }

    /** One membership's skip-a-pay (data file: "skipAPay" on a membership). */
    public static final class Skips {
        public List<Loan> loans = new ArrayList<>();
        public List<Skip> skips = new ArrayList<>();
    }

    public static final class Loan {
        public String account;
        public BigDecimal fee;
        /** Disabled (no agreement), NotAccepted or Accepted. */
        public String agreement = "Disabled";
        public String agreementUrl;
    }

    public static final class Skip {
        public String account;
        /** yyyy-MM-dd the skip was made, and the due date it moved the payment to. */
        public String date;
        public String newDueDate;
        public BigDecimal fee;
        public String feeAccount;
    }

    private final Bank bank;

    SkipAPayService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "SkipAPayService/Settings", this::settings);
        server.routeMw("POST", "SkipAPayService/SkipPay", this::skipPay);
        server.routeMw("POST", "SkipAPayService/Agreement/SetStatus", this::setAgreement);
    }

    private Response settings(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Skips state = state(caller.membership);
            ObjectNode reply = StandInServer.object().put("IsNightMode", night());
            ArrayNode eligible = reply.putArray("EligibleAccounts");
            for (Loan loan : state.loans) {
                if (eligible(caller.membership, state, loan)) {
                    eligible.addObject().put("Id", loan.account).put("Fee", loan.fee).putObject("Agreement")
                            .put("Status", loan.agreement)
                            .put("Url", loan.agreementUrl == null ? null : loan.agreementUrl.replace("${server}", request.baseUrl));
                }
            }
            ArrayNode fees = reply.putArray("FeeAccounts");
            for (Account account : caller.membership.accounts) {
                if (account.loan == null && !account.hidden) {
                    fees.addObject().put("Id", account.id);
                }
            }
            reply.put("NotEligiblePageUrl", bank.skipAPay.notEligiblePageUrl == null ? null
                    : bank.skipAPay.notEligiblePageUrl.replace("${server}", request.baseUrl));
            return Response.json(reply);
        }
    }

    private Response skipPay(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Skips state = state(caller.membership);
            ObjectNode reply = StandInServer.object().put("IsNightMode", night()).put("MessageSeverity", "Info");
            if (night()) {
                return Response.json(reply);
            }
            Loan loan = state.loans.stream().filter(l -> l.account.equals(rq.path("AccountId").asText())).findFirst().orElse(null);
            if (loan == null || !eligible(caller.membership, state, loan)) {
                return refused(reply, "This loan cannot skip a payment now.");
            }
            BigDecimal fee = rq.path("Fee").decimalValue();
            if (fee.compareTo(loan.fee) != 0) {
                return refused(reply, "The fee to skip this payment is " + AccountsService.money(loan.fee) + ".");
            }
            Account feeAccount = AccountsService.account(caller.membership, rq.path("FeeAccountId").asText());
            if (loan.fee.signum() > 0 && (feeAccount == null || feeAccount.loan != null)) {
                return refused(reply, "Choose one of your share accounts to pay the fee.");
            }
            if (loan.fee.signum() > 0 && AccountsService.available(feeAccount).compareTo(loan.fee) < 0) {
                return refused(reply, "The fee account's available balance does not cover the fee.");
            }
            Account account = AccountsService.account(caller.membership, loan.account);
            LocalDate newDue = nextDue(state, account).plusMonths(1);
            if (loan.fee.signum() > 0) {
                new AccountsService(bank).post(feeAccount, loan.fee.negate(), "Skip-a-Pay fee", account.name, feeAccount.name, account.name);
            }
            Skip skip = new Skip();
            skip.account = loan.account;
            skip.date = LocalDate.now().toString();
            skip.newDueDate = newDue.toString();
            skip.fee = loan.fee;
            skip.feeAccount = feeAccount == null ? null : feeAccount.id;
            state.skips.add(skip);
            if ("NotAccepted".equals(loan.agreement)) {
                loan.agreement = "Accepted";  // the app shows the agreement before it asks for the skip
            }
            return Response.json(reply.put("NewDueDate", newDue.toString()));
        }
    }

    private Response setAgreement(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Loan loan = state(caller.membership).loans.stream().filter(l -> l.account.equals(rq.path("AccountId").asText()))
                    .findFirst().orElse(null);
            String status = rq.path("Status").asText();
            if (loan == null || !List.of("Accepted", "NotAccepted").contains(status)) {
                return AuthService.mwError("Agreement", "No agreement of this loan takes that status.");
            }
            loan.agreement = status;
            return Response.json(StandInServer.object().put("MessageSeverity", "Info"));
        }
    }

    private boolean eligible(Membership membership, Skips state, Loan loan) {
        Account account = AccountsService.account(membership, loan.account);
        LocalDate yearAgo = LocalDate.now().minusYears(1);
        long recent = state.skips.stream().filter(s -> s.account.equals(loan.account) && !LocalDate.parse(s.date).isBefore(yearAgo)).count();
        return account != null && account.loan != null && account.balance.signum() > 0 && recent < bank.skipAPay.maxSkipsPerYear;
    }

    /** The loan's next due date: its due day after today, or the date its latest skip moved it to. */
    private static LocalDate nextDue(Skips state, Account account) {
        LocalDate today = LocalDate.now();
        LocalDate due = today.withDayOfMonth(Math.min(account.loan.dueDay, today.lengthOfMonth()));
        if (!due.isAfter(today)) {
            LocalDate next = today.plusMonths(1);
            due = next.withDayOfMonth(Math.min(account.loan.dueDay, next.lengthOfMonth()));
        }
        for (Skip skip : state.skips) {
            if (skip.account.equals(account.id) && LocalDate.parse(skip.newDueDate).isAfter(due)) {
                due = LocalDate.parse(skip.newDueDate);
            }
        }
        return due;
    }

    private boolean night() {
        int hour = LocalTime.now().getHour();
        int start = bank.skipAPay.nightStartHour;
        int end = bank.skipAPay.nightEndHour;
        return start <= end ? hour >= start && hour < end : hour >= start || hour < end;
    }

    private static Response refused(ObjectNode reply, String message) {
        return Response.json(reply.put("MessageSeverity", "Error").put("Message", message));
    }

    static Skips state(Membership membership) {
        if (membership.skipAPay == null) {
            membership.skipAPay = new Skips();
        }
        return membership.skipAPay;
    }
}
