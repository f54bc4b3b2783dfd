/*
 * Holds one institution's configuration, parsed from IWS XML, together with its locally saved
 * users, members and UI flags, and moves both to and from a PropertyMap settings store. The
 * restoring constructor reads the stored institution name first and uses it to pick a PRESET from
 * the cached configuration. It applies that preset through applyInstitutionConfig and only then
 * overlays stored values and loads user sections. applyInstitutionConfig parses settings and
 * styles on the calling thread, assigns fields inside a main-thread runnable, then checks the
 * credential storage mode against the biometric flags. Users live in a map keyed by normalized
 * user id, and saveToSettings writes every entry back as numbered sections.
 */
package com.cylavel.mfm;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.PropertyMap;
import com.cylavel.mfm.FundAccount.Type;
import com.cylavel.mfm.iws.CredentialStorage;
import com.cylavel.mfm.iws.IwsTagReader;
import com.cylavel.mfm.iws.IwsVersionGate;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.iws.StringPair;
import com.cylavel.mfm.location.LocationTracker;
import com.cylavel.mfm.menu.MenuGroupNode;
import com.cylavel.mfm.menu.MenuNodeType;
import com.cylavel.mfm.menu.MenuNodes;
import com.cylavel.mfm.menu.MenuTreeBuilder;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.quick_balance.QuickBalanceFlow;
import com.cylavel.mfm.styling.StyleBinding;
import com.cylavel.mfm.styling.StyleProperty;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;

/**
 * A FinancialInstitution represents a financial institution configured through IWS, together with the locally
 * stored state of its users.
 */
public final class FinancialInstitution extends BaseProfile {
    /**
     * Keys of the flat settings map; changing any of these strings leaves values already saved
     * under the old string unread.
     */
    private static final String nameKey = "NAME";
    private static final String trnDispDaysKey = "TRN_DISP_DAYS";
    private static final String trnAddDaysKey = "TRN_ADD_DAYS";
    private static final String rootedDeviceWarningKey = "rootedDeviceWarningLastShownTime";
    private static final String permissionsRationaleShownTimeKey = "STATE_PERMISSIONS_RATIONALE_LOGIN_DIALOG_LAST_SHOWN_TIME";
    private static final String permissionsRationaleLaunchNumberKey = "STATE_PERMISSIONS_RATIONALE_LOGIN_DIALOG_LAST_SHOWN_APP_LAUNCH_NUMBER";
    private static final String quickBalanceUserIdKey = "quickBalanceUserId";
    private static final String quickBalanceMemberHashKey = "quickBalanceMemberNumberHash";
    private static final String quickBalancePasswordKey = "quickBalancePassword";

    /**
     * The pending IWS settings are kept as two separate entries and restored only when both are
     * present.
     */
    private static final String pendingAppVersionKey = "pendingIwsSettings.appVersion";
    private static final String pendingSettingsXmlKey = "pendingIwsSettings.xml";

    /**
     * Fallbacks used when neither the configuration nor the stored settings give TRNDISPDAYS or
     * TRNADDDAYS.
     */
    private static final int defaultTrnDispDays = 0;
    private static final int defaultTrnAddDays = 90;

    private static final String quickBalanceEnabledKey = "QUICK_BALANCE_ENABLED";

    private static final String userIdsNoSavePasswordWarningKey = "USER_IDS_TO_NOT_SHOW_SAVE_PASSWORD_WARNING_DIALOG";

    private static final String accountCountKey = "COUNT";
    private static final String ofxUserCountKey = "OrpheusUserCOUNT";
    private static final String lastLoggedUserIdKey = "LAST_LOGGED_USERID";

    private static final String wearEnabledKey = "wearEnabled";
    private static final String balanceWidgetEnabledKey = "balanceWidgetEnabled";
    private static final String balanceWidgetTokenKey = "balanceWidgetToken";
    private static final String ignoredVersionKey = "ignoredVersion";
    private static final String updateDialogLastShownKey = "updateDialogLastShown";
    private static final String lastShownVersionKey = "lastShownVersion";

    private static final String publicKeyRegisteredKey = "publicKeyRegistered";
    private static final String publicKeyKey = "publicKey";
    private static final String privateKeyKey = "privateKEy";

    /**
     * User sections are named prefix + index + separator, so the first current-format user lives
     * under OrpheusUser0_ and the first legacy user under U0_.
     */
    private static final String ofxUserKeyPrefix = "OrpheusUser";
    private static final String userKeyPrefix = "U";
    private static final char keySeparator = '_';

    private static final String introShownKey = "introShown";
    private static final Log2 log = Log2.LogFactory.create();

    /**
     * Index order matches accountTypeLabels and the ACCTTYPE tags CHECKING, SAVINGS, MONEYMRKT and
     * CREDITLINE read in applyInstitutionDetails.
     */
    private static final String[] accountTypeCodes = {"CHK", "SAV", "MRK", "CRD"};

