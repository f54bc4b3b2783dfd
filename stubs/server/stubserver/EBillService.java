// Part of the stand-in server for local runs and tests: eBills (EBillService REST: settings, unpaid bills, filing a bill as paid, paying a bill).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.AuthService.Caller;
import stubserver.Bank.Account;
import stubserver.BillPayService.Payee;
import stubserver.BillPayService.Payment;
import stubserver.BillPayService.Payments;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * An eBill is presented by a payee of the membership's bill pay. It is unpaid until the member
 * pays it (PayEBill schedules a bill payment of it from a bill pay account to its payee, for a
 * business day not before the earliest payment day) or files it as paid elsewhere (MarkAsPaid,
 * with one of the bank's filing reasons). A payment of it that fails or is cancelled leaves the
 * bill unpaid again.
 */
public final class EBillService {
    /** The bank's eBill rules (data file section "eBills"). */
    public static final class Config {
        public boolean enabled = true;
        public boolean down;
        public boolean filingEnabled = true;
        public List<Reason> filingReasons = new ArrayList<>();
    }

    public static final class Reason {
        public String value;
        public String description;
    }

    public static final class EBill {
        public String billId;
        public String payeeListId;
        /** yyyy-MM-dd; when absent, dueDays days after the day the server first reads it. */
        public String dueDate;
        public Integer dueDays;
        public BigDecimal amountDue;
        public BigDecimal minAmountDue;
        /** Unpaid, Paid (a payment was scheduled) or Filed (marked as paid). */
        public String status = "Unpaid";
        public String paymentId;
        public String reason;
    }

    private final Bank bank;

    EBillService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "EBillService/Settings", this::settings);
        server.routeMw("GET", "EBillService/EBills/Unpaid", this::unpaid);
        server.routeMw("POST", "EBillService/MarkAsPaid", this::markAsPaid);
        server.routeMw("POST", "EBillService/PayEBill", this::pay);
    }

    private Response settings(Request request) {
        synchronized (bank) {
            AuthService.member(bank, request);
            Config c = bank.eBills;
            ObjectNode reply = StandInServer.object().put("IsEBillServiceDown", c.down);
            ObjectNode settings = reply.putObject("Settings").put("IsEBillEnabled", c.enabled)
                    .put("IsEBillFilingEnabled", c.filingEnabled);
            ArrayNode reasons = settings.putArray("FilingReasons");
            c.filingReasons.forEach(r -> reasons.addObject().put("Value", r.value).put("Description", r.description));
            return Response.json(reply);
        }
    }

    /** The unpaid bills of payees the membership still has. */
    private Response unpaid(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            BillPayService.process(bank);
            ObjectNode reply = StandInServer.object();
            ArrayNode list = reply.putArray("UnpaidEBills");
            if (bank.eBills.enabled && !bank.eBills.down) {
                for (EBill bill : BillPayService.state(caller.membership).ebills) {
                    if ("Unpaid".equals(bill.status) && BillPayService.payee(caller.membership, bill.payeeListId) != null) {
                        list.addObject().put("PayeeListId", bill.payeeListId).put("BillId", bill.billId)
                                .put("PaymentDueDate", due(bill).toString()).put("AmountDue", bill.amountDue)
                                .put("MinAmountDue", bill.minAmountDue);
                    }
                }
            }
            return Response.json(reply);
        }
    }

    private Response markAsPaid(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            if (!bank.eBills.enabled || bank.eBills.down || !bank.eBills.filingEnabled) {
                return AuthService.mwError("FilingNotAvailable", "Bills cannot be filed right now.");
            }
            EBill bill = unpaidBill(caller, rq.path("BillId").asText());
            if (bill == null) {
                return AuthService.mwError("BillNotFound", "This bill is not waiting for payment.");
            }
            String reason = rq.path("Reason").asText(null);
            if (reason != null && bank.eBills.filingReasons.stream().noneMatch(r -> r.value.equals(reason))) {
                return AuthService.mwError("Reason", "Unknown reason: " + reason);
            }
            if (reason == null && bank.eBills.filingReasons.size() > 1) {
                return AuthService.mwError("Reason", "Choose why the bill is paid.");
            }
            bill.status = "Filed";
            bill.reason = reason != null ? reason
                    : bank.eBills.filingReasons.isEmpty() ? null : bank.eBills.filingReasons.get(0).value;
            Payee payee = BillPayService.payee(caller.membership, bill.payeeListId);
            return Response.json(StandInServer.object().put("Message",
                    "The " + payee.name + " bill of " + AccountsService.money(bill.amountDue) + " is filed as paid."));
        }
    }

    /**
     * Schedules the bill's payment: from one of the membership's bill pay accounts, to the bill's
     * payee, a positive amount, on DateDueUtc (a business day not before the earliest payment day).
     */
    private Response pay(Request request) {
        JsonNode payment = request.json().path("Payment");
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            if (!bank.eBills.enabled || bank.eBills.down) {
                return failed("eBills are not available right now.");
            }
            Account account = AccountsService.account(caller.membership, payment.path("Account").path("Id").asText());
            if (account == null || !BillPayService.accounts(bank, caller.membership, request.path.contains("/v3.1/"))
                    .contains(account)) {
                return failed("This account cannot pay bills.");
            }
            EBill bill = unpaidBill(caller, payment.path("BillId").asText());
            if (bill == null) {
                return failed("This bill is not waiting for payment.");
            }
            Payee payee = BillPayService.payee(caller.membership, payment.path("Payee").path("Id").asText());
            if (payee == null || !payee.listId.equals(bill.payeeListId)) {
                return failed("This bill is not from this payee.");
            }
            BigDecimal amount;
            LocalDate date;
            try {
                amount = new BigDecimal(payment.path("Amount").asText().replace(",", "").trim());
                date = OffsetDateTime.parse(payment.path("DateDueUtc").asText()).toLocalDate();
            } catch (RuntimeException e) {
                return failed("The amount or date is not valid.");
            }
            if (amount.signum() <= 0 || amount.scale() > 2) {
                return failed("Enter an amount of at least $0.01.");
            }
            if (date.isBefore(BillPayService.earliest(bank)) || !BillPayService.businessDay(bank, date)) {
                return failed("Choose a business day from " + BillPayService.earliest(bank) + " on.");
            }
            Payment scheduled = BillPayService.schedule(bank, caller.membership, account, payee, amount, date,
                    payment.path("Memo").asText(null), bill.billId);
            if (!List.of("WILLPROCESSON", "PROCESSEDON").contains(scheduled.status)) {
                return failed("The payment could not be made: the account's available balance is too low.");
            }
            bill.status = "Paid";
            bill.paymentId = scheduled.id;
            ObjectNode reply = StandInServer.object().put("MessageSeverity", "Info");
            reply.putObject("Payment").put("Id", scheduled.id)
                    .put("Status", "PROCESSEDON".equals(scheduled.status) ? "Processed" : "Pending")
                    .put("ProcessingDateUtc", date + "T00:00:00Z").put("Amount", amount.toPlainString());
            return Response.json(reply);
        }
    }

    private EBill unpaidBill(Caller caller, String billId) {
        return BillPayService.state(caller.membership).ebills.stream()
                .filter(b -> b.billId.equals(billId) && "Unpaid".equals(b.status)).findFirst().orElse(null);
    }

    /** A PayEBill refusal: the app shows Details. */
    private static Response failed(String details) {
        return Response.json(StandInServer.object().put("MessageSeverity", "Error").put("Message", details)
                .put("Details", details));
    }

    static LocalDate due(EBill bill) {
        if (bill.dueDate == null) {
            // A bill that has no due date gets one the first time it is read: dueDays days after
            // that day, or that day itself when dueDays is absent. The date is stored, so later
            // reads agree. Bills come only from the data file and never from the payee.
            bill.dueDate = LocalDate.now().plusDays(bill.dueDays == null ? 0 : bill.dueDays).toString();
        }
        return LocalDate.parse(bill.dueDate);
    }

    /** A payment of a bill failed or was cancelled: the bill waits for payment again. */
    static void reopen(Payments state, Payment payment) {
        state.ebills.stream().filter(b -> b.billId.equals(payment.billId) && payment.id.equals(b.paymentId))
                .forEach(b -> {
                    b.status = "Unpaid";
                    b.paymentId = null;
                });
    }
}
