// Part of the stand-in server for local runs and tests: the in-memory bank state, seeded from a data file.
package stubserver;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bank's whole state. Each top-level section of the data file binds to a public field here;
 * sections no service reads yet are ignored. Services lock on the Bank while they read or change it.
 */
public final class Bank {
    /** System property naming the data file; without it, /bank.json is read from the class path. */
    public static final String DATA_PROPERTY = "stubserver.bank";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** The IWS settings: the presets and the stamp of their last change. */
    public Iws iws = new Iws();

    /** Sign-in rules. */
    public Auth auth = new Auth();
    /** The people who sign in. */
    public List<Member> members = new ArrayList<>();
    /** Memberships (member numbers) with their accounts; a member signs in to those listed in Member.memberships. */
    public List<Membership> memberships = new ArrayList<>();
    /** Rules for accounts, history and transfers (AccountsService, TransferService). */
    public AccountsService.Rules accountsService = new AccountsService.Rules();
    /** The member features and menu served after sign-in (UserSettingsService). */
    public UserSettingsService.Setup userSettings = new UserSettingsService.Setup();
    /** Card-control settings (CardControlService). */
    public CardControlService.Config cardControls = new CardControlService.Config();
    /** Stop-payment rules (CheckStopService). */
    public CheckStopService.Config checkStop = new CheckStopService.Config();
    /** Mobile deposit rules (RdcService). */
    public RdcService.Config rdc = new RdcService.Config();
    /** Claim reasons and options (ClaimsCenterService). */
    public ClaimsCenterService.Config claimsCenter = new ClaimsCenterService.Config();
    /** Configurable-fields wizards other than Login, and the operations they guard (ConfigurableWizards). */
    public List<ConfigurableWizards.Wizard> wizards = new ArrayList<>();
    /** Push notifications the bank has sent (PushNotificationsService). */
    public List<PushNotificationsService.Notification> pushNotifications = new ArrayList<>();
    /** Ad campaigns served to the app (TargetedAdsService). */
    public TargetedAdsService.Setup targetedAds = new TargetedAdsService.Setup();
    /** Bill pay rules (BillPayService) and eBill settings (EBillService). */
    public BillPayService.Config billPay = new BillPayService.Config();
    public EBillService.Config eBills = new EBillService.Config();
    /** External funds transfer rules (EftSoapService). */
    public EftSoapService.Config eft = new EftSoapService.Config();
    /** Loan (balance) transfer API rules (LoanTransferService) and skip-a-pay rules (SkipAPayService). */
    public LoanTransferService.Config loanTransfer = new LoanTransferService.Config();
    public SkipAPayService.Config skipAPay = new SkipAPayService.Config();
    /** Person-to-person payment rules and the payments between people (P2pService); PayPal rules (PayPalService). */
    public P2pService.Config p2p = new P2pService.Config();
    public PayPalService.Config payPal = new PayPalService.Config();

    /** Folder of the data file, which holds iws_assets/; null when the file is not on disk. */
    Path dataDir;

    // What happens while the server runs; not read from the data file.
    /** Every one-time code the bank has "sent", oldest first: a test reads the code here instead of a phone. */
    public final List<SentCode> sentCodes = new ArrayList<>();
    /** Sign-in events, oldest first: "time", "device-signed", "signed-in <user>", "refresh <user>", "refresh-login <user>", "logout <user>". */
    public final List<String> authEvents = new ArrayList<>();
    /** Quick-login requests from other channels, by their session id (the push payload's OriginalClientSession). */
    public final Map<String, QuickLogin> quickLogins = new LinkedHashMap<>();
    /** Biometric feature statuses the app reported, by installation id, then feature. */
    public final Map<String, Map<String, String>> deviceBiometrics = new LinkedHashMap<>();
    /** Installations that no longer take a user's push notifications. */
    public final List<PushNotificationsService.Unsubscribed> pushUnsubscribed = new ArrayList<>();
    /** Analytics events the app sent. */
    public final List<AnalyticsService.Event> analyticsEvents = new ArrayList<>();
    /** Each sign-in's way through the configurable-fields wizards, by wizard id. */
    final Map<Login, Map<String, ConfigurableWizards.Run>> wizardRuns = new LinkedHashMap<>();
    final List<Login> logins = new ArrayList<>();
    final Map<String, Verification> verifications = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static final class Iws {
        /** Sent to the app as each preset's lastUpdate; a status check with another value needs an update. */
        public String lastUpdate;
        /** Whether the current settings are a mandatory update. */
        public boolean mandatory;
        public List<Preset> presets = new ArrayList<>();
    }