    /**
     * Orders institutions by name.
     */
    static final Comparator<FinancialInstitution> ACCOUNT_ORDER = new Comparator<FinancialInstitution>() {
        @Override
        public int compare(FinancialInstitution lhs, FinancialInstitution rhs) {
            // String.compareTo, so the order is case-sensitive; name starts as "" and is trimmed
            // to empty on load, so it is non-null unless assigned null elsewhere.
            return lhs.name.compareTo(rhs.name);
        }
    };

    /**
     * The FundAccount types that have a configured name.
     */
    public List<Type> fundAccountTypes;

    /**
     * Position i here pairs with position i of the comma-separated acctTypesOnScreen value and of
     * the default name list in applyIwsConfig.
     */
    private static final Type[] fundAccountTypeValues = {
            Type.CHECKING,
            Type.SAVINGS,
            Type.MONEY_MARKET,
            Type.CERT_OF_DEPOSIT,
            Type.LOAN
    };

    /**
     * A map of FundAccount Type objects to their display names.
     */
    public Map<Type, String> accountTypeNames;

    /**
     * The root of the login menu tree.
     */
    public MenuGroupNode menuRoot;
    /**
     * Whether wearable support is enabled.
     */
    public boolean wearEnabled;

    /**
     * Whether the balance widget is enabled.
     */
    public boolean balanceWidgetEnabled;

    /**
     * The balance widget user token.
     */
    public String balanceWidgetToken;

    /**
     * The app version code the user chose to ignore.
     */
    public int ignoredVersion;

    /**
     * The app version code that was last shown to the user.
     */
    public int lastShownVersion;

    /**
     * Defines what credentials should be stored on a device, as given by the IWS settings.
     */
    public CredentialStorage credentialStorage;

    /**
     * Replaced with the ADOBE_ANALYTICS child each time institution details are applied.
     */
    public XmlNode analyticsConfig;

    /**
     * Null until applyInstitutionConfig has run, so getStyles may return null.
     */
    private List<StyleBinding> styles;

    /**
     * Each of these three flags falls back to CANEDITPAYEE when its own tag is absent.
     */
    public boolean canCreatePayee;
    public boolean canDeletePayee;
    public boolean canModifyPayee;

    /**
     * The number of days worth of historical transactions to cache.
     */
    public int totalDays;

    /**
     * Resolved through getAccount, so any spelling that normalizes to the same key finds the user.
     */
    public String lastLoggedUserId;

    /**
     * The currently used number of days which are available for view; -1 until configured.
     */
    public int trnDispDays = -1;
    /**
     * The number of days of transaction history to download when an account is added; -1 until configured.
     */
    public int trnAddDays = -1;

    /**
     * Labels for the various types of accounts. By default these are CHK, SAV, MRK and CRD.
     */
    public final String[] accountTypeLabels = new String[accountTypeCodes.length];

    /**
     * The name of the institution.
     */
    public String name = "";
    /**
     * The institution name given as FINAME.
     */
    public String fiName = "";

    /**
     * The address of the institution.
     */
    String address = "";
    /**
     * The website of the institution.
     */
    public String website = "";

    /**
     * The phone number of the institution.
     */
    public String phone = "";

    /**
     * The locations data given as LOCATIONS.
     */
    public String locations = "";

    /**
     * Filled from the configuration and used as the fallback when no stored TRN_DISP_DAYS or
     * TRN_ADD_DAYS value exists.
     */
    private int defaultDispDays = defaultTrnDispDays;
    private int defaultAddDays = defaultTrnAddDays;

    /**
     * Backing map keyed by normalized user id; it is changed only through this class's load and
     * getOrCreate methods.
     */
    private final Map<String, AccountInfo> accountsByKey = new HashMap<String, AccountInfo>();

    /**
     * Read-only view of accountsByKey that reflects later additions, so callers cannot add users
     * without going through getOrCreateAccount.
     */
    public final Map<String, AccountInfo> accounts = Collections.unmodifiableMap(accountsByKey);

    /**
     * User ids for which the save password warning dialog is not shown.
     */
    public Set<String> userIdsNoSavePasswordWarning = new HashSet<String>();

    public long updateDialogLastShown = 0;

    /**
     * Starts as the string resource and is replaced by USERIDLABEL when the configuration provides
     * it.
     */
    public String userIdLabel;

    /**
     * First holds the app version and second the settings XML; it is written to storage only when
     * non-null.
     */
    public StringPair pendingIwsSettings;

    public boolean quickBalanceEnabled;
    public String quickBalanceUserId;
    public String quickBalanceMemberHash;
    public String quickBalancePassword;

    public String introShown;

    public boolean publicKeyRegistered;
    public String publicKey;
    public String privateKey;

