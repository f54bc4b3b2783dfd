/*
 * Holds one user's state at an OFX institution and persists it as flat key/value params. saveTo
 * writes the wallet, the mail token and messages, display flags, selected accounts, the
 * endorsement stamp and the visaMlc cards, and the PropertyMap constructor reads the same keys
 * back, so the two must stay in step; copy relies on that round trip to clone a member.
 * verifyPassword sends a signon request through OfxClient and reports the timing and the analytics
 * ID on the main thread. billPaySync refreshes bill pay data when needed and then syncs each
 * account's payments, stopping early on cancellation.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.PropertyMap;
import com.cylavel.mfm.BaseProfile;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.MemberSessionInitializer;
import com.cylavel.mfm.OfxClient;
import com.cylavel.mfm.ParamsBuilder;
import com.cylavel.mfm.RdcProfile;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.ServerInfo;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.billpay.BillPayService;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.mfm.database.DatabaseManager;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.wallet.EvmCard;
import com.cylavel.mfm.wallet.PinState;
import com.cylavel.mfm.wallet.Wallet;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents an OFX user within an OFX bank.
 */
public final class OfxMember extends RdcProfile {

    private static final Log2 LOG = Log2.LogFactory.create();
    /** Key of the selected accounts property. */
    public static final String SELECTED_ACCOUNTS_KEY = "QB_SELECTED_ACCOUNTS";

    /** Control for showing Lending dialog */
    public boolean showLendingDialog = true;
    /** Control for showing Disable credit card warning */
    public boolean showDisableCardWarning = true;
    public boolean hasPendingUpdate;
    /**
     * Built with this member as its owner; billPaySync runs its syncTask once per run, before any
     * account's payments are synced.
     */
    public final PayeeList syncState = new PayeeList(this);

    /** Refreshes bill pay data and syncs the payments of every bill pay account. */
    public final VoidTask billPaySync = new VoidTask() {
        // billPay and sessionOpen are set in onProcess and read in doRun, so doRun depends on
        // onProcess having run first on this task.
        BillPayService billPay;
        boolean sessionOpen;

        @Override
        protected void onProcess() {
            billPay = Android.injector.getInstance(BillPayService.class);
            // Records whether the refresh had already completed, which decides in doRun whether it
            // is executed again.
            sessionOpen = billPay.getRefreshTask().isCompleted();
        }

        @Override
        protected void doRun() {
            // Runs the refresh only when it had not completed at onProcess time.
            if (!sessionOpen)
                billPay.getRefreshTask().execute();
            syncState.syncTask.execute();
            // Iterates a copy of the account list, so the loop is unaffected if the service's list
            // changes while payments sync.
            for (BillPayAccountBase account : new ArrayList<>(billPay.getAccounts())) {
                billPayAccountSync.syncPayments(OfxMember.this, account);
                // Cancellation is checked after each account, so the account being synced always
                // finishes before the loop stops.
                if (OfxClient.isCancelled())
                    break;
            }
        }
    };

    /**
     * Read by the three-argument verifyPassword overload and by OfxRequestBuilder2.buildSignon for
     * the passphrase; neither constructor sets it, so it must be assigned before those are called.
     */
    @Deprecated
    public MemberCredentials credentials;
    /**
     * Control for showing the check guarantee introduce banner.
     */
    private boolean showCheckGuaranteeBanner = true;

    /** A hash of the member number. */
    public final String memberNumberHash;
    /** The key of this member's user among the institution's accounts (as AccountInfo.key). */
    public final String userKey;
    /** Mail token, "0" by default. */
    public String mailToken;
    /**
     * Mail messages of this member; saveTo stores them under userName and memberNumberHash only
     * when mailEnabled, and copy reads them back from there.
     */
    public final MailMessageList linkedAccounts;
    /**
     * Extra endorsement stamp.
     */
    public String endorsementStamp;

    /** Member wallet */
    private final Wallet wallet = new Wallet();

    /**
     *  Contain visaMlc cardIds
     */
    public final Set<String> visaMlcCardIds = new HashSet<>();

    /**
     * False for a member built from an institution, but true when read from params that lack
     * ACCOUNTS_TOTAL_ENABLED.
     */
    public boolean accountsTotalEnabled;

    /**
     * Null until set or read; readVisaMlc uses the current value as its default, so a missing
     * shouldEnroll key leaves it null.
     */
    public Boolean shouldEnroll;

    /**
     *  Determine if VisaMlcCardsIneligible popup has been shown.
     */
    public int visaMlcPopupShown;

    /**
     * Selected account ids.
     */
    public final Set<String> selectedAccounts = new HashSet<>();

    /**
     * Used by billPaySync to sync the payments of each bill pay account for this member.
     */
    public final PmtTrnList billPayAccountSync = new PmtTrnList();