    public static final class Preset {
        public String fiActivationId;
        /** PRESET tag (e.g. resources_url) to the name of a folder under iws_assets/. */
        public Map<String, String> assets = new LinkedHashMap<>();
        /** PRESET tags as written; "${server}" in a text stands for the server's base URL. */
        public ObjectNode tags;
    }

    public static final class Auth {
        /** Served to the app as each preset's multi_step_auth; it also decides the form of sign-in errors. */
        public boolean multiStepAuth;
        public int tokenSeconds = 300;
        /** Idle time after which a sign-in that has not finished its steps is expired. */
        public int stepSeconds = 600;
        public int codeSeconds = 300;
        public int codeLength = 6;
        /** Wrong one-time codes (or failed step-up answers) before the lock. */
        public int codeAttempts = 3;
        /** Wrong passwords in a row before the lock. */
        public int passwordAttempts = 5;
        public boolean showDeclineMessage = true;
        public boolean storeStatusLocally = true;
    }

    public static final class Member {
        public String username;
        public String password;
        public String firstName;
        public String lastName;
        public String email;
        /** Numbers of the memberships this sign-in reaches. */
        public List<String> memberships = new ArrayList<>();
        /** The member's own names for memberships, by number. */
        public Map<String, String> nicknames = new LinkedHashMap<>();
        /** A one-time code is asked after the password. */
        public boolean otpRequired;
        public List<Channel> otpChannels = new ArrayList<>();
        /** The member has accepted the app agreement. */
        public boolean agreementAccepted;
        public boolean locked;
        public int failedPasswords;
        public int failedCodes;
        /** Start of the latest and of the one before it (ISO instants); the app shows the one before. */
        public String lastSignOn;
        public String previousSignOn;
        /** Step-up verification for some member operations; null for none. */
        public StepUp layeredSecurity;
        /** Biometric feature statuses the app reported for this member. */
        public Map<String, String> biometrics = new LinkedHashMap<>();
        /** Last four digits of the SSN, asked by card controls and wizards. */
        public String ssnLast4;
        /** Phones and addresses (UserProfileService). */
        public UserProfileService.Profile profile;
        public CreditScoreService.Score creditScore;
        /** Pre-approved loan offers wanted or not (MobileLendingService); null until chosen. */
        public MobileLendingService.Subscription lendingSubscription;
        /** The member's status of each feature agreement, Accepted or NotAccepted (UserSettingsService). */
        public Map<String, String> featureAgreements = new LinkedHashMap<>();
        /** Other members saved as transfer payees (TransferService). */
        public List<TransferService.Payee> transferPayees = new ArrayList<>();
        /** Secure messages between the member and the bank (OFX mail, OfxBanking). */
        public OfxBanking.Mailbox mail = new OfxBanking.Mailbox();
        /** Person-to-person registration and debit cards (P2pService). */
        public P2pService.User p2p;
    }

    /** Where a one-time code can be sent: channel Sms, VoiceCall or Email. */
    public static final class Channel {
        public String id;
        public String channel;
        public String address;
    }

    public static final class Membership {
        public String number;
        public String displayName;
        /** The OFX password of this membership (sent by the app as USERPASS when the preset has verify_by_account). */
        public String ofxPassphrase;
        /** Usernames that may link this membership to their sign-in. */
        public List<String> holders = new ArrayList<>();
        public List<Account> accounts = new ArrayList<>();
        /** Payment cards and travel notices (CardControlService). */
        public List<CardControlService.Card> cards = new ArrayList<>();
        public List<CardControlService.Travel> travels = new ArrayList<>();
        /** Check stops placed (CheckStopService). */
        public List<CheckStopService.StopPayment> stopPayments = new ArrayList<>();
        /** Mobile check deposits (RdcService). */
        public List<RdcService.Deposit> deposits = new ArrayList<>();
        /** Disputable card transactions and cases (ClaimsCenterService). */
        public ClaimsCenterService.Claims claims = new ClaimsCenterService.Claims();
        /** Which statements and tax documents exist (EDocumentsService). */
        public EDocumentsService.Documents documents = new EDocumentsService.Documents();
        /** Bill payees, scheduled payments and eBills (BillPayService, EBillService, OfxBanking). */
        public BillPayService.Payments billPay;
        /** Linked external accounts and external transfers (EftSoapService). */
        public EftSoapService.Eft eft;
        /** Balance transfers (LoanTransferService) and skipped loan payments (SkipAPayService). */
        public LoanTransferService.Transfers loanTransfer;
        public SkipAPayService.Skips skipAPay;
        /** PayPal payments (PayPalService). */
        public PayPalService.Payments payPal;
    }