    /**
     * 0 when no time was stored.
     */
    long rootedDeviceWarningLastShownTime;

    /**
     * Null, not 0, when nothing was stored, so callers can tell never shown from shown.
     */
    public Long permissionsRationaleShownTime;
    public Integer permissionsRationaleLaunchNumber;

    /**
     * Set once the member session's loaders have been started.
     */
    public boolean memberSessionStarted;

    public FinancialInstitution() {
        userIdLabel = Android.getString(R.string.labelUserID);
        // Default labels are the bare codes until an ACCTTYPE element overrides them.
        ArrayUtils2.copyInto(accountTypeCodes, accountTypeLabels, 0);
    }

    /**
     * Restores an institution from stored settings.
     *
     * @param data      the stored settings.
     * @param configXml the cached institution configuration XML, or null.
     */
    public FinancialInstitution(PropertyMap data, String configXml) {
        // Runs first so the label defaults exist before the configuration overwrites them.
        this();

        // Read before the configuration, because findPreset selects the PRESET whose NAME equals
        // this value.
        name = StringUtils.trimToEmpty(data.getString(nameKey));

        if (configXml != null) {
            XmlNode node = XmlNode.parse3(configXml);

            // The version filter is applied to the whole tree before the preset is chosen, so the
            // preset lookup only sees what the filter leaves.
            IwsVersionGate.LoggerHolder.logger.applyVersionFilter(node);
            applyInstitutionConfig(findPreset(XmlNode.findChildNamed(node, "PRESETS"), name));
        }

        // Applying the configuration above filled trnDispDays from its -1 sentinel; the stored
        // value now overrides it. Example: TRNDISPDAYS 30 and nothing stored gives 30, while a
        // stored 60 gives 60.
        trnDispDays = data.getInt(trnDispDaysKey, defaultDispDays);
        trnAddDays = data.getInt(trnAddDaysKey, defaultAddDays);

        String appVersion = data.getString(pendingAppVersionKey);
        String xml = data.getString(pendingSettingsXmlKey);
        // A version without its XML, or the reverse, is ignored rather than restored half-filled.
        if (appVersion != null && xml != null) {
            pendingIwsSettings = new StringPair(appVersion, xml);
        }

        // Null entries in the stored array are skipped.
        CollectionHelper.addAllNonNull(userIdsNoSavePasswordWarning,
                data.getStringArray(userIdsNoSavePasswordWarningKey));

        quickBalanceEnabled = data.getBoolean(quickBalanceEnabledKey, false);
        quickBalanceUserId = data.getString(quickBalanceUserIdKey);
        quickBalanceMemberHash = data.getString(quickBalanceMemberHashKey);
        quickBalancePassword = data.getString(quickBalancePasswordKey);

        introShown = data.getString(introShownKey, null);

        publicKeyRegistered = data.getBoolean(publicKeyRegisteredKey, false);
        publicKey = data.getString(publicKeyKey);
        privateKey = data.getString(privateKeyKey);
        rootedDeviceWarningLastShownTime = data.getLong(rootedDeviceWarningKey, 0L);
        permissionsRationaleShownTime = data.getLongOrNull(permissionsRationaleShownTimeKey);
        permissionsRationaleLaunchNumber = data.getIntegerOrNull(permissionsRationaleLaunchNumberKey);

        // Runs last because the quick balance migration inside it reads quickBalanceUserId, which
        // is set above.
        loadFromSettings(data);
    }

    private static XmlNode findPreset(XmlNode presetsNode, String presetName) {
        // Scans the direct children in order and returns the first PRESET whose NAME text equals
        // presetName exactly, case included.
        for (XmlNode node = presetsNode.firstChild; node != null; node = node.nextSibling) {
            if (node.tagName.equals("PRESET")) {
                XmlNode nodeName = XmlNode.findChildNamed(node, "NAME");
                if (nodeName != null && presetName.equals(nodeName.text)) {
                    return node;
                }
            }
        }
        // A cached configuration without the stored name makes restoring the institution fail
        // here.
        throw new IllegalStateException("No preset with the name " + presetName);
    }

    @Deprecated
    public OfxMember getOfxClient() {
        return Android.injector.getInstance(OfxMember.class);
    }

    public void deactivateAccount(String accountName) {
        AccountInfo acc = getAccount(accountName);
        if (acc != null) {
            // The user stays in the map, so saved data is kept; only getActiveAccounts and
            // hasNamedAccount stop counting it.
            acc.active = false;
            ServiceLocator.cacheLifecycleService.start();
        }
    }

    /**
     * Returns an account given its user Id key or user Id.
     * @param key userId.
     * @return AccountInfo object that represents the given user id or null if account not found.
     */
    public AccountInfo getAccount(String key) {
        // Normalizing here lets lookups match the normalized keys used when users are stored.
        return accounts.get(LangUtils.normalizeKey(key));
    }

