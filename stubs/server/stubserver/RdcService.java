// Part of the stand-in server for local runs and tests: remote deposit capture (RdcService Accounts, History, Images, Add).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;

import stubserver.AuthService.Caller;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * Check deposits into the membership's accounts of rdc.accountTypes. A deposit needs a front and a
 * back image (JPEG, PNG or TIFF), an amount above zero and within what is left of the day's limit
 * (rdc.dailyLimit less today's accepted deposits), and images not deposited before. Accepted
 * deposits up to rdc.reviewAbove are credited to the account at once (Success); larger ones wait
 * for review (Pending) and are not credited. Refused ones are Failed with the reason. Every
 * deposit, with its images, is kept in the membership's history.
 */
public final class RdcService {
    /** The bank's deposit rules (data file: "rdc"). */
    public static final class Config {
        public List<String> accountTypes = new ArrayList<>(List.of("CHECKING", "SAVINGS"));
        public BigDecimal dailyLimit = new BigDecimal("5000.00");
        /** Deposits above this amount wait for review. */
        public BigDecimal reviewAbove = new BigDecimal("1000.00");
        public BigDecimal fee = BigDecimal.ZERO;
        /** Part of a deposit available at once; the rest is held. */
        public BigDecimal holdLimit = new BigDecimal("225.00");
        /** Deposits after this hour (UTC) count for the next business day. */
        public int cutOffHourUtc = 21;
        public String message = "";
        /** Shown when no account takes deposits. */
        public String noAccountsMessage = "None of your accounts takes mobile deposits.";
    }

    public static final class Deposit {
        public String itemId;
        public String accountId;
        public BigDecimal amount;
        public String memo;
        /** Success, Pending or Failed. */
        public String status;
        public String reviewNote;
        /** ISO instant. */
        public String scanned;
        public List<Image> images = new ArrayList<>();
        /** Digest of the front image, to find a check deposited twice. */
        public String frontDigest;
    }

    public static final class Image {
        public String type;
        public String colorType;
        public String base64;
    }

    private final Bank bank;

    RdcService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "RdcService/Accounts", this::accounts);
        server.routeMw("GET", "RdcService/History", this::history);
        for (String version : new String[]{"v2.2", "v3.1"}) {
            server.routePrefix("GET", StandInServer.MW_PATH + version + "/rest/RdcService/Images/", this::images);
        }
        server.routeMw("POST", "RdcService/Add", this::add);
    }

    private List<Bank.Account> depositAccounts(Caller caller) {
        List<Bank.Account> result = new ArrayList<>();
        for (Bank.Account account : caller.membership.accounts) {
            if (bank.rdc.accountTypes.stream().anyMatch(t -> t.equalsIgnoreCase(account.type))) {
                result.add(account);
            }
        }
        return result;
    }

    static String accountType(String type) {
        switch (String.valueOf(type).toUpperCase(Locale.ROOT)) {
            case "CHECKING": return "Checking";
            case "SAVINGS": return "Savings";
            case "MONEYMRKT": return "Moneymrkt";
            case "CREDITLINE": return "Creditline";
            default: return "Unknown";
        }
    }

    static String money(BigDecimal amount) {
        return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
    }

    /** What is left of today's limit (UTC day) after today's accepted deposits. */
    private BigDecimal leftToday(Caller caller) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        BigDecimal used = caller.membership.deposits.stream()
                .filter(d -> !"Failed".equals(d.status))
                .filter(d -> Instant.parse(d.scanned).atZone(ZoneOffset.UTC).toLocalDate().equals(today))
                .map(d -> d.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
        return bank.rdc.dailyLimit.subtract(used).max(BigDecimal.ZERO);
    }

    private Response accounts(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            ObjectNode reply = StandInServer.object();
            ArrayNode list = reply.putArray("Accounts");
            BigDecimal left = leftToday(caller);
            LocalDate today = LocalDate.now(ZoneOffset.UTC);
            long count = caller.membership.deposits.stream()
                    .filter(d -> Instant.parse(d.scanned).atZone(ZoneOffset.UTC).toLocalDate().equals(today)).count();
            for (Bank.Account account : depositAccounts(caller)) {
                ObjectNode a = list.addObject().put("Id", account.id).put("BankId", caller.membership.number)
                        .put("SelectionName", account.name).put("AccountType", accountType(account.type));
                a.putObject("RdcProperties").put("Id", "RDC-" + account.id).put("DepositLimit", left)
                        .put("DepositLimitFormatted", money(left)).put("Fee", bank.rdc.fee)
                        .put("FeeFormatted", money(bank.rdc.fee)).put("DepositCount", count)
                        .put("HoldLimit", bank.rdc.holdLimit).put("HoldLimitFormatted", money(bank.rdc.holdLimit))
                        .put("CutOffTimeUtc", today.atTime(bank.rdc.cutOffHourUtc, 0).toInstant(ZoneOffset.UTC).toString())
                        .put("Message", bank.rdc.message);
            }
            reply.put("Message", list.isEmpty() ? bank.rdc.noAccountsMessage : bank.rdc.message);
            return Response.json(reply);
        }
    }

    private Response history(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            ObjectNode reply = StandInServer.object();
            ArrayNode list = reply.putArray("History");
            for (int i = caller.membership.deposits.size() - 1; i >= 0; i--) {
                Deposit d = caller.membership.deposits.get(i);
                Bank.Account account = caller.membership.accounts.stream().filter(a -> a.id.equals(d.accountId))
                        .findFirst().orElse(null);
                list.addObject().put("AccountDisplayName", account == null ? d.accountId : account.name)
                        .put("AccountNumber", AuthService.mask(d.accountId)).put("ItemId", d.itemId)
                        .put("ReviewNote", d.reviewNote).put("Status", d.status)
                        .put("AcceptedAmount", "Failed".equals(d.status) ? BigDecimal.ZERO : d.amount)
                        .put("ScanDateUtc", d.scanned);
            }
            return Response.json(reply);
        }
    }

    private Response images(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            String itemId = request.path.substring(request.path.lastIndexOf('/') + 1);
            Deposit deposit = caller.membership.deposits.stream().filter(d -> d.itemId.equals(itemId))
                    .findFirst().orElse(null);
            if (deposit == null) {
                throw new Rejected(404, "no deposit " + itemId);
            }
            ObjectNode reply = StandInServer.object();
            ArrayNode list = reply.putArray("Images");
            deposit.images.forEach(i -> list.addObject().put("Base64", i.base64).put("Type", i.type)
                    .put("ColorType", i.colorType).putArray("Attributes"));
            return Response.json(reply);
        }
    }

    private Response add(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            ConfigurableWizards.check(bank, caller, "POST RdcService/Add");
            String rdcId = rq.path("AccountRdcId").asText("");
            Bank.Account account = depositAccounts(caller).stream()
                    .filter(a -> rdcId.equals("RDC-" + a.id) || rdcId.equals(a.id)).findFirst().orElse(null);
            if (account == null) {
                return result("Failed", "This account does not take mobile deposits.");
            }
            BigDecimal amount = rq.path("Amount").isNumber()
                    ? rq.path("Amount").decimalValue().setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
            if (amount.signum() <= 0) {
                return result("Failed", "Enter the amount of the check.");
            }
            Deposit deposit = new Deposit();
            deposit.itemId = "RDC" + (caller.membership.deposits.size() + 5001);
            deposit.accountId = account.id;
            deposit.amount = amount;
            deposit.memo = rq.path("Memo").asText("");
            deposit.scanned = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            String problem = readImages(rq.path("Images"), deposit);
            BigDecimal left = leftToday(caller);
            if (problem == null && amount.compareTo(left) > 0) {
                problem = "The amount is over what you can deposit today (" + money(left) + ").";
            }
            if (problem == null && caller.membership.deposits.stream()
                    .anyMatch(d -> !"Failed".equals(d.status) && deposit.frontDigest.equals(d.frontDigest))) {
                problem = "This check was deposited before.";
            }
            if (problem != null) {
                deposit.status = "Failed";
                deposit.reviewNote = problem;
                caller.membership.deposits.add(deposit);
                return result("Failed", problem);
            }
            caller.membership.deposits.add(deposit);
            if (amount.compareTo(bank.rdc.reviewAbove) > 0) {
                deposit.status = "Pending";
                deposit.reviewNote = "Deposits over " + money(bank.rdc.reviewAbove) + " are reviewed before they are credited.";
                return result("Pending", "Your deposit of " + money(amount) + " is received and will be reviewed.");
            }
            deposit.status = "Success";
            post(bank, account, amount, "MOBILE CHECK DEPOSIT " + deposit.itemId, deposit.memo);
            if (bank.rdc.fee.signum() > 0) {
                post(bank, account, bank.rdc.fee.negate(), "MOBILE DEPOSIT FEE " + deposit.itemId, null);
            }
            return result("Success", "Your deposit of " + money(amount) + " to " + account.name + " is accepted."
                    + (amount.compareTo(bank.rdc.holdLimit) > 0
                    ? " " + money(bank.rdc.holdLimit) + " is available now; the rest after the hold." : ""));
        }
    }

    /** Records a posted entry of today in the account's history and changes its balance by the amount. */
    static void post(Bank bank, Bank.Account account, BigDecimal amount, String description, String note) {
        AccountsService.Entry entry = new AccountsService.Entry();
        entry.id = "t" + bank.newId();
        entry.date = LocalDate.now().toString();
        entry.amount = amount;
        entry.description = description;
        entry.note = note == null || note.isBlank() ? null : note;
        account.history.add(entry);
        account.balance = account.balance.add(amount);
    }

    /** Stores the images; a missing front or back, or one that is not a JPEG, PNG or TIFF, is the reason to refuse. */
    private static String readImages(JsonNode images, Deposit deposit) {
        boolean front = false;
        boolean back = false;
        for (JsonNode node : images) {
            Image image = new Image();
            image.type = node.path("Type").asText();
            image.colorType = node.path("ColorType").asText("Color");
            image.base64 = node.path("Base64").asText("");
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(image.base64);
            } catch (IllegalArgumentException e) {
                return "An image of the check could not be read.";
            }
            if (!isImage(bytes)) {
                return "An image of the check is not a picture.";
            }
            if ("Front".equalsIgnoreCase(image.type) && !front) {
                front = true;
                deposit.frontDigest = digest(bytes);
            }
            back |= "Back".equalsIgnoreCase(image.type);
            deposit.images.add(image);
        }
        return front && back ? null : "Take pictures of the front and the back of the check.";
    }

    private static boolean isImage(byte[] b) {
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean tiff = b.length > 4 && (b[0] == 'I' && b[1] == 'I' || b[0] == 'M' && b[1] == 'M');
        return jpeg || png || tiff;
    }

    private static String digest(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response result(String status, String message) {
        return Response.json(StandInServer.object().put("Status", status).put("Message", message));
    }
}
