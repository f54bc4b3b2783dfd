// Part of the stand-in server for local runs and tests: check stop payment (CheckStopService Settings and Stop).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import stubserver.AuthService.Caller;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * Stops on checks drawn on the membership's accounts of checkStop.accountTypes. A stop needs one
 * of the bank's reasons, a check number of digits, an amount above zero, and no stop already on
 * that check; the fee, when the bank charges one, is taken from the account (ErrCode
 * "funds" when it does not cover it). Each stop placed is kept with the membership.
 */
public final class CheckStopService {
    /** The bank's stop-payment rules (data file: "checkStop"). */
    public static final class Config {
        public List<String> reasons = new ArrayList<>();
        /** Account types (as in Account.type) that carry checks. */
        public List<String> accountTypes = new ArrayList<>(List.of("CHECKING"));
        public BigDecimal fee = BigDecimal.ZERO;
        /** How long a stop holds, in months. */
        public int months = 6;
    }

    public static final class StopPayment {
        public String id;
        public String accountId;
        public String checkNumber;
        public BigDecimal amount;
        public String payeeName;
        public String reason;
        public BigDecimal fee;
        /** ISO instant. */
        public String placed;
        public String expires;
    }

    private final Bank bank;

    CheckStopService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "CheckStopService/Settings", this::settings);
        server.routeMw("POST", "CheckStopService/Stop", this::stop);
    }

    private List<Bank.Account> accounts(Caller caller) {
        List<Bank.Account> result = new ArrayList<>();
        for (Bank.Account account : caller.membership.accounts) {
            if (bank.checkStop.accountTypes.stream().anyMatch(t -> t.equalsIgnoreCase(account.type))) {
                result.add(account);
            }
        }
        return result;
    }

    private Response settings(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            ObjectNode reply = StandInServer.object();
            ObjectNode settings = reply.putObject("Settings");
            ArrayNode reasons = settings.putArray("Reasons");
            bank.checkStop.reasons.forEach(reasons::add);
            ArrayNode ids = settings.putArray("AccountIds");
            accounts(caller).forEach(a -> ids.add(a.id));
            return Response.json(reply);
        }
    }

    private Response stop(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            String accountId = rq.path("AccountId").asText("");
            Bank.Account account = accounts(caller).stream().filter(a -> a.id.equals(accountId)).findFirst().orElse(null);
            if (account == null) {
                return answer("account", "Checks can't be stopped on this account.");
            }
            String checkNumber = rq.path("CheckNumber").asText("").trim();
            if (!checkNumber.matches("\\d{1,10}")) {
                return answer("check", "Enter the check number (digits only).");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(rq.path("Amount").asText("").replace(",", "").replace("$", "").trim());
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            if (amount.signum() <= 0 || amount.scale() > 2) {
                return answer("amount", "Enter the amount of the check.");
            }
            String reason = rq.path("Reason").asText("");
            if (!bank.checkStop.reasons.contains(reason)) {
                return answer("reason", "Choose a reason for the stop.");
            }
            Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            boolean stopped = caller.membership.stopPayments.stream().anyMatch(s -> s.accountId.equals(accountId)
                    && s.checkNumber.equals(checkNumber) && Instant.parse(s.expires).isAfter(now));
            if (stopped) {
                return answer("duplicate", "A stop is already in place on check " + checkNumber + ".");
            }
            BigDecimal fee = bank.checkStop.fee == null ? BigDecimal.ZERO : bank.checkStop.fee;
            if (fee.signum() > 0) {
                if (account.balance.compareTo(fee) < 0) {
                    return answer("funds", "The balance does not cover the stop-payment fee of $" + fee + ".");
                }
                RdcService.post(bank, account, fee.negate(), "STOP PAYMENT FEE CHECK " + checkNumber, null);
            }
            StopPayment stop = new StopPayment();
            stop.id = "SP" + (caller.membership.stopPayments.size() + 1001);
            stop.accountId = accountId;
            stop.checkNumber = checkNumber;
            stop.amount = amount;
            String payee = rq.path("PayeeName").asText("").trim();
            stop.payeeName = payee.isEmpty() ? null : payee;
            stop.reason = reason;
            stop.fee = fee;
            stop.placed = now.toString();
            stop.expires = now.atZone(java.time.ZoneOffset.UTC).plusMonths(bank.checkStop.months).toInstant().toString();
            caller.membership.stopPayments.add(stop);
            return answer("ok", "Check " + checkNumber + " for $" + amount.setScale(2) + " is stopped until "
                    + stop.expires.substring(0, 10) + ". Reference " + stop.id
                    + (fee.signum() > 0 ? "; a fee of $" + fee + " was charged." : "."));
        }
    }

    private static Response answer(String code, String message) {
        return Response.json(StandInServer.object().put("ErrCode", code).put("Message", message));
    }
}