    private static boolean matchesAccountName(String accountName, AccountInfo ai) {
        // Matches the display user name ignoring case, not the normalized key.
        return ai.userName.equalsIgnoreCase(accountName);
    }

    @Nullable
    public AccountInfo findAccountByName(final String accountName) {
        // Returns the first match in the map's iteration order, or null when no user name matches.
        return IterableUtils.find(accounts.values(), ai -> matchesAccountName(accountName, ai));
    }

    /** The user whose user name hash this is; biometric prompts name users by it. */
    @Nullable
    public AccountInfo findAccountByHash(String userNameHash) {
        // Exact, case-sensitive comparison of the stored user name hash.
        return IterableUtils.find(accounts.values(), ai -> ai.userNameHash.equals(userNameHash));
    }

    public OfxMember getQuickBalanceMember() {
        // Two-step lookup: the user by normalized quickBalanceUserId, then the member by
        // quickBalanceMemberHash; null when the user is missing, and whatever the members map
        // returns when the hash is missing.
        AccountInfo account = accounts.get(LangUtils.normalizeKey(quickBalanceUserId));
        return account == null ? null : account.members.get(quickBalanceMemberHash);
    }

    public Map<String, AccountInfo> getActiveAccounts() {
        // The result is keyed by userName as last given, not by the normalized key used in
        // accounts.
        Map<String, AccountInfo> result = new HashMap<>();
        for (AccountInfo a : accounts.values()) {
            if (a.active) {
                result.put(a.userName, a);
            }
        }
        return result;
    }

    public void refreshBalances() {
        for (AccountInfo account : accounts.values()) {
            // Replaces each member with its copy through the entry, so keys are unchanged and the
            // map is not structurally modified during iteration.
            for (Map.Entry<String, OfxMember> entry : account.members.entrySet()) {
                entry.setValue(entry.getValue().copy());
            }
        }
    }

    private void loadCredentialStorage() {
        try {
            // Matches the setting case-insensitively by uppercasing it; a null setting or an
            // unknown name lands in the catch and falls back to USERNAME_ONLY.
            credentialStorage = CredentialStorage.valueOf(settings.credentialStorage.toUpperCase());
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            credentialStorage = CredentialStorage.USERNAME_ONLY;
        }
    }

    /**
     * Applies the IWS settings and derives the account type names from them.
     */
    private void applyIwsConfig(Settings2 config) {
        settings = config;
        loadCredentialStorage();

        // splitPreserveAllTokens keeps empty tokens, so ",," yields three blanks and positions
        // stay aligned with fundAccountTypeValues.
        String[] defaultAccountTypes = StringUtils.splitPreserveAllTokens("Checking,Savings,Money Market,CD,Loan", ',');
        String[] mappedAccountTypes = StringUtils.splitPreserveAllTokens(config.eftSettings.acctTypesOnScreen, ',');

        // Exactly five entries are required; a null setting or any other count falls back to all
        // default names, and then all five types are listed.
        if ((mappedAccountTypes == null) || (mappedAccountTypes.length != 5)) {
            mappedAccountTypes = defaultAccountTypes;
        }

        accountTypeNames = new EnumMap<>(FundAccount.Type.class);
        fundAccountTypes = new ArrayList<Type>(5);
        // Blank entries get the default name but are left out of fundAccountTypes. Example: "Share
        // Draft,,Money Market,,Loan" names SAVINGS "Savings" and CERT_OF_DEPOSIT "CD", and lists
        // only CHECKING, MONEY_MARKET and LOAN.
        for (int i = 0; i < 5; ++i) {
            Type type = fundAccountTypeValues[i];
            if (StringUtils.isBlank(mappedAccountTypes[i])) {
                accountTypeNames.put(type, defaultAccountTypes[i].trim());
            } else {
                accountTypeNames.put(type, mappedAccountTypes[i].trim());
                fundAccountTypes.add(type);
            }
        }
    }

    /**
     * Check if IWS version matches APP version.
     * @return true if two versions are the same, false otherwise
     */
    public boolean isDefaultPlatform() {
        // Plain string equality between the running app's version name and the data version.
        return com.cylavel.mfm.MfmApp.appVersionName.equals(MfmApp.dataVersion);
    }

    @Nullable
    public List<StyleBinding> getStyles() {
        return styles;
    }