    public static final class Account {
        public String id;
        public String name;
        public String type;
        public BigDecimal balance;
        /** The account's history, oldest first (AccountsService). */
        public List<AccountsService.Entry> history = new ArrayList<>();
        /** Set on a loan, whose balance is then what is owed. */
        public AccountsService.Loan loan;
        public boolean hidden;
    }

    /** Marks member operations (REST paths after "rest/", e.g. "MembershipService/Link") that need a step-up. */
    public static final class StepUp {
        public List<String> operations = new ArrayList<>();
        /** VerificationMethod, OtpEmail, OtpPhone, Questions or JointAccount. */
        public String verification;
        /** What a failed verification does: LockFeature, LogoutUser or LockoutUser. */
        public String onFailure = "LockFeature";
        public List<Phone> phones = new ArrayList<>();
        public List<Question> questions = new ArrayList<>();
        public List<JointMember> jointMembers = new ArrayList<>();
    }

    public static final class Phone {
        public String id;
        public String type;
        public String number;
        public boolean enabled = true;
    }

    public static final class Question {
        public String id;
        public String body;
        /** Single or Multiple. */
        public String type = "Single";
        /** Option key to text. */
        public Map<String, String> options = new LinkedHashMap<>();
        /** The right option keys, comma-separated. */
        public String answer;
    }

    public static final class JointMember {
        public String id;
        public String firstName;
        public String lastName;
        public String email;
        public boolean enabled = true;
    }

    public static final class SentCode {
        public final String username;
        public final String channel;
        public final String address;
        public final String code;
        /** SignIn or Verification. */
        public final String purpose;
        public final Instant sentAt = Instant.now();

        SentCode(String username, String channel, String address, String code, String purpose) {
            this.username = username;
            this.channel = channel;
            this.address = address;
            this.code = code;
            this.purpose = purpose;
        }
    }

    public static final class QuickLogin {
        public final String session;
        public final String username;
        public final String device;
        public final String pushToken;
        public final Instant expires;
        /** Pending, then what the app reported: Succeeded, Failed, Canceled; Expired when asked too late. */
        public String status = "Pending";

        QuickLogin(String session, String username, String device, String pushToken, Instant expires) {
            this.session = session;
            this.username = username;
            this.device = device;
            this.pushToken = pushToken;
            this.expires = expires;
        }
    }

    /** One sign-in, from the first rest/auth to logout (or a public login): its steps, tokens and member. */
    static final class Login {
        final boolean publicScope;
        final String installationId;
        /** Null for a public login, and while the Login wizard has not named the member. */
        Member member;
        String session;
        Instant sessionExpires;
        /** The step the app must answer (ExternalWizard, ChannelId, Pin, Agreement, AccountSelector); null once signed in. */
        String pending;
        String wizardStep;
        String wizardUser;
        boolean codePassed;
        String code;
        String codeAddress;
        Instant codeExpires;
        String localAgreement;
        Membership selected;
        boolean signedIn;
        /** Member token to membership number. */
        final Map<String, String> memberTokens = new LinkedHashMap<>();
        String accessToken;
        Instant accessExpires;
        String refreshToken;
        /** Operations whose step-up this sign-in has passed. */
        final Set<String> verified = new HashSet<>();
        boolean ended;

        Login(Member member, boolean publicScope, String installationId) {
            this.member = member;
            this.publicScope = publicScope;
            this.installationId = installationId;
        }
    }

    /** One step-up verification of one operation in one sign-in. */
    static final class Verification {
        final String id;
        final Login login;
        final String operation;
        String type;
        /** VerificationRequired, Allowed, Failed, Canceled or VerificationNotPossible. */
        String status = "VerificationRequired";
        int attemptsLeft;
        String address;
        String code;
        Instant codeExpires;

        Verification(String id, Login login, String operation, String type, int attemptsLeft) {
            this.id = id;
            this.login = login;
            this.operation = operation;
            this.type = type;
            this.attemptsLeft = attemptsLeft;
        }
    }

    /** A sign-in refused: wrong username or password, or a locked member. */
    static final class Refused extends RuntimeException {
        final boolean locked;

        Refused(boolean locked, String message) {
            super(message);
            this.locked = locked;
        }
    }

    static final String LOCKED = "Your sign-in is locked. Please call us to unlock it.";

    public synchronized Member member(String username) {
        return members.stream().filter(m -> m.username.equalsIgnoreCase(String.valueOf(username).trim()))
                .findFirst().orElse(null);
    }

    public synchronized Membership membership(String number) {
        return memberships.stream().filter(m -> m.number.equals(number)).findFirst().orElse(null);
    }