    public OfxMember(FinancialInstitution institution, String userId, String memberNumberHash) {
        super(institution, userId);
        // Both keys are normalized with LangUtils.normalizeKey; the wallet, selected accounts and
        // visaMlc ids start empty.
        this.memberNumberHash = LangUtils.normalizeKey(memberNumberHash);
        userKey = LangUtils.normalizeKey(userId);
        mailToken = "0";
        linkedAccounts = new MailMessageList(this);
    }

    /**
     * Restores a member from the keys saveTo writes; super runs first, so the inherited userName,
     * userNameHash and mailEnabled used below hold whatever it set.
     */
    public OfxMember(BaseProfile profile, String userId, PropertyMap params, boolean deserializeMail) {
        super(profile, userId, params);
        readWallet(params);
        memberNumberHash = params.getString("memberNumberHash");
        // With an empty userName the key falls back to userNameHash as stored; otherwise it is the
        // normalized userName.
        userKey = StringUtils.isEmpty(userName) ? userNameHash : LangUtils.normalizeKey(userName);
        // A stored token is ignored while mail is disabled, leaving "0".
        mailToken = mailEnabled ? params.getString("MAIL_TOKEN", "0") : "0";
        linkedAccounts = new MailMessageList(this);
        showLendingDialog = params.getBoolean("LT_SHOW_LENDING_DIALOG", true);
        showDisableCardWarning = params.getBoolean("CC_SHOW_DISABLE_CARD_WARNING", true);
        // Stored ids are merged into the set, so duplicates collapse.
        CollectionHelper.addAllNonNull(selectedAccounts, params.getStringArray(SELECTED_ACCOUNTS_KEY));
        showCheckGuaranteeBanner = params.getBoolean("SHOW_CHECK_GUARANTEE_INTRODUCE_BANNER", true);
        accountsTotalEnabled = params.getBoolean("ACCOUNTS_TOTAL_ENABLED", true);
        readVisaMlc(params);
        // Loads stored mail from the database only when asked; copy passes false and adds messages
        // from its own params instead.
        if (deserializeMail)
            linkedAccounts.addAll(DatabaseManager.SingletonHolder.INSTANCE.getMail(userId, memberNumberHash));
        this.endorsementStamp = params.getString("EXTRA_ENDORSEMENT_STAMP");
    }

    @Override
    public String toString() {
        try {
            // Masks the leading characters of userName with '*' according to profile.userIdMask;
            // any exception is logged at debug level and the unmasked userName is returned.
            return CurrencyFormatUtils.maskLeadingCharsWith(userName, '*', profile.userIdMask);
        } catch (Exception e) {
            LOG.debug(e);
            return userName;
        }
    }

    public Wallet getWallet() {
        return wallet;
    }

    /**
     * Writes the layout readWallet expects: pin fields under the WALLET prefix and each card under
     * EVMCARDS with a _count and index prefixes, e.g. two cards give _count 2 with prefixes 0_ and
     * 1_.
     */
    private void writeWallet(ParamsBuilder params) {
        ParamsBuilder builder = params.withPrefix("WALLET");
        builder.put("pin", wallet.getPin());
        builder.put("pinState", wallet.getPinState().toString());
        builder.put("failedPinAttempts", Integer.valueOf(wallet.getFailedPinAttempts()));
        builder.put("defaultCardNumber", wallet.getDefaultCardNumber());
        ParamsBuilder evmCardsBuilder = builder.withPrefix("EVMCARDS");
        Map<String, EvmCard> creditCards = wallet.getCards();
        evmCardsBuilder.put("_count", Integer.valueOf(creditCards.size()));
        int nextId = 0;
        for (Map.Entry<String, EvmCard> e : creditCards.entrySet()) {
            // Map keys are not stored; readWallet rebuilds them from each card's number.
            e.getValue().saveTo(evmCardsBuilder.withPrefix(nextId++ + "_"));
        }
    }

    /**
     * Reads the section writeWallet produces; with no _count stored, no cards are added.
     */
    private void readWallet(PropertyMap params) {
        PropertyMap walletMap = params.getSection("WALLET");
        wallet.setPin(walletMap.getString("pin"));
        wallet.setFailedPinAttempts(walletMap.getInt("failedPinAttempts", 0));
        wallet.setDefaultCardNumber(walletMap.getString("defaultCardNumber"));
        String pinState = walletMap.getString("pinState");
        // A missing pinState means UNSET; a name that is not a PinState constant makes valueOf
        // throw IllegalArgumentException.
        if (pinState == null) {
            wallet.setPinState(PinState.UNSET);
        } else {
            wallet.setPinState(PinState.valueOf(pinState));
        }
        PropertyMap cardsMap = walletMap.getSection("EVMCARDS");
        Map<String, EvmCard> creditCards = wallet.getCards();
        for (int i = 0, count = cardsMap.getInt("_count", 0); i < count; i++) {
            EvmCard creditCard = new EvmCard(cardsMap.getSection(i + "_"));
            // Cards are keyed by number, so two saved cards with the same number leave only the
            // later one.
            creditCards.put(creditCard.number, creditCard);
        }
    }