    void saveToSettings(ParamsBuilder data) {
        data.put(nameKey, name);
        data.putInteger(trnDispDaysKey, trnDispDays);
        data.putInteger(trnAddDaysKey, trnAddDays);
        // When null, nothing is written for the pending settings.
        if (pendingIwsSettings != null) {
            data.put(pendingAppVersionKey, pendingIwsSettings.first);
            data.put(pendingSettingsXmlKey, pendingIwsSettings.second);
        }
        // Runs before the quick balance fields are written, so any change it makes to them is what
        // gets saved.
        Android.injector.getInstance(QuickBalanceFlow.class).clearIfNeeded();
        data.putBoolean(quickBalanceEnabledKey, quickBalanceEnabled);
        data.put(quickBalanceUserIdKey, quickBalanceUserId);
        data.put(quickBalanceMemberHashKey, quickBalanceMemberHash);
        data.put(quickBalancePasswordKey, quickBalancePassword);
        // The set is stored as an array; its order follows HashSet iteration and carries no
        // meaning.
        data.putArray(userIdsNoSavePasswordWarningKey,
                userIdsNoSavePasswordWarning.toArray(new String[0]));
        data.put(introShownKey, introShown);
        data.putBoolean(publicKeyRegisteredKey, publicKeyRegistered);
        data.put(publicKeyKey, publicKey);
        data.put(privateKeyKey, privateKey);
        data.putLong(rootedDeviceWarningKey, rootedDeviceWarningLastShownTime);
        data.putLong(permissionsRationaleShownTimeKey, permissionsRationaleShownTime);
        data.putInteger(permissionsRationaleLaunchNumberKey, permissionsRationaleLaunchNumber);
        // User sections and their count are written last by saveAccounts.
        saveAccounts(data);
    }

    private void loadFromSettings(PropertyMap data) {

        // Number of current-format OrpheusUser sections to read.
        int accountCount = data.getInt(ofxUserCountKey, 0);
        lastLoggedUserId = data.getString(lastLoggedUserIdKey);

        wearEnabled = data.getBoolean(wearEnabledKey, false);
        balanceWidgetEnabled = data.getBoolean(balanceWidgetEnabledKey, false);
        balanceWidgetToken = data.getString(balanceWidgetTokenKey);

        ignoredVersion = data.getInt(ignoredVersionKey, 0);
        updateDialogLastShown = data.getLong(updateDialogLastShownKey, 0L);
        lastShownVersion = data.getInt(lastShownVersionKey, 0);

        // Migrate the legacy quick balance account selection into the user sections
        String oldKey = "QUICK_BALANCE_SELECTED_ACC_";
        // The legacy selection is pushed into the user sections before they are parsed below, so
        // the AccountInfo and OfxMember constructors see it.
        if (data.getString(oldKey) != null) {
            loadQuickBalanceSelection(data);
        }

        for (int key = 0; key < accountCount; ++key) {
            // Each section is parsed into an AccountInfo and stored under the key that AccountInfo
            // computes.
            AccountInfo ai = new AccountInfo(this, data.getSection(ofxUserKeyPrefix + key + keySeparator));
            accountsByKey.put(ai.key, ai);
        }

        // migrate legacy users
        for (int i = 0; i < data.getInt(accountCountKey, 0); ++i) {
            PropertyMap m = data.getSection(userKeyPrefix + i + keySeparator);
            OfxMember user = new OfxMember(this, null, m, true);
            // A legacy user whose key already exists in current format is skipped, so the
            // current-format data wins.
            if (!accounts.containsKey(user.userKey)) {
                AccountInfo ai = new AccountInfo(this, user.userName);
                ai.load(user, m);
                accountsByKey.put(ai.key, ai);
                // A migrated legacy user is its account's only member and is stored under the null
                // key.
                ai.members.put(null, user);
            }
        }
    }

    // Copies the legacy quick balance account selection into the matching user sections
    private void loadQuickBalanceSelection(PropertyMap data) {
        // Without a stored quick balance user there is nothing to match, so the legacy value stays
        // where it is.
        if (quickBalanceUserId == null) {
            return;
        }
        String value = data.getString("QUICK_BALANCE_SELECTED_ACC_");
        for (int i = 0; i < data.getInt(ofxUserCountKey, 0); ++i) {
            PropertyMap userprefs = data.getSection(ofxUserKeyPrefix + i + keySeparator);
            for (int j = 0; j < userprefs.getInt("MEMBER_ACCOUNT_COUNT", 0); ++j) {
                // The key comes from the normalized USERID, or from USERNAME_HASH when the stored
                // user id is empty.
                String prop = userprefs.getString("USERID", "");
                String key = StringUtils.isEmpty(prop) ?
                        data.getString("USERNAME_HASH", null) :
                        LangUtils.normalizeKey(prop);
                if (LangUtils.normalizeKey(quickBalanceUserId).equals(key)) {
                    // Writes the legacy value into member account section j of the matching user.
                    PropertyMap account = userprefs.getSection("MEMBER_ACCOUNT_PREFIX" + j);
                    account.put("QB_SELECTED_ACCOUNTS", value);
                }
            }
        }
        for (int i = 0; i < data.getInt(accountCountKey, 0); ++i) {
            String key = userKeyPrefix + i + keySeparator;
            PropertyMap userprefs = data.getSection(key);
            // Legacy U sections are matched against their USERNAME_HASH only.
            if (LangUtils.normalizeKey(quickBalanceUserId).equals(userprefs.getString("USERNAME_HASH", null))) {
                userprefs.put("QB_SELECTED_ACCOUNTS", value);
            }
        }
    }