    /** The memberships a member reaches, in the member's order. */
    synchronized List<Membership> membershipsOf(Member member) {
        List<Membership> result = new ArrayList<>();
        for (String number : member.memberships) {
            Membership membership = membership(number);
            if (membership != null) {
                result.add(membership);
            }
        }
        return result;
    }

    /**
     * Checks a username and password (or, with ofxPassphrase, the OFX password of one of the
     * member's memberships). Wrong ones count toward the lock; a right one clears the count.
     */
    synchronized Member signIn(String username, String password, boolean ofxPassphrase) {
        Member member = member(username);
        if (member != null && member.locked) {
            throw new Refused(true, LOCKED);
        }
        boolean right = member != null && password != null && (password.equals(member.password)
                || ofxPassphrase && membershipsOf(member).stream().anyMatch(m -> password.equals(m.ofxPassphrase)));
        if (!right) {
            if (member != null && ++member.failedPasswords >= auth.passwordAttempts) {
                member.locked = true;
                throw new Refused(true, LOCKED);
            }
            throw new Refused(false, "The username or password is not correct.");
        }
        member.failedPasswords = 0;
        return member;
    }

    /** A one-time code of auth.codeLength digits, recorded as sent to the address. */
    synchronized String sendCode(Member member, String channel, String address, String purpose) {
        StringBuilder code = new StringBuilder();
        while (code.length() < auth.codeLength) {
            code.append(random.nextInt(10));
        }
        sentCodes.add(new SentCode(member.username, channel, address, code.toString(), purpose));
        System.out.println("stand-in: sent " + purpose + " code " + code + " to " + member.username + " by " + channel
                + " at " + address);
        return code.toString();
    }

    /** The last code sent to a member, or null. */
    public synchronized String lastCode(String username) {
        for (int i = sentCodes.size() - 1; i >= 0; i--) {
            if (sentCodes.get(i).username.equalsIgnoreCase(username)) {
                return sentCodes.get(i).code;
            }
        }
        return null;
    }

    /** Records a quick-login request for a member (what another channel would start); the app approves it. */
    public synchronized QuickLogin requestQuickLogin(String username, String device, String pushToken) {
        QuickLogin request = new QuickLogin(newId(), username, device, pushToken,
                Instant.now().plusSeconds(auth.codeSeconds));
        quickLogins.put(request.session, request);
        return request;
    }

    synchronized String newId() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** Whether the member has a sign-in that has not ended (logout or a new sign-in ends it). */
    public synchronized boolean signedIn(String username) {
        return find(l -> l.signedIn && l.member != null && username.equals(l.member.username)) != null;
    }

    /** Ends every access token now, as their time running out would (the refresh tokens stay). */
    public synchronized void expireAccessTokens() {
        logins.forEach(l -> l.accessExpires = Instant.now().minusSeconds(1));
    }

    synchronized Login find(java.util.function.Predicate<Login> test) {
        return logins.stream().filter(l -> !l.ended && test.test(l)).findFirst().orElse(null);
    }

    public static Bank load() {
        try {
            String file = System.getProperty(DATA_PROPERTY);
            if (file != null) {
                return load(Paths.get(file));
            }
            URL url = Bank.class.getResource("/bank.json");
            if (url == null) {
                throw new IllegalStateException("no /bank.json on the class path and no -D" + DATA_PROPERTY);
            }
            if ("file".equals(url.getProtocol())) {
                return load(Paths.get(url.toURI()));
            }
            try (InputStream in = url.openStream()) {
                return read(in, null);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot read the bank data", e);
        }
    }

    public static Bank load(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return read(in, file.toAbsolutePath().getParent());
        }
    }

    private static Bank read(InputStream in, Path dataDir) throws IOException {
        Bank bank = MAPPER.readValue(in, Bank.class);
        bank.dataDir = dataDir;
        for (Preset preset : bank.iws.presets) {
            if (preset.fiActivationId == null || preset.tags == null || !preset.tags.hasNonNull("NAME")) {
                throw new IllegalStateException("each preset needs fiActivationId and tags.NAME");
            }
        }
        if (bank.iws.lastUpdate == null) {
            bank.iws.lastUpdate = stamp(LocalDateTime.now());
        }
        return bank;
    }

    /** Records a change of the IWS settings: a new lastUpdate stamp, mandatory or not. */
    public synchronized void publishSettings(boolean mandatory) {
        LocalDateTime now = LocalDateTime.now();
        while (stamp(now).equals(iws.lastUpdate)) {
            now = now.plusNanos(1_000_000);
        }
        iws.lastUpdate = stamp(now);
        iws.mandatory = mandatory;
    }

    private static String stamp(LocalDateTime time) {
        return time.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS"));
    }
}
