// Part of the stand-in server for local runs and tests: TransferService (transfers between the member's accounts and to another member's share or loan; the v2 Add/AddPa3 calls and the v3 points and payments).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stubserver.AuthService.Caller;
import stubserver.Bank.Account;
import stubserver.Bank.Membership;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * A transfer moves money at once between two accounts of the bank and records an entry in the
 * history of both. It is declined (nothing moves) when the amount is not positive with at most
 * two decimals or above accountsService.maxTransfer, when source and destination are the same,
 * when the source is a loan or its available balance is short, when a savings source has had
 * regDLimit transfers out this month, or when a loan payment is more than what is owed. Another
 * member's share or loan is found by membership number and share/loan id (or account type) and
 * needs the last name of one of its holders when a name is sent.
 */
final class TransferService {
    private static final String SHARE_POINT = "m2m-share";
    private static final String LOAN_POINT = "m2m-loan";
    private static final String PAYEE_POINT = "m2m";

    /** A saved payee for transfers to another member (data file: a member's transferPayees). */
    public static final class Payee {
        public String id;
        public String displayName;
        public String accountNumber;
        public String shareLoanId;
        /** Share or Loan. */
        public String type = "Share";
        public String verificationName;
    }

    /** A transfer between own accounts set for a later day (accountsService.scheduled). */
    public static final class Scheduled {
        public String membership;
        public String source;
        public String destination;
        public BigDecimal amount;
        public String memo;
        /** yyyy-MM-dd. */
        public String date;
    }

    /** Why a transfer did not happen; the app shows the message. */
    static final class Declined extends RuntimeException {
        Declined(String message) {
            super(message);
        }
    }

    private final Bank bank;
    private final AccountsService accounts;

    TransferService(Bank bank) {
        this.bank = bank;
        this.accounts = new AccountsService(bank);
    }

    void register(StandInServer server) {
        server.routeMw("POST", "TransferService/Add", this::add);
        server.routeMw("POST", "TransferService/AddPa3", this::addPa3);
        server.routeMw("GET", "TransferService/Points", this::points);
        server.routeMw("POST", "TransferService/Points/GetSource", r -> pointsFor(r, true));
        server.routeMw("POST", "TransferService/Points/GetDestination", r -> pointsFor(r, false));
        server.routeMw("POST", "TransferService/Points/GetPaymentOptions", this::paymentOptions);
        server.routeMw("POST", "TransferService/Payments/BankAccount", this::payBankAccount);
        server.routeMw("POST", "TransferService/Payments/MemberToMember", this::payMember);
    }

    // ---- v2: Add (own accounts) and AddPa3 (another member's share or loan) ----