    private void saveAccounts(ParamsBuilder data) {
        // Counts every user, active or not, so deactivated users are saved too.
        data.putInteger(ofxUserCountKey, accounts.size());
        data.put(lastLoggedUserIdKey, lastLoggedUserId);

        data.putBoolean(wearEnabledKey, wearEnabled);
        data.putBoolean(balanceWidgetEnabledKey, balanceWidgetEnabled);
        data.put(balanceWidgetTokenKey, balanceWidgetToken);
        data.putInteger(ignoredVersionKey, ignoredVersion);
        data.putLong(updateDialogLastShownKey, updateDialogLastShown);
        data.putInteger(lastShownVersionKey, lastShownVersion);

        int i = 0;
        for (AccountInfo account : accounts.values()) {
            // Indices follow the map's iteration order, so a user can get a different section
            // number from the one it was loaded from; loading reads the sections by the same
            // prefix scheme.
            account.save(data.withPrefix(ofxUserKeyPrefix + i + keySeparator));
            ++i;
        }
    }

    /**
     * The last logged-in user, found through the same normalized lookup as getAccount.
     */
    public AccountInfo getSelectedAccount() { return getAccount(lastLoggedUserId); }

    /**
     * Lookup uses the normalized key, but name is overwritten with the userId as given on every
     * call, so it keeps the most recent spelling. A user deleted from the saved users
     * (deactivateAccount) who signs in again is active again, as a new user would be.
     */
    public AccountInfo getOrCreateAccount(String userId) {
        String key = LangUtils.normalizeKey(userId);
        AccountInfo ai = accounts.get(key);
        if (ai == null) {
            ai = new AccountInfo(this, userId);
            // Stored under the normalized key, so spellings that normalize alike share one
            // AccountInfo.
            accountsByKey.put(key, ai);
        }
        ai.userName = userId;
        ai.active = true;
        return ai;
    }

    public OfxMember getOrCreateMember(String userId, String acctNumber) {
        // Going through getOrCreateAccount also marks the user active and updates its user name.
        AccountInfo ai = getOrCreateAccount(userId);
        OfxMember user = ai.members.get(LangUtils.normalizeKey(acctNumber));
        if (user == null) {
            user = new OfxMember(this, userId, acctNumber);
            // The new member is stored under its own memberNumberHash.
            ai.members.put(user.memberNumberHash, user);
        }
        user.userName = userId;
        return user;
    }

    /**
     * Parses a comma-separated list of integers, trimming each entry; a blank or null string gives
     * an empty array.
     */
    static int[] parseIntList(String list) {
        int[] array;
        if (StringUtils.isBlank(list)) {
            array = new int[0];
        } else {
            String[] strings = list.split(",");
            array = new int[strings.length];
            try {
                for (int i = 0; i < strings.length; ++i) {
                    array[i] = Integer.parseInt(strings[i].trim());
                }
            } catch (Exception e) {
                // Parsing stops at the first bad entry and that entry and the rest stay 0.
                // Example: "1, 2,x,4" gives [1, 2, 0, 0] with an error logged.
                log.error(e);
            }
        }

        return array;
    }

    /**
     * Sets various details about the local FI object to match the remote settings retrieved via IWS.
     */
    public void applyInstitutionConfig(final XmlNode rootNode) {
        // Parsing happens on the calling thread; only the field assignments run on the main
        // thread.
        final Settings2 config = new Settings2(rootNode);
        final List<StyleBinding> styles = parseStyles(XmlNode.findChildNamed(rootNode, "UI"));

        // The checks below read credentialStorage and settings, which the runnable sets.
        ViewUtils.runOnMainThreadAndWait(new Runnable() {
            @Override
            public void run() {
                applyInstitutionDetails(rootNode, config, styles);
            }
        });

        // Rejects a configuration that leaves no credential storage mode set.
        if (credentialStorage == null) {
            throw new RuntimeException(
                    "Illegal IWS configuration: credentialStorage storage has illegal value");
        }
        // With DISABLED no user id is kept on the device, so any configuration that also enables
        // fingerprint or eyeverify is rejected.
        if (credentialStorage == CredentialStorage.DISABLED && (
                settings.fingerprintEnabled ||
                        settings.eyeverifyEnabled)) {
            throw new RuntimeException(
                    "Illegal IWS configuration: biometrics requires user id storage");
        }
    }