    /**
     * Mirrors readVisaMlc: shouldEnroll, which may be null, a _count, each id under an index
     * prefix, and the popup counter.
     */
    private void writeVisaMlc(ParamsBuilder params) {
        ParamsBuilder builder = params.withPrefix("VISA_MLC_CARDS");
        builder.put("shouldEnroll", shouldEnroll);
        builder.put("_count", Integer.valueOf(visaMlcCardIds.size()));
        int i = 0;
        for (String cardId : visaMlcCardIds) {
            builder.withPrefix(i++ + "_").put("id", cardId);
        }
        builder.put("visaMlcPopupShown", Integer.valueOf(visaMlcPopupShown));
    }

    private void readVisaMlc(PropertyMap params) {
        PropertyMap visaMlcMap = params.getSection("VISA_MLC_CARDS");
        shouldEnroll = visaMlcMap.getBoolean("shouldEnroll", shouldEnroll);
        for (int i = 0, count = visaMlcMap.getInt("_count", 0); i < count; i++) {
            String cardId = visaMlcMap.getSection(i + "_").getString("id");
            // Null or empty ids are skipped, so the set can hold fewer entries than _count.
            if (StringUtils.isNoneEmpty(cardId)) {
                visaMlcCardIds.add(cardId);
            }
        }
        visaMlcPopupShown = visaMlcMap.getInt("visaMlcPopupShown", 0);
    }

    /**
     * Tests the stored credentials' passphrase without requesting a passphrase change.
     */
    public boolean verifyPassword(final MemberSessionInitializer initializer, ServerInfo serverInfo, boolean shortReport) {
        return verifyPassword(initializer, serverInfo, credentials.getPassphrase(), null, shortReport);
    }

    /**
     * Sends a signon-only request and returns false when OfxClient.fetch returns null; otherwise
     * it stores the analytics ID from the response into initializer.accountsJson. Both the timing
     * report and that assignment run on the main thread and wait for it, so accountsJson is set
     * before true is returned.
     */
    public boolean verifyPassword(final MemberSessionInitializer initializer, ServerInfo serverInfo, String passphrase, String newPassphrase, boolean shortReport) {
        String request = new OfxRequestBuilder()
                .start(profile.hasSession)
                .addSignon(this, passphrase, newPassphrase, shortReport)
                .toOfxString();
        final XmlNode response = OfxClient.fetch(ResourceConstants.TITLE_TEST, profile.getValue(1), request, serverInfo);
        // The timing value reported is serverInfo.elapsedMs, or 0 when serverInfo is null.
        final int priority = serverInfo == null ? 0 : serverInfo.elapsedMs;
        ViewUtils.runOnMainThreadAndWait(new Runnable() {
            @Override
            public void run() {
                AnalyticsFacade.trackTimingAlways("LOGIN", "TESTPASSWORD", response == null ? "FAILED" : "OK", Integer.valueOf(priority));
            }
        });
        if (response == null)
            return false;
        ViewUtils.runOnMainThreadAndWait(new Runnable() {
            @Override
            public void run() {
                // May assign null when the response carries no matching user profile detail.
                initializer.accountsJson = OfxParser.findAdobeAnalyticsId(response);
            }
        });
        return true;
    }

    @Override
    public void saveTo(ParamsBuilder params) {
        // Inherited fields are written first; each key below must match the one the PropertyMap
        // constructor reads.
        super.saveTo(params);
        writeWallet(params);
        params.put("memberNumberHash", memberNumberHash);
        // Mail data is written only when mailEnabled, matching the constructor, which ignores
        // MAIL_TOKEN otherwise.
        if (mailEnabled) {
            params.put("MAIL_TOKEN", mailToken);
            params.entries.put(userName, memberNumberHash, linkedAccounts);
        }
        params.put("LT_SHOW_LENDING_DIALOG", Boolean.valueOf(showLendingDialog));
        params.put("CC_SHOW_DISABLE_CARD_WARNING", Boolean.valueOf(showDisableCardWarning));
        params.put(SELECTED_ACCOUNTS_KEY, selectedAccounts.toArray(new String[selectedAccounts.size()]));
        params.put("SHOW_CHECK_GUARANTEE_INTRODUCE_BANNER", Boolean.valueOf(showCheckGuaranteeBanner));
        params.put("ACCOUNTS_TOTAL_ENABLED", Boolean.valueOf(accountsTotalEnabled));
        params.put("EXTRA_ENDORSEMENT_STAMP", endorsementStamp);
        writeVisaMlc(params);
    }

    /**
     * Clones the member through a saveTo round trip into the params constructor. Mail is not
     * reloaded from the database; the messages saveTo placed in params.entries are added instead,
     * and those exist only when mailEnabled.
     */
    public OfxMember copy() {
        ParamsBuilder params = new ParamsBuilder();
        saveTo(params);
        OfxMember copy = new OfxMember(profile, userName, new PropertyMap(params.snapshot), false);
        List<MailMessage> messages = params.entries.get(userName, memberNumberHash);
        if (messages != null)
            copy.linkedAccounts.addAll(messages);
        return copy;
    }
}