    private Response add(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Account source = own(caller, rq, "Source");
            Account destination = own(caller, rq, "Destination");
            if (source == null || destination == null) {
                return AuthService.mwError("AccountNotFound", "The " + (source == null ? "source" : "destination")
                        + " account is not one of yours.");
            }
            return v2Reply(() -> move(caller, source, caller.membership, destination, amount(rq), rq.path("XferMemo").asText(null)));
        }
    }

    private Response addPa3(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Account source = own(caller, rq, "Source");
            if (source == null) {
                return AuthService.mwError("AccountNotFound", "The source account is not one of yours.");
            }
            return v2Reply(() -> {
                String kind = rq.path("DestinationTransferAccountType").asText();
                String shareLoanId = rq.path("ShareLoanId").asText("");
                String typeCode = rq.path("DestinationAccountType").asText("");
                if (List.of("CHK", "SAV").contains(shareLoanId)) {
                    typeCode = shareLoanId.equals("CHK") ? "CHECKING" : "SAVINGS";
                    shareLoanId = "";
                }
                Membership other = otherMembership(caller, rq.path("DestinationAccountNumber").asText(""));
                Account destination = otherAccount(other, kind, shareLoanId, typeCode);
                checkName(other, rq.path("LastName").asText(null), false);
                return move(caller, source, other, destination, amount(rq), rq.path("XferMemo").asText(null));
            });
        }
    }

    private interface Transfer {
        AccountsService.Entry run();
    }

    /** TransferResponse: PostedOn with the date and transaction, or Declined with the reason. */
    private Response v2Reply(Transfer transfer) {
        ObjectNode reply = StandInServer.object();
        try {
            AccountsService.Entry entry = transfer.run();
            reply.put("Status", "PostedOn").put("Message", "Your transfer was posted.")
                    .put("ProcessingDateUtc", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            reply.putObject("TransferInfo").put("TransactionId", entry.id)
                    .put("Amount", entry.amount.negate().setScale(2, RoundingMode.HALF_UP).toPlainString());
        } catch (Declined e) {
            reply.put("Status", "Declined").put("Message", e.getMessage());
        }
        return Response.json(reply);
    }

    /** The caller's account named by &lt;side&gt;AccountId, with its type code and bank id as sent. */
    private Account own(Caller caller, JsonNode rq, String side) {
        Account account = AccountsService.account(caller.membership, rq.path(side + "AccountId").asText());
        if (account == null || !String.valueOf(account.type).equals(rq.path(side + "AccountType").asText())
                || !bank.accountsService.bankId.equals(rq.path(side + "BankId").asText())) {
            return null;
        }
        return account;
    }

    // ---- v3: transfer points and payments ----

    private Response points(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            makeDueTransfers(caller);
            ObjectNode reply = StandInServer.object();
            ArrayNode sources = reply.putArray("SourceTransferPoints");
            sourcePoints(caller, null).forEach(sources::add);
            ArrayNode destinations = reply.putArray("DestinationTransferPoints");
            destinationPoints(caller, null).forEach(destinations::add);
            reply.put("IsMemberToMemberEnabled", bank.accountsService.transferToAnotherMember).put("IsFinalSet", false);
            return Response.json(reply);
        }
    }

    /**
     * The sources allowed for a destination (every source account but the destination itself), or the
     * destinations allowed for a source (own accounts but the source, and other members when enabled).
     */
    private Response pointsFor(Request request, boolean sources) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            String chosen = rq.path(sources ? "DestinationTransferPointId" : "SourceTransferPointId").asText(null);
            if (chosen == null || !isPoint(caller, chosen, !sources)) {
                return AuthService.mwError("TransferPointNotFound", sources ? "Choose a destination first." : "Choose a source first.");
            }
            ObjectNode reply = StandInServer.object();
            ArrayNode list = reply.putArray(sources ? "SourceTransferPoints" : "DestinationTransferPoints");
            (sources ? sourcePoints(caller, chosen) : destinationPoints(caller, chosen)).forEach(list::add);
            return Response.json(reply);
        }
    }

    /** For a loan destination: the regular payment, the payoff, or another amount up to the payoff. */
    private Response paymentOptions(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Account source = pointAccount(caller, rq.path("SourceTransferPointId").asText());
            Account destination = pointAccount(caller, rq.path("DestinationTransferPointId").asText());
            if (source == null || !AccountsService.sourceAllowed(source) || destination == null || destination.loan == null) {
                return AuthService.mwError("NoPaymentOptions", "Payment options are offered for a loan destination only.");
            }
            ObjectNode reply = StandInServer.object();
            reply.set("PaymentOptions", options(source, destination));
            return Response.json(reply);
        }
    }

    private ArrayNode options(Account source, Account loan) {
        BigDecimal owed = loan.balance;
        BigDecimal regular = loan.loan.regularPayment == null ? owed : loan.loan.regularPayment.min(owed);
        BigDecimal available = AccountsService.sourceAllowed(source) ? AccountsService.available(source) : BigDecimal.ZERO;
        ArrayNode list = StandInServer.JSON.createArrayNode();
        list.addObject().put("Id", "regular").put("Type", "RegularPayment").put("IsEligible", available.compareTo(regular) >= 0)
                .put("Amount", regular).put("DisplayName", "Regular payment " + AccountsService.money(regular));
        list.addObject().put("Id", "payoff").put("Type", "BalancePayoff").put("IsEligible", available.compareTo(owed) >= 0)
                .put("Amount", owed).put("DisplayName", "Payoff " + AccountsService.money(owed))
                .put("Disclaimer", "The payoff amount does not include interest accrued since the last statement.");
        list.addObject().put("Id", "other").put("Type", "OtherAmount").put("IsEligible", true)
                .put("MaxAmount", owed).put("MaxAmountWarning", "The amount is more than the payoff amount of "
                        + AccountsService.money(owed) + ".").put("DisplayName", "Other amount");
        return list;
    }

    private Response payBankAccount(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Account source = pointAccount(caller, rq.path("SourceTransferPointId").asText());
            Account destination = pointAccount(caller, rq.path("DestinationTransferPointId").asText());
            if (source == null || destination == null) {
                return AuthService.mwError("TransferPointNotFound", "The " + (source == null ? "source" : "destination")
                        + " is not one of your accounts.");
            }
            LocalDate day = scheduledDay(rq);
            if (day != null && day.isAfter(LocalDate.now())) {
                return schedule(caller, source, destination, rq, day);
            }
            return v3Reply(() -> {
                BigDecimal amount = amount(rq);
                String option = rq.path("PaymentOptionId").asText(null);
                if (option != null) {
                    if (destination.loan == null) {
                        throw new Declined("Payment options are for loans only.");
                    }
                    JsonNode chosen = null;
                    for (JsonNode o : options(source, destination)) {
                        chosen = o.path("Id").asText().equals(option) ? o : chosen;
                    }
                    if (chosen == null || !chosen.path("IsEligible").asBoolean()) {
                        throw new Declined("This payment option is not available.");
                    }
                    if (chosen.has("Amount") && chosen.get("Amount").decimalValue().compareTo(amount) != 0) {
                        throw new Declined("The amount must be " + AccountsService.money(chosen.get("Amount").decimalValue()) + " for this option.");
                    }
                }
                return move(caller, source, caller.membership, destination, amount, rq.path("Memo").asText(null));
            });
        }
    }

    private Response payMember(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            Account source = pointAccount(caller, rq.path("SourceTransferPointId").asText());
            if (source == null) {
                return AuthService.mwError("TransferPointNotFound", "The source is not one of your accounts.");
            }
            return v3Reply(() -> {
                noSchedule(rq);
                String pointId = rq.path("DestinationTransferPointId").asText(null);
                Payee saved = pointId == null ? null : caller.member.transferPayees.stream()
                        .filter(p -> p.id.equals(pointId)).findFirst().orElse(null);
                String number = saved != null ? saved.accountNumber : rq.path("DestinationAccountNumber").asText("");
                String shareLoanId = saved != null ? saved.shareLoanId : rq.path("DestinationShareLoanId").asText("");
                String name = saved != null ? saved.verificationName : rq.path("DestinationVerificationName").asText(null);
                String kind = saved != null ? saved.type : LOAN_POINT.equals(pointId) ? "Loan" : "Share";
                String shareType = rq.path("DestinationShareType").asText("");
                String typeCode = shareType.equalsIgnoreCase("Checking") ? "CHECKING" : shareType.equalsIgnoreCase("Savings") ? "SAVINGS" : "";
                Membership other = otherMembership(caller, number);
                Account destination = otherAccount(other, kind, shareLoanId, typeCode);
                checkName(other, name, true);
                AccountsService.Entry entry = move(caller, source, other, destination, amount(rq), rq.path("Memo").asText(null));
                if (saved == null && rq.path("SavePayeeToList").asBoolean(false)) {
                    Payee payee = new Payee();
                    payee.id = "payee-" + bank.newId();
                    payee.accountNumber = other.number;
                    payee.shareLoanId = destination.id.substring(destination.id.lastIndexOf('-') + 1);
                    payee.type = destination.loan == null ? "Share" : "Loan";
                    payee.verificationName = name;
                    payee.displayName = (name == null ? other.displayName : name) + " " + AuthService.mask(other.number);
                    caller.member.transferPayees.add(payee);
                }
                return entry;
            });
        }
    }

    /** Any object without Error is a success for the app; a decline is an Error with its message. */
    private Response v3Reply(Transfer transfer) {
        try {
            AccountsService.Entry entry = transfer.run();
            return Response.json(StandInServer.object().put("MessageSeverity", "Info").put("TransactionId", entry.id)
                    .put("Message", "Your transfer was posted."));
        } catch (Declined e) {
            return AuthService.mwError("TransferDeclined", e.getMessage());
        }
    }

    /** The day of ScheduledDate ("yyyy-MM-ddTHH:mm:ss.SSS"), or null; declined when the bank takes no scheduled transfers. */
    private LocalDate scheduledDay(JsonNode rq) {
        if (!rq.hasNonNull("ScheduledDate")) {
            return null;
        }
        if (!bank.accountsService.scheduledTransfers) {
            throw new Declined("Transfers cannot be scheduled; they are made at once.");
        }
        return LocalDate.parse(rq.get("ScheduledDate").asText().substring(0, 10));
    }

    /** Keeps a transfer for a later day: checked now as far as it can be, moved on that day. */
    private Response schedule(Caller caller, Account source, Account destination, JsonNode rq, LocalDate day) {
        try {
            BigDecimal amount = amount(rq);
            if (amount.signum() <= 0 || source == destination || rq.hasNonNull("PaymentOptionId")) {
                throw new Declined(source == destination ? "Choose two different accounts."
                        : amount.signum() <= 0 ? "Enter an amount greater than zero." : "A payment option is paid at once.");
            }
            Scheduled transfer = new Scheduled();
            transfer.membership = caller.membership.number;
            transfer.source = source.id;
            transfer.destination = destination.id;
            transfer.amount = amount;
            transfer.memo = rq.path("Memo").asText(null);
            transfer.date = day.toString();
            bank.accountsService.scheduled.add(transfer);
            return Response.json(StandInServer.object().put("MessageSeverity", "Info")
                    .put("Message", "Your transfer is scheduled for " + day + "."));
        } catch (Declined e) {
            return AuthService.mwError("TransferDeclined", e.getMessage());
        }
    }

    /** Makes the caller's scheduled transfers whose day has come (a declined one is dropped). */
    private void makeDueTransfers(Caller caller) {
        for (Iterator<Scheduled> i = bank.accountsService.scheduled.iterator(); i.hasNext(); ) {
            Scheduled transfer = i.next();
            if (transfer.membership.equals(caller.membership.number) && !LocalDate.parse(transfer.date).isAfter(LocalDate.now())) {
                i.remove();
                Account source = AccountsService.account(caller.membership, transfer.source);
                Account destination = AccountsService.account(caller.membership, transfer.destination);
                try {
                    move(caller, source, caller.membership, destination, transfer.amount, transfer.memo);
                } catch (Declined e) {
                    System.out.println("stand-in: scheduled transfer dropped: " + e.getMessage());
                }
            }
        }
    }

    private static void noSchedule(JsonNode rq) {
        if (rq.hasNonNull("ScheduledDate")) {
            throw new Declined("Transfers cannot be scheduled; they are made at once.");
        }
    }

    private List<ObjectNode> sourcePoints(Caller caller, String except) {
        List<ObjectNode> list = new ArrayList<>();
        for (Account account : caller.membership.accounts) {
            if (AccountsService.sourceAllowed(account) && !account.hidden && !pointId(account).equals(except)) {
                list.add(accountPoint(account, AccountsService.available(account).signum() > 0));
            }
        }
        return list;
    }

    private List<ObjectNode> destinationPoints(Caller caller, String except) {
        List<ObjectNode> list = new ArrayList<>();
        for (Account account : caller.membership.accounts) {
            if (AccountsService.destinationAllowed(account) && !account.hidden && !pointId(account).equals(except)) {
                list.add(accountPoint(account, true));
            }
        }
        if (bank.accountsService.transferToAnotherMember) {
            ObjectNode payees = memberPoint(PAYEE_POINT, "MemberToMember", true);
            ArrayNode saved = payees.putArray("Payees");
            for (Payee p : caller.member.transferPayees) {
                saved.addObject().put("Id", p.id).put("IsEligible", bank.membership(p.accountNumber) != null)
                        .put("Type", p.type).put("DisplayName", p.displayName).putObject("Payee").put("Key", p.id)
                        .put("AccountNumber", p.accountNumber).put("SubAccountNumber", p.shareLoanId)
                        .put("VerificationName", p.verificationName);
            }
            list.add(payees);
            list.add(memberPoint(SHARE_POINT, "MemberToMemberShare", false));
            list.add(memberPoint(LOAN_POINT, "MemberToMemberLoan", false));
        }
        return list;
    }

    private ObjectNode accountPoint(Account account, boolean eligible) {
        ObjectNode point = StandInServer.object().put("Id", pointId(account)).put("Type", "BankAccount")
                .put("IsEligible", eligible).put("AccountKey", AccountsService.key(account));
        point.putObject("Settings").put("PayeesManagementEnabled", false).put("NameVerificationEnabled", false)
                .put("IsPaymentOptionsAvailable", account.loan != null).put("IdSelectionMethod", "None")
                .put("IsScheduledPaymentAllowed", bank.accountsService.scheduledTransfers).putArray("PaymentOptions");
        return point;
    }

    private static ObjectNode memberPoint(String id, String type, boolean payees) {
        ObjectNode point = StandInServer.object().put("Id", id).put("Type", type).put("IsEligible", true);
        point.putObject("Settings").put("PayeesManagementEnabled", payees).put("NameVerificationEnabled", true)
                .put("IsPaymentOptionsAvailable", false).put("IdSelectionMethod", "Id").put("IdFormat", "")
                .put("IsScheduledPaymentAllowed", false).putArray("PaymentOptions");
        return point;
    }

    private static String pointId(Account account) {
        return "acct-" + account.id;
    }

    private static Account pointAccount(Caller caller, String pointId) {
        return pointId.startsWith("acct-") ? AccountsService.account(caller.membership, pointId.substring(5)) : null;
    }

    private boolean isPoint(Caller caller, String id, boolean source) {
        Account account = pointAccount(caller, id);
        if (account != null) {
            return source ? AccountsService.sourceAllowed(account) : AccountsService.destinationAllowed(account);
        }
        return !source && bank.accountsService.transferToAnotherMember && (List.of(PAYEE_POINT, SHARE_POINT, LOAN_POINT).contains(id)
                || caller.member.transferPayees.stream().anyMatch(p -> p.id.equals(id)));
    }

    // ---- the rules ----

    private static BigDecimal amount(JsonNode rq) {
        JsonNode amount = rq.get("Amount");
        if (amount == null || !amount.isNumber()) {
            throw new Declined("Enter the amount to transfer.");
        }
        return amount.decimalValue();
    }

    private Membership otherMembership(Caller caller, String number) {
        Membership other = bank.membership(number.trim());
        if (other == null) {
            throw new Declined("No member has the account number " + number + ".");
        }
        if (other == caller.membership) {
            throw new Declined("This is your own membership: choose the account from your accounts.");
        }
        return other;
    }

    /** Share/loan id: the part of the account id after '-', with or without its letters (e.g. "S01" or "01"). */
    private static Account otherAccount(Membership other, String kind, String shareLoanId, String typeCode) {
        boolean loan = "Loan".equalsIgnoreCase(kind);
        for (Account account : other.accounts) {
            String suffix = account.id.substring(account.id.lastIndexOf('-') + 1);
            boolean idMatches = shareLoanId.isBlank() ? !typeCode.isBlank() && typeCode.equals(account.type)
                    : suffix.equalsIgnoreCase(shareLoanId.trim()) || suffix.replaceAll("^[A-Za-z]+", "").equals(shareLoanId.trim());
            if (idMatches && (account.loan != null) == loan) {
                return account;
            }
        }
        throw new Declined("That member has no " + (loan ? "loan" : "share") + " with this id.");
    }

    private void checkName(Membership other, String lastName, boolean required) {
        if (lastName == null || lastName.isBlank()) {
            if (required) {
                throw new Declined("Enter the last name of the member you are sending to.");
            }
            return;
        }
        boolean matches = other.holders.stream().map(bank::member)
                .anyMatch(m -> m != null && m.lastName != null && m.lastName.equalsIgnoreCase(lastName.trim()));
        if (!matches) {
            throw new Declined("The last name does not match the member's account.");
        }
    }

    /** Moves the money and records it on both accounts; returns the source's entry. */
    private AccountsService.Entry move(Caller caller, Account source, Membership toMembership, Account destination,
                                       BigDecimal amount, String memo) {
        AccountsService.Rules rules = bank.accountsService;
        if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
            throw new Declined("Enter an amount greater than zero, in dollars and cents.");
        }
        if (amount.compareTo(rules.maxTransfer) > 0) {
            throw new Declined("A transfer can be at most " + AccountsService.money(rules.maxTransfer) + ".");
        }
        if (source == destination) {
            throw new Declined("Choose two different accounts.");
        }
        if (!AccountsService.sourceAllowed(source)) {
            throw new Declined("Transfers cannot be made from " + source.name + ".");
        }
        if (!AccountsService.destinationAllowed(destination)) {
            throw new Declined("Transfers cannot be made to " + destination.name + ".");
        }
        BigDecimal available = AccountsService.available(source);
        if (available.compareTo(amount) < 0) {
            throw new Declined("Insufficient funds: the available balance of " + source.name + " is "
                    + AccountsService.money(available) + ".");
        }
        if ("SAVINGS".equals(source.type) && rules.regDLimit > 0 && AccountsService.regDCount(source) >= rules.regDLimit) {
            throw new Declined("Transfers out of " + source.name + " are limited to " + rules.regDLimit + " a month.");
        }
        if (destination.loan != null && amount.compareTo(destination.balance) > 0) {
            throw new Declined("The payment is more than the payoff amount of " + AccountsService.money(destination.balance) + ".");
        }
        boolean sameMember = toMembership == caller.membership;
        String from = sameMember ? source.name + " " + AccountsService.appendix(source)
                : "Member " + AuthService.mask(caller.membership.number);
        String to = sameMember ? destination.name + " " + AccountsService.appendix(destination)
                : "Member " + AuthService.mask(toMembership.number) + " " + AccountsService.appendix(destination);
        String amountText = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        AccountsService.Entry out = accounts.post(source, amount.negate().setScale(2, RoundingMode.HALF_UP),
                "Transfer to " + (sameMember ? destination.name : to), memo, source.name + " " + AccountsService.appendix(source), to);
        accounts.post(destination, new BigDecimal(amountText),
                (destination.loan != null ? "Payment from " : "Transfer from ") + (sameMember ? source.name : from), memo, from,
                destination.name + " " + AccountsService.appendix(destination));
        System.out.println("stand-in: transfer " + amountText + " from " + source.id + " to " + destination.id);
        return out;
    }
}