    private void applyInstitutionDetails(XmlNode node, Settings2 config, List<StyleBinding> styles) {
        applyIwsConfig(config);
        // Overwrites the stored name with the configuration's NAME, trimmed, so the preset's own
        // value wins.
        name = StringUtils.trimToEmpty(IwsTagReader.getStringOrEmpty(node, "NAME"));
        fiName = IwsTagReader.getStringOrEmpty(node, "FINAME");
        // Turns each two-character backslash-n sequence into a real line break. Example: "1 Main
        // St\nSuite 2" becomes two lines.
        address = IwsTagReader.getStringOrEmpty(node, "ADDR").replaceAll("\\\\n", "\n");
        phone = IwsTagReader.getStringOrEmpty(node, "PHONE");
        website = IwsTagReader.getStringOrEmpty(node, "WWW");
        hasSession = IwsTagReader.getBoolean(node, "CLIENTUIDREQ", false);

        setDefaultValue(IwsTagReader.getStringOrEmpty(node, "URL"));
        setSlot8(IwsTagReader.getStringOrEmpty(node, "URL"));
        setSlot9(IwsTagReader.getStringOrEmpty(node, "RDCURL"));
        setSlot10(IwsTagReader.getStringOrEmpty(node, "CHECK_IMAGE_URL"));

        // Example: CANEDITPAYEE true and CANDELETEPAYEE false give create true, delete false and
        // modify true.
        boolean canEditPayee = IwsTagReader.getBoolean(node, "CANEDITPAYEE", false);
        this.canCreatePayee = IwsTagReader.getBoolean(node, "CANCREATEPAYEE", canEditPayee);
        this.canDeletePayee = IwsTagReader.getBoolean(node, "CANDELETEPAYEE", canEditPayee);
        this.canModifyPayee = IwsTagReader.getBoolean(node, "CANMODIFYPAYEE", canEditPayee);
        isDirty = IwsTagReader.getBoolean(node, "PAYEECLASSIFICATION", false);
        totalDays = IwsTagReader.getInteger(node, "TRNTOTALDAYS", 0);
        defaultDispDays = IwsTagReader.getInteger(node, "TRNDISPDAYS", 0);
        defaultAddDays = IwsTagReader.getInteger(node, "TRNADDDAYS", 90);
        // Only a still-unset value (-1) takes the configuration default, so a later configuration
        // does not overwrite a value already set.
        if (trnDispDays == -1) {
            trnDispDays = defaultDispDays;
        }
        if (trnAddDays == -1) {
            trnAddDays = defaultAddDays;
        }
        // 1 only for the exact value ORCC; anything else, including an absent tag, gives 0.
        billPayTokenFormat = "ORCC".equals(IwsTagReader.getStringOrEmpty(node, "BPTOKENFORMAT")) ? 1 : 0;
        locations = IwsTagReader.getStringOrEmpty(node, "LOCATIONS");
        // Labels are reset to the codes first, so a tag missing from this configuration reverts to
        // its code instead of keeping an older label.
        ArrayUtils2.copyInto(accountTypeCodes, accountTypeLabels, 0);
        XmlNode acctType = XmlNode.findChildNamed(node, "ACCTTYPE");
        if (acctType != null) {
            accountTypeLabels[0] = IwsTagReader.getString(acctType, "CHECKING", accountTypeLabels[0]);
            accountTypeLabels[1] = IwsTagReader.getString(acctType, "SAVINGS", accountTypeLabels[1]);
            accountTypeLabels[2] = IwsTagReader.getString(acctType, "MONEYMRKT", accountTypeLabels[2]);
            accountTypeLabels[3] = IwsTagReader.getString(acctType, "CREDITLINE", accountTypeLabels[3]);
        }

        userIdMask = IwsTagReader.getInteger(node, "USERIDMASK", 0);
        userIdLabel = IwsTagReader.getString(node, "USERIDLABEL", userIdLabel);

        // A configured login menu is built from the XML; otherwise a default menu is built from
        // the locations data.
        XmlNode menu = node.findChild("LOGINMENUSTRUCTURE", false);
        if (menu != null) {
            MenuGroupNode.GroupBuilder b = MenuTreeBuilder.buildMenu(menu, config, locations);
            // Guarantees the menu has a login entry by putting one first when the configured tree
            // lacks it.
            if (!MenuGroupNode.GroupBuilder.containsType(b.children, MenuNodeType.LOGIN)) {
                b.children.add(0, MenuNodes.LOGIN_NODE);
            }
            menuRoot = b.buildGroup();
        } else {
            menuRoot = MenuNodes.buildMenu(locations);
        }

        // Location updates are stopped unless location services are enabled or the app is in test
        // mode.
        if (!config.hasLocationServices && !config.isTestMode) {
            Android.injector.getInstance(LocationTracker.class).stopUpdates();
        }

        // The analytics node is kept as given, for use elsewhere.
        analyticsConfig = node.findChild("ADOBE_ANALYTICS", false);

        // Styles are assigned last, from the list parsed before the runnable ran.
        this.styles = styles;
    }

    /**
     * Read STYLE and BIND elements from the UI tree. It returns a list of StyleBinding objects. STYLE is a named
     * collection of style properties which can be re-used in BIND elements.
     *
     * BIND element carries the matching criteria for target elements and the corresponding styles, which either can
     * be specified as the STYLE attribute of the BIND element, or defined among BIND attributes, or a mixture of both.
     *
     * Format:
     *
     * {@code
     *  <UI>
     *      <STYLE>
     *          <NAME>value</NAME>
     *          STYLE_PROPERTY1>value</STYLE_PROPERTY1>
     *          ...
     *          <STYLE_PROPERTYn>value</STYLE_PROPERTYn>
     *      </STYLE>
     *      ...
     *      ...
     *      <BIND>
     *          <ID>value</ID>
     *          <CLASS>value</CLASS>
     *          <SCREEN>value</SCREEN>
     *          <SELECTOR>value</SELECTOR>
     *          <STYLE>value</STYLE>
     *          STYLE_PROPERTY1>value</STYLE_PROPERTY1>
     *          ...
     *          <STYLE_PROPERTYm>value</STYLE_PROPERTYm>
     *      </BIND>
     *      ...
     *      ...
     *  </UI>
     * }
     *
     * Properties that are not a known StyleProperty are logged and discarded.
     */
    public static List<StyleBinding> parseStyles(XmlNode uiNode) {
        ArrayList<StyleBinding> result = new ArrayList<StyleBinding>();
        // A missing UI element gives an empty list, never null.
        if (uiNode == null) {
            return result;
        }

        HashMap<String, EnumMap<StyleProperty, String>> styles = new HashMap<String, EnumMap<StyleProperty, String>>();

        // Named styles are collected first so BIND elements can refer to them; a later STYLE with
        // the same NAME replaces the earlier one.
        for (XmlNode n = uiNode.findChildMatching("STYLE", false, false); n != null; n =
                n.findNextSiblingNamed("STYLE")) {
            EnumMap<StyleProperty, String> map = new EnumMap<StyleProperty, String>(StyleProperty.class);
            styles.put(n.findChildText("NAME"), map);
            for (XmlNode p = n.firstChild; p != null; p = p.nextSibling) {
                try {
                    // NAME is skipped ignoring case, but property tags must match a StyleProperty
                    // constant exactly, since STYLE children are not uppercased.
                    if (!"NAME".equalsIgnoreCase(p.tagName)) {
                        map.put(StyleProperty.valueOf(p.tagName), p.text);
                    }
                }
                catch (IllegalArgumentException e) {
                    log.warn(e, p.tagName + " is unknown.");
                }
            }
        }

        HashMap<String, String> tmp = new HashMap<String, String>();
        for (XmlNode n = uiNode.findChildMatching("BIND", false, false); n != null; n =
                n.findNextSiblingNamed("BIND")) {
            // One scratch map is reused for every BIND, so it must be cleared here or the previous
            // BIND's leftovers would leak in.
            tmp.clear();
            for (XmlNode p = n.firstChild; p != null; p = p.nextSibling) {
                // BIND tags are uppercased before matching, and a repeated tag keeps its last
                // value.
                tmp.put(p.tagName.toUpperCase(), p.text);
            }
            try {
                // Removing the matching criteria leaves only style properties and the STYLE
                // reference in tmp.
                StyleBinding binding = new StyleBinding(
                        tmp.remove("ID"),
                        tmp.remove("CLASS"),
                        tmp.remove("SCREEN"),
                        tmp.remove("SELECTOR"));

                // The named style is copied first, then inline properties are applied over it, so
                // an inline value overrides the same property from the style. An unknown style
                // name is ignored without a log entry.
                String styleName = tmp.remove("STYLE");
                if (styleName != null) {
                    EnumMap<StyleProperty, String> s = styles.get(styleName);
                    if (s != null) {
                        binding.properties.putAll(s);
                    }
                }

                for (Map.Entry<String, String> pair : tmp.entrySet()) {
                    try {
                        binding.properties.put(StyleProperty.valueOf(pair.getKey()), pair.getValue());
                    }
                    catch (IllegalArgumentException e) {
                        log.warn(e, pair.getKey() + " is unknown.");
                    }
                }

                // A BIND that yields no known property is dropped.
                if (!binding.properties.isEmpty()) {
                    result.add(binding);
                }
            }
            catch (IllegalArgumentException e) {
                // When StyleBinding rejects the criteria, the whole BIND is skipped and logged by
                // its ID text.
                log.warn(e, n.findChildText("ID") + " is unknown.");
            }
        }

        return result;
    }

    public boolean hasNamedAccount() {
        // True as soon as one active user has hasUserId set; deactivated users are not counted.
        for (AccountInfo acc : getActiveAccounts().values()) {
            if (acc.hasUserId) {
                return true;
            }
        }
        return false;
    }

}
