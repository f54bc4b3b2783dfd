/*
 * Turns an IWS brand-settings XML tree into a tree of plain Serializable holders. The public
 * constructor takes the root node and fills every field in one pass. Scalars come from
 * IwsTagReader, given a tag name and a fallback. Each section is built by passing the result of
 * XmlNode.findChildNamed to that section's package-private constructor. Lists wrap each match from
 * XmlNode.getChildrenOf in its own type, or keep only its text. Every section repeats this pattern
 * one level down. There are no methods besides constructors, and every field except missing is
 * public and non-final, so the never-null guarantees hold only until other code assigns a field.
 */
package com.cylavel.mfm.iws;

import com.cylavel.mfm.XmlNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Brand settings read from an XmlNode tree. Every scalar is boxed and given a null fallback, so a
 * field left null means the tag was not read, not false or zero. Unboxing such a field directly,
 * as in an if test, throws NullPointerException. Every nested section is always constructed, even
 * when its tag is absent, so section references are never null after construction; check the
 * section's own missing flag instead. The exceptions fall back to FALSE or 0: switches that the
 * screens shown before the first IWS download read unboxed (only the built-in preset exists then),
 * and switches the IWS tags here do not carry.
 */
public class Settings2 implements Serializable {
  /**
   * Fixed at 1L. Streams written by this class can be read back only while this value matches.
   * Changing a field's type breaks reading them with InvalidClassException, while a newly added
   * field comes back null from an older stream.
   */
  private static final long serialVersionUID = 1L;
  /**
   * True only when the constructor received a null node. It records whether the whole section was
   * absent, not which child tags were found. It is final, so it cannot be changed after
   * construction.
   */
  final boolean missing;

  /**
   * appId, appVersion and logoUrl, like every String in this class, are read with a null fallback.
   * The text is stored as IwsTagReader returns it; nothing here trims it, checks its format or
   * turns it into a URL.
   */
  public String appId;
  public String appVersion;
  public String logoUrl;

  public String logo2Url;
  public String orgName;
  public String fid;
  /**
   * Read from "rtn". It is kept apart from routingNumber, which is read from "routing_number"; the
   * two are never merged.
   */
  public String routingTransitNumber;
  /**
   * Read from "acctIdPrefix". It is stored as read and is not applied to any account id in this
   * class.
   */
  public String accountIdPrefix;
  public String accountNameFormat;
  /**
   * Read from "account_details_format". The field name and the tag stem differ, so look for the
   * tag name, not the field name, when tracing where this value comes from.
   */
  public String accountFormat;
  public String accountAppendixFormat;
  public String accountSelectionNameFormat;
  public String accountSelectionDetailsFormat;
  /**
   * Built from "login_screen_links". Its left, center and right slots are AddressSettings objects,
   * whose missing flag is public, unlike the package-private flags of the other sections.
   */
  public ContactInfoSettings linksConfig;
  /**
   * Like every field in this class, rdcUsername and rdcPassword are not transient, so default
   * serialization of a Settings2 writes them along with the rest.
   */
  public String rdcUsername;
  public String rdcPassword;
  /**
   * rdcSetAcctId through rdcTruncatePass each read a root tag spelled the same as the field, each
   * with a null fallback. Nothing in this class makes one of them depend on another.
   */
  public Boolean rdcSetAcctId;
  public Boolean rdcPrependZero;
  public Boolean rdcPrependAcct;
  public Boolean rdcTruncatePass;
  /**
   * Read from the root "rdcHistory" switch. appSettings.rdcHistory is a different object, an
   * RdcHistoryScreen built from the "rdcHistory" child of "screenParms". The same tag name
   * therefore feeds a Boolean here and a screen section there.
   */
  public Boolean rdcHistoryEnabled;
  public Boolean rdcHowItWorks;
  /**
   * agreementEnabled and agreementText come from "rdcTerms" and "rdcTermsHtml". The text is read
   * even when the switch is false or null, so a present text does not mean the agreement is
   * switched on.
   */
  public Boolean agreementEnabled;
  public String agreementText;
  public Boolean rdcReviewNoteEnabled;
  public Boolean rdcNotEligibleGoBack;
  /**
   * Read from "rdcGetLimitsNoCheck" and stored as read, with no inversion.
   * rdcCloseAfterEndorsement, two fields below, likewise reads "rdcGoBackUponDeposit" as is.
   */
  public Boolean rdcLimitsDisabled;
  public Boolean rdcUseOfxAccounts;
  public Boolean rdcCloseAfterEndorsement;
  /**
   * One of the few root switches whose fallback is Boolean.FALSE rather than null. Its tag is
   * "forceLockScreenPwd".
   */
  public Boolean lockScreenRequired;
  public String savePasswordWarn;
  public String savePasswordLabel;
  /**
   * Read from "maskPasswordDelay" as an Integer. No unit conversion or range check is done here,
   * so zero or negative values pass through.
   */
  public Integer passwordRevealSeconds;
  /**
   * Its current field is read from the "ledger" tag, not from one named "current".
   */
  public BalanceTitle balanceLabels;
  /**
   * Read from "bpPaymentMemo". It is unrelated to RdcHistorySettings.memoEnabled and
   * Transfer2.memoEnabled, which each read "show_memo" under their own section.
   */
  public Boolean memoEnabled;
  public String billPayDownMessage;
  public Boolean defaultDateEnabled;
  /**
   * Read from "newPaymentAddDays". It is stored even when defaultDateEnabled is false or null, and
   * it is not range-checked, so zero or negative offsets pass through.
   */
  public Integer defaultDateOffsetDays;
  public String transactionDescriptionFormat;
  /**
   * Kept as a string and not compiled here, so this constructor never rejects a malformed pattern.
   * The same holds for transactionDescriptionFormat above it.
   */
  public String pendingOfxTrnIdRegex;
  public String smsEnrollUrl;
  public Boolean bpFullHistory;
  public Integer bpHistoryDays;
  /**
   * Read from "bpNoPmtRqPayee" and stored as read.
   */
  public Boolean usePayeeId;
  public String noBillPayAccountsMessage;
  public String payeesLoadBlockedMessage;
  public String transactionsHistoryUnsupportedMessage;
  public Boolean showPayeeNickname;
  public Boolean invertCreditLineLedgerBalance;
  public Boolean invertCreditLineAvailableBalance;
  public Boolean invertCreditLineTransactionSigns;
  public Boolean hasLocationServices;
  /**
   * sessionTimeout comes from "autoLogout" and defaultSessionTimeout from "grace_period". Both
   * Integers are stored as read, with null fallbacks and no unit conversion, and nothing relates
   * one to the other.
   */
  public Integer sessionTimeout;
  public Integer defaultSessionTimeout;
  public String transferOnlyAccountFilter;
  /**
   * The switches from bankEnabled to claimsCenterEnabled pass a null fallback, as do most srv
   * switches in the constructor. srvUsage_data and srvTargeted_ads are the only srv tags given
   * Boolean.FALSE, so analyticsEnabled and adsEnabled are the two srv fields that differ.
   */
  public Boolean bankEnabled;
  public Boolean emailEnabled;
  public Boolean canSendMessages;
  public Boolean eftEnabled;
  public Boolean rdcEnabled;
  public Boolean requireLocation;
  public Boolean paypalEnabled;
  public Boolean p2pEnabled;
  public Boolean checkImagesEnabled;
  public Boolean layeredSecurityEnabled;
  public Boolean claimsCenterEnabled;
  /**
   * eftSettings through accountSettings are always assigned a new section object, whether or not
   * the matching srv switch is true. Each section tracks only whether its own tag node was found.
   */
  public Eft eftSettings;
  public AppSettings appSettings;
  public RdcHistorySettings rdcConfig;
  public DocumentSettings documentSettings;
  public AccountSettings accountSettings;
  public Boolean asOfxExtensions;
  public String msgHttp400;
  public String msgHttp403;
  public String msgHttp500;
  public String fiActivationId;
  /**
   * Kept as raw text and not parsed as a date or time here.
   */
  public String lastUpdate;
  public Boolean iwsAutoUpdate;
  public TransferSettings transferSettings;
  public Boolean creditScoreEnabled;
  public CreditScore creditScore;
  public Boolean cardControlsEnabled;
  /**
   * Holds the CardControls section read from "card_controls". Its switch, cardControlsEnabled, is
   * read separately from "srvCard_controls".
   */
  public CardControls contactSettings;
  public Boolean walletEnabled;
  public Wallet wallet;
  public Boolean loanTransferEnabled;
  public LoanTransfer loanTransfer;
  public Boolean firebaseEnabled;
  /**
   * primaryAnalytics is the FirebaseAnalytics2 built from "firebase_analytics", and
   * secondaryAnalytics is the AdobeAnalytics built from "adobe_analytics". firebaseEnabled is a
   * root value read from "srvFirebase_analytics" and is separate from primaryAnalytics.enabled.
   */
  public FirebaseAnalytics2 primaryAnalytics;
  public AdobeAnalytics secondaryAnalytics;
  /**
   * analyticsEnabled is read from "srvUsage_data" with a FALSE fallback. analytics.enabled is read
   * from "advanced_analytics" under "mw_analytics". They are separate values, and neither is
   * derived from the other.
   */
  public Boolean analyticsEnabled;
  public MwAnalytics analytics;
  public Biometrics biometricSettings;
  public Boolean eyeverifyEnabled;
  public Boolean fingerprintEnabled;
  public Boolean adobeMobileServicesEnabled;
  public Boolean quickBalanceAllowed;
  public QuickBalance quickBalance;
  public Boolean ratingPromptEnabled;
  /**
   * The DeviceSettings built from "rating_popup". Its switch, ratingPromptEnabled, is read from
   * "srvRating_popup".
   */
  public DeviceSettings ratingSettings;
  public Boolean lastSignOnEnabled;
  public String lastSignOnFormat;
  public Boolean popUpNotificationsEnabled;
  /**
   * The LogoutPopup built from "logout_popup". Its switch is popUpNotificationsEnabled, read from
   * "srvLogout_popup".
   */
  public LogoutPopup popUpNotifications;
  public Boolean adsEnabled;
  public MessageSettings adConfig;
  public Boolean androidWearEnabled;
  /**
   * updateAvailable is read from "srvCheck_for_update". appUpdate holds the version numbers and
   * dialogs from "app_update" and is built whatever this switch holds.
   */
  public Boolean updateAvailable;
  public AppUpdate appUpdate;
  /**
   * timeoutSeconds and idleTimeoutMinutes read "networkTimeout" and
   * "total_network_connection_timeout_minutes" with the fallbacks 30 and 2 rather than null. The
   * units in their names are not applied or checked here.
   */
  public Integer timeoutSeconds;
  public Integer idleTimeoutMinutes;
  public Boolean checkStopPaymentEnabled;
  public CheckStopPayment checkStopPayment;
  public BillPay billPay;
  public Boolean deepLinksEnabled;
  /**
   * middlewareUrl, useApiV3 and useWizardLogin come from the "mfm_mw_url", "mfm_mw_api_3_enabled"
   * and "mfm_mw_api_3_ofm_login_wizard" tags. Each is read on its own, and none depends on
   * another.
   */
  public String middlewareUrl;
  public Boolean useApiV3;
  public Boolean useWizardLogin;
  /**
   * The top-level transfer settings from "transfer". This is unrelated to screenParams.transfer,
   * which is a TransferScreen read under "screenParms".
   */
  public Transfer2 transfer;
  /**
   * The top-level "transactions" section. It is distinct from appSettings.transactions, which
   * holds screen colours.
   */
  public Transactions transactions;
  public MobileLending mobileLending;
  /**
   * Raw text from "credential_storage". It is not checked against any fixed set of values here.
   */
  public String credentialStorage;
  public String routingNumber;
  public Boolean asOtpOfxExtension;
  /**
   * Built from the "jailbreak" tag.
   */
  public LogSettings rootedDeviceSettings;
  public P2pMoneyTransfer paymentSettings;
  public QuickLogin quickLogin;
  /**
   * seasonalTheme and stashInvestEnabled read tags that begin "srv_", with an underscore, as the
   * p2p switch does, unlike the camelCase srv tags above.
   */
  public Boolean seasonalTheme;
  public Boolean stashInvestEnabled;
  public StashInvest stashInvest;
  public Boolean searchEnabled;
  /**
   * The section read from "account_details". It is unrelated to the accountDetailsFormat string,
   * which is read from "account_details_format".
   */
  public TypeConfig searchConfig;
  public String deepLinkScript;
  public Boolean mapsEnabled;
  /**
   * firstAssetsUrl to fourthAssetsUrl are read, in that order, from all_fis_resources_url,
   * all_fis_platform_specific_resources_url, common_resources_url and resources_url. No precedence
   * between them is applied here.
   */
  public String firstAssetsUrl;
  public String secondAssetsUrl;
  public String thirdAssetsUrl;
  public String fourthAssetsUrl;
  public CertPinning pinnedHosts;
  /**
   * Built from "android_permissions_login_popup".
   */
  public LaunchPrompt permissionRationale;
  public String optionsUrl;
  public Boolean useExtendedMode;
  public CacheSettings cacheSettings;
  public Boolean isTestMode;
  public Boolean accountMenuEnabled;
  public Boolean membershipsEnabled;
  public Boolean showFullDescriptions;
  public Boolean multiStepAuth;
  public Boolean verifyByAccount;
  public Boolean memberTokenEnabled;
  /**
   * Raw text from "tenant", with a null fallback.
   */
  public String tenant;
  public Boolean showMwVersion;
  /**
   * balanceFormat, payoffFormat, availableFormat and typeFormat come from root tags with the
   * matching snake_case names. The loan field holds the separate loan and overdue formats from the
   * "loan" child.
   */
  public String balanceFormat;
  public String payoffFormat;
  public String availableFormat;
  public String typeFormat;
  public LoanFormats loan;
  public Boolean useSelectionName;
  public Boolean newSessionOnBackLink;
  /**
   * Not range-checked, so a zero or negative offset passes through unchanged.
   */
  public Integer tokenDateOffset;
  public Boolean useZeroToken;

  /**
   * Every nested class implements Serializable because Settings2 holds it in a non-transient
   * field. A nested field whose type is not serializable would make writing a Settings2 fail with
   * NotSerializableException. Unlike most sections, the one switch here falls back to FALSE.
   */
  public static class CacheSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Default Java serialization restores final fields too, so a deserialized section keeps the
     * missing flag it was built with. Each nested class carries its own serialVersionUID, separate
     * from that of Settings2.
     */
    final boolean missing;

    public Boolean keepOnUpgrade;

    CacheSettings(XmlNode node) {
      missing = node == null;

      keepOnUpgrade = IwsTagReader.getBoolean(node, "keep_on_upgrade", Boolean.FALSE);
    }
  }

  /**
   * Two format strings read under the root "loan" tag. They are separate from the root
   * balanceFormat and payoffFormat.
   */
  public static class LoanFormats implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String loanFormat;
    public String overdueFormat;

    LoanFormats(XmlNode node) {
      missing = node == null;

      // The (String) null cast gives the null fallback a static type. If more than one getString
      // overload accepts a null there, the cast is what picks the one taking a String fallback.
      loanFormat = IwsTagReader.getString(node, "loan_format", (String) null);
      overdueFormat = IwsTagReader.getString(node, "overdue_format", (String) null);
    }
  }

  /**
   * Launch prompt thresholds. Both counts are stored as read, with no range or sign check, so zero
   * or negative values pass through unchanged.
   */
  public static class LaunchPrompt implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Integer days;
    public Integer launches;

    /**
     * Either count may be null on its own. A present node with only "days" still leaves launches
     * null.
     */
    LaunchPrompt(XmlNode node) {
      missing = node == null;

      days = IwsTagReader.getInteger(node, "days", (Integer) null);
      launches = IwsTagReader.getInteger(node, "launches", (Integer) null);
    }
  }

  /**
   * Pinning settings. The hostnames value is kept as one string and is not split here, so any
   * separator handling is left to the code that reads it.
   */
  public static class CertPinning implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String value;

    CertPinning(XmlNode node) {
      missing = node == null;

      // Read from the "hostnames" child of "certificate_pinning". When the section is present but
      // this tag is not, missing is false while value holds the null fallback.
      value = IwsTagReader.getString(node, "hostnames", (String) null);
    }
  }

  /**
   * A section holding a single "type" string. It is used for account_details.
   */
  public static class TypeConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String accountTypeName;

    TypeConfig(XmlNode node) {
      missing = node == null;

      // Read from "type". It is stored with no check against any list of account types.
      accountTypeName = IwsTagReader.getString(node, "type", (String) null);
    }
  }

  /**
   * Stash Invest settings. demoPage is always built, so it is never null even when "demo_page" is
   * absent.
   */
  public static class StashInvest implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String appName; //Name of the app
    public String downloadScreenName;
    public String launchScreenName;
    public DemoPage demo;

    StashInvest(XmlNode node) {
      missing = node == null;

      appName = IwsTagReader.getString(node, "app_name", (String) null);
      // downloadScreenName and launchScreenName are read from "get_started_url" and "launch_url"
      // and are stored as read, with no URL parsing.
      downloadScreenName = IwsTagReader.getString(node, "get_started_url", (String) null);
      launchScreenName = IwsTagReader.getString(node, "launch_url", (String) null);
      // demo is built from "demo_page" whatever value stashInvestEnabled, read at the root from
      // "srv_stash_invest", holds.
      demo = new DemoPage(XmlNode.findChildNamed(node, "demo_page"));
    }

    /**
     * The list of demo page URLs, taken from "url" child tags.
     */
    public static class DemoPage implements Serializable{
      private static final long serialVersionUID = 1L;
      final boolean missing;

      /**
       * Declared as List but always assigned an ArrayList, which is Serializable. Assigning a list
       * type that is not serializable would make writing the enclosing object fail.
       */
      public List<String> screenNames;

      DemoPage(XmlNode node){
        // missing reflects only the demo_page node. The screenNames list is still created when the node
        // is null.
        missing = node == null;
        // A fresh list for every instance, never null, so callers can iterate it without a null
        // check. Duplicates are kept, and order follows what getChildrenOf returns.
        screenNames = new ArrayList<String>();
        for (XmlNode n : XmlNode.getChildrenOf(node, "url")) {
          // The child's text is stored as is, with no trimming or validation here.
          screenNames.add(n.text);
        }
      }
    }
  }

  /**
   * A section with a single switch whose fallback is null. enabled can therefore be null even when
   * "quick_login" is present.
   */
  public static class QuickLogin implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Boolean enabled;

    QuickLogin(XmlNode node) {
      missing = node == null;

      enabled = IwsTagReader.getBoolean(node, "enabled", (Boolean) null);
    }
  }

  /**
   * Four independent display flags. Each stays null when its tag is absent.
   */
  public static class P2pMoneyTransfer implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Boolean bigAmountInput;
    public Boolean confirmBeforeSending;
    public Boolean enableAutoClaim;
    public Boolean formatWhileTyping;

    P2pMoneyTransfer(XmlNode node) {
      missing = node == null;

      // bigAmountInput comes from "show_amount_big" and confirmBeforeSending from
      // "show_confirmation_screen". Each is read on its own.
      bigAmountInput = IwsTagReader.getBoolean(node, "show_amount_big", (Boolean) null);
      confirmBeforeSending = IwsTagReader.getBoolean(node, "show_confirmation_screen", (Boolean) null);
      enableAutoClaim = IwsTagReader.getBoolean(node, "enable_auto_claim", (Boolean) null);
      // formatWhileTyping is read from "hide_cursor_amount" and stored as read, with no inversion.
      formatWhileTyping = IwsTagReader.getBoolean(node, "hide_cursor_amount", (Boolean) null);
    }
  }


  /**
   * Jailbreak handling. behavior is stored as the raw string and is not checked against any fixed
   * set of values here.
   */
  public static class LogSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String action;
    public Integer warningFrequencyDays;

    LogSettings(XmlNode node) {
      missing = node == null;

      action = IwsTagReader.getString(node, "behavior", (String) null);
      // warningFrequencyDays reads "postpone_time", the same tag name DeviceSettings.postponeDays
      // reads. Each reads it under its own parent, "jailbreak" here, so the two values never mix.
      warningFrequencyDays = IwsTagReader.getInteger(node, "postpone_time", (Integer) null);
    }
  }

  public static class CreditScore implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Boolean optOutEnabled;

    CreditScore(XmlNode node) {
      missing = node == null;

      // Read from "enable_opt_in_opt_out" and stored as read. creditScoreEnabled at the root is a
      // separate switch.
      optOutEnabled = IwsTagReader.getBoolean(node, "enable_opt_in_opt_out", (Boolean) null);
    }
  }

    /**
     * Bill pay settings. Despite the deeper indentation, this is a static member of Settings2
     * like its siblings.
     */
    public static class BillPay implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;
      public Ebill2 ebills;
      public Boolean showPaymentStatus;
      public Boolean dateRangePickerEnabled;
      public Boolean lastPaymentAmountEnabled;

      BillPay(XmlNode node) {
        missing = node == null;

        // ebills is always built, so billPay.ebills is never null. Its missing flag tells whether
        // "ebill" was present.
        ebills = new Ebill2(XmlNode.findChildNamed(node, "ebill"));
        // showPaymentStatus, dateRangePickerEnabled and lastPaymentAmountEnabled are read from
        // show_process_date_in_pmt_confirmation, show_projected_receive_date and
        // show_last_payment_amount. Each is independent of the others.
        showPaymentStatus = IwsTagReader.getBoolean(node, "show_process_date_in_pmt_confirmation", (Boolean) null);
        dateRangePickerEnabled = IwsTagReader.getBoolean(node, "show_projected_receive_date", (Boolean) null);
        lastPaymentAmountEnabled = IwsTagReader.getBoolean(node, "show_last_payment_amount", (Boolean) null);
      }

      /**
       * eBill options read from under "bill_pay/ebill".
       */
      public static class Ebill2 implements Serializable {
        private static final long serialVersionUID = 1L;
        final boolean missing;

        public Boolean enabled; //Enable or disable eBill
        public String publisherName;
        public Boolean filingEnabled;

        Ebill2(XmlNode node) {
          missing = node == null;

          // Each eBill value is independent. publisherName and filingEnabled are read even when
          // enabled is false or null.
          enabled = IwsTagReader.getBoolean(node, "enabled", (Boolean) null);
          publisherName = IwsTagReader.getString(node, "publisher_name", (String) null);
          filingEnabled = IwsTagReader.getBoolean(node, "filing_enabled", (Boolean) null);
        }
      }
    }

  public static class CheckStopPayment implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;
    public Boolean confirmationEnabled;

    CheckStopPayment(XmlNode node) {
      missing = node == null;

      // Read from "show_confirmation". checkStopPaymentEnabled at the root, read from
      // "srvCheck_stop_payment", is this section's separate switch.
      confirmationEnabled = IwsTagReader.getBoolean(node, "show_confirmation", (Boolean) null);
    }

  }

  /**
   * App update settings. Nothing here checks that minAllowedAppVersion is at most
   * latestAvailableAppVersion; both are stored as read.
   */
  public static class AppUpdate implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Integer mandatoryVersion; //Default none
    public Integer latestVersion; //Default none
    public UpdateRequiredDialog mandatoryMessage;
    public UpdateAvailableDialog updateMessage;

    AppUpdate(XmlNode node) {
      missing = node == null;

      // Both versions are stored as Integers read from min_allowed_app_version and
      // latest_available_app_version. Nothing in this class compares them with the running app's
      // version.
      mandatoryVersion = IwsTagReader.getInteger(node, "min_allowed_app_version", (Integer) null);
      latestVersion = IwsTagReader.getInteger(node, "latest_available_app_version", (Integer) null);
      // Both dialogs are always built. Each reads the same "title" and "message_html" tags, but
      // under its own parent tag.
      mandatoryMessage = new UpdateRequiredDialog(XmlNode.findChildNamed(node, "update_required_dialog"));
      updateMessage = new UpdateAvailableDialog(XmlNode.findChildNamed(node, "update_available_dialog"));
    }

    /**
     * Same shape as UpdateRequiredDialog. It is kept as a separate type and read from
     * "update_available_dialog".
     */
    public static class UpdateAvailableDialog implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String title; //Default none
      public String html; //Default none

      UpdateAvailableDialog(XmlNode node) {
        missing = node == null;

        title = IwsTagReader.getString(node, "title", (String) null);
        html = IwsTagReader.getString(node, "message_html", (String) null);
      }
    }

    /**
     * Read from "update_required_dialog". It is independent of the available-version dialog.
     */
    public static class UpdateRequiredDialog implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String title; //Default none
      public String html; //Default none

      UpdateRequiredDialog(XmlNode node) {
        missing = node == null;

        title = IwsTagReader.getString(node, "title", (String) null);
        html = IwsTagReader.getString(node, "message_html", (String) null);
      }
    }
  }

  /**
   * Ad settings read from the tag spelled "targeted_Ads". The campaigns list is never null.
   */
  public static class MessageSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String url; //Default none
    public String defaultText; //Default none
    public List<AdSpec> specs;

    MessageSettings(XmlNode node) {
      missing = node == null;

      // url comes from "config_url". defaultText comes from "ad_url", the same tag name each
      // AdSpec reads into its own url field under its Campaign node.
      url = IwsTagReader.getString(node, "config_url", (String) null);
      defaultText = IwsTagReader.getString(node, "ad_url", (String) null);
      specs = new ArrayList<>();
      // Children must be spelled "Campaign", capitalised. Each one found becomes an entry, in the
      // order returned, with duplicates kept.
      for (XmlNode n : XmlNode.getChildrenOf(node, "Campaign")) {
        specs.add(new AdSpec(n));
      }
    }


    /**
     * A single ad campaign. The min and max screen bounds are stored without any check that min is
     * at most max.
     */
    public static class AdSpec implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String url;             //Default none
      /**
       * height is kept as a String, unlike the Integer screen bounds, so no numeric parsing is
       * done for it here.
       */
      public String height;
      public Integer maxHeight;    //Default none
      public Integer maxWidth;     //Default none
      public Integer minHeight;    //Default none
      public Integer minWidth;     //Default none
      public Integer times;              //Times show for events
      public Boolean closable;       //Does campaign have close button?
      public Integer delaySeconds;    //How long campaign to be visible?
      public Boolean persistent;            //Can campaign be reopened?

      public String alignmentName;           //Alignment for web view
      public String orientation;
      public String placement;
      public String html;                //Contains the ad's html formatted code
      public String pattern;

      AdSpec(XmlNode node) {
        missing = node == null;

        url = IwsTagReader.getString(node, "ad_url", (String) null);
        height = IwsTagReader.getString(node, "height", (String) null);
        // The four screen bounds are separate nullable Integers. A bound left null is not replaced
        // by any default here.
        maxHeight = IwsTagReader.getInteger(node, "max_screen_height", (Integer) null);
        maxWidth = IwsTagReader.getInteger(node, "max_screen_width", (Integer) null);
        minHeight = IwsTagReader.getInteger(node, "min_screen_height", (Integer) null);
        minWidth = IwsTagReader.getInteger(node, "min_screen_width", (Integer) null);
        times = IwsTagReader.getInteger(node, "times", (Integer) null);
        // closable comes from "close_button", delaySeconds from "timeout" and persistent from
        // "reopen". None is checked against the others.
        closable = IwsTagReader.getBoolean(node, "close_button", (Boolean) null);
        delaySeconds = IwsTagReader.getInteger(node, "timeout", (Integer) null);
        persistent = IwsTagReader.getBoolean(node, "reopen", (Boolean) null);
        alignmentName = IwsTagReader.getString(node, "alignment", (String) null);
        orientation = IwsTagReader.getString(node, "orientation", (String) null);
        // placement is read from "display_type". Its raw value is not matched against any known
        // set here.
        placement = IwsTagReader.getString(node, "display_type", (String) null);
        html = IwsTagReader.getString(node, "html", (String) null);
        // pattern holds the "screens" tag as one unsplit string.
        pattern = IwsTagReader.getString(node, "screens", (String) null);
      }
    }
  }

  /**
   * Logout popup. Both the URL and the inline message list can be set at once, and nothing here
   * makes them exclusive.
   */
  public static class LogoutPopup implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String url;
    public List<String> messages;

    LogoutPopup(XmlNode node) {
      missing = node == null;
      // url comes from "messages_url". It is read whether or not any "message" children follow.
      url = IwsTagReader.getString(node, "messages_url", (String) null);
      // Never null. It holds the text of each "message" child in the order returned, with
      // duplicates kept.
      messages = new ArrayList<>();
      for (XmlNode n : XmlNode.getChildrenOf(node, "message")) {
        messages.add(n.text);
      }
    }
  }


  /**
   * Rating prompt settings. days, logins and logoffs are independent nullable thresholds, and no
   * relation between them is enforced.
   */
  public static class DeviceSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Boolean repeatable; //Default none
    public Integer firstPromptDays; //Default none
    public Integer minSessions; //Default none
    public Integer minActions; //Default none
    public String message; //Default none
    public String title; //Default none
    public String storeUrl; //Default none
    public String cancelText; //Default none
    public String okText; //Default none
    public String postponeText; //Default none
    public Integer postponeDays; //Default none

    DeviceSettings(XmlNode node) {
      missing = node == null;

      // repeatable holds the "show_once" value as read; nothing here inverts it.
      repeatable = IwsTagReader.getBoolean(node, "show_once", (Boolean) null);
      firstPromptDays = IwsTagReader.getInteger(node, "days", (Integer) null);
      // minSessions comes from "logins" and minActions from "logoffs".
      minSessions = IwsTagReader.getInteger(node, "logins", (Integer) null);
      minActions = IwsTagReader.getInteger(node, "logoffs", (Integer) null);
      message = IwsTagReader.getString(node, "message", (String) null);
      title = IwsTagReader.getString(node, "message_title", (String) null);
      // storeUrl comes from "url", and the three button labels come from "cancel", "ok" and
      // "postpone".
      storeUrl = IwsTagReader.getString(node, "url", (String) null);
      cancelText = IwsTagReader.getString(node, "cancel", (String) null);
      okText = IwsTagReader.getString(node, "ok", (String) null);
      postponeText = IwsTagReader.getString(node, "postpone", (String) null);
      postponeDays = IwsTagReader.getInteger(node, "postpone_time", (Integer) null);
    }
  }

  /**
   * These format strings use the same tag names as Settings2.accountNameFormat and
   * accountDetailsFormat. They are read under "quick_balance" instead of the root, and neither set
   * falls back to the other.
   */
  public static class QuickBalance implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String featureName;         //Default none
    public String accountNameFormat;
    public String accountDetailsFormat;

    QuickBalance(XmlNode node) {
      missing = node == null;

      // featureName is read from "feature_name". The two formats that follow are read under
      // "quick_balance", not at the root.
      featureName = IwsTagReader.getString(node, "feature_name", (String) null);
      accountNameFormat = IwsTagReader.getString(node, "account_name_format", (String) null);
      accountDetailsFormat = IwsTagReader.getString(node, "account_details_format", (String) null);
    }
  }

  /**
   * Biometric options. lockoutMaxFailedAttempts is read even when lockoutOnFailedAttempts is false
   * or absent; nothing here ties the two together.
   */
  public static class Biometrics implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Boolean authenticateToDisable;            //Default none
    public Boolean confirmOnEnroll;               //Default none
    public Boolean showEyeverifyInstructions;//Default none
    public String enrollPrompt;                //Default none
    public String disableTitle;  //Default none
    public String eyescanDisableTitle;    //Default none
    public Boolean lockoutEnabled;          //Default none
    public Integer maxFailedAttempts; //Default none
    public Boolean facescanEyeverifyExclusive;       //Default none
    public Boolean showFacescanInstructions; //Default none

    Biometrics(XmlNode node) {
      missing = node == null;

      // authenticateToDisable and confirmOnEnroll are read from "scan_to_disable" and
      // "scan_to_save". The three prompt strings come from save_prompt, fingerprint_disable_prompt
      // and eyeverify_disable_prompt.
      authenticateToDisable = IwsTagReader.getBoolean(node, "scan_to_disable", (Boolean) null);
      confirmOnEnroll = IwsTagReader.getBoolean(node, "scan_to_save", (Boolean) null);
      showEyeverifyInstructions = IwsTagReader.getBoolean(node, "show_eyeverify_instructions", (Boolean) null);
      enrollPrompt = IwsTagReader.getString(node, "save_prompt", (String) null);
      disableTitle = IwsTagReader.getString(node, "fingerprint_disable_prompt", (String) null);
      eyescanDisableTitle = IwsTagReader.getString(node, "eyeverify_disable_prompt", (String) null);
      lockoutEnabled = IwsTagReader.getBoolean(node, "lockout_on_failed_attempts", (Boolean) null);
      maxFailedAttempts = IwsTagReader.getInteger(node, "lockout_max_failed_attempts", (Integer) null);
      // facescanEyeverifyExclusive is stored as a single flag. Nothing in this class turns either
      // method off because of it.
      facescanEyeverifyExclusive = IwsTagReader.getBoolean(node, "facescan_eyeverify_exclusive", (Boolean) null);
      showFacescanInstructions = IwsTagReader.getBoolean(node, "show_facescan_instructions", (Boolean) null);
    }
  }

  /**
   * Analytics settings read under "mw_analytics". burstInterval and burstLimit are stored without
   * range checks.
   */
  public static class MwAnalytics implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Boolean enabled; //Default none
    public Boolean sendValue; //Default none
    public Integer flushIntervalSeconds; //Default none
    public Integer flushThreshold; //Default none
    public BurstTriggers filters; //see object below

    MwAnalytics(XmlNode node) {
      missing = node == null;

      // The fallbacks differ here: Boolean.FALSE for enabled, null for sendValue. An unread tag
      // therefore leaves enabled false but sendValue null.
      enabled = IwsTagReader.getBoolean(node, "advanced_analytics", Boolean.FALSE);
      sendValue = IwsTagReader.getBoolean(node, "trn_value_analytics", (Boolean) null);
      // flushIntervalSeconds reads "burst_interval" and flushThreshold reads "burst_limit". No
      // unit is applied to either.
      flushIntervalSeconds = IwsTagReader.getInteger(node, "burst_interval", (Integer) null);
      flushThreshold    = IwsTagReader.getInteger(node, "burst_limit",    (Integer) null);
      // Always built, so filters is never null.
      filters = new BurstTriggers(XmlNode.findChildNamed(node, "burst_triggers"));
    }

    /**
     * Trigger events from "Event" children, capitalised. The events list is never null.
     */
    public static class BurstTriggers implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public List<AnalyticsEvent> rules;

      BurstTriggers(XmlNode node) {
        missing = node == null;
        rules = new ArrayList<>();
        // Each "Event" match adds one AnalyticsEvent, even when it has none of the four inner
        // tags, and duplicates are kept.
        for (XmlNode child : XmlNode.getChildrenOf(node, "Event")) {
          rules.add(new AnalyticsEvent(child));
        }
      }

      /**
       * A single trigger. Any of the four strings may be null independently.
       */
      public static class AnalyticsEvent implements Serializable {
        private static final long serialVersionUID = 1L;
        final boolean missing;

        public String type; //Default none
        public String screen; //Default none
        public String action; //Default none
        public String result; //Default none

        AnalyticsEvent(XmlNode node) {
          missing = node == null;

          type = IwsTagReader.getString(node, "type", (String) null);
          screen = IwsTagReader.getString(node, "screen", (String) null);
          action = IwsTagReader.getString(node, "action", (String) null);
          result = IwsTagReader.getString(node, "result", (String) null);
        }
      }
    }
  }

  /**
   * Reads the same two tag names as FirebaseAnalytics2 and MwAnalytics, but under
   * "adobe_analytics".
   */
  public static class AdobeAnalytics implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Boolean enabled; //Default none
    public Boolean sendValue; //Default none

    AdobeAnalytics(XmlNode node) {
      missing = node == null;

      // Same tags and fallbacks as MwAnalytics, FALSE for enabled and null for sendValue, but read
      // under "adobe_analytics".
      enabled = IwsTagReader.getBoolean(node, "advanced_analytics", Boolean.FALSE);
      sendValue = IwsTagReader.getBoolean(node, "trn_value_analytics", (Boolean) null);
    }
  }

  /**
   * Same tags as AdobeAnalytics, read under "firebase_analytics".
   */
  public static class FirebaseAnalytics2 implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Boolean enabled; //Default none
    public Boolean sendValue; //Default none

    FirebaseAnalytics2(XmlNode node) {
      missing = node == null;

      // firebaseEnabled, read at the root from "srvFirebase_analytics", is a separate value from
      // this enabled flag.
      enabled = IwsTagReader.getBoolean(node, "advanced_analytics", Boolean.FALSE);
      sendValue = IwsTagReader.getBoolean(node, "trn_value_analytics", (Boolean) null);
    }
  }


  /**
   * Loan transfer settings. Two tags break the snake_case pattern and must keep these exact
   * spellings: "baltransferterms" and "hidePhotoButton".
   */
  public static class LoanTransfer implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String url; //Default none
    public String authUrl; //Default none
    public Boolean showButtonOnBpScreen; //Show Loan Transfer button on bill pay screen
    public String termsLink; //Default none
    public Boolean accountEntryEnabled; //Default none
    public Boolean phoneEnabled; //Default none
    public Boolean calculatorAvailable;    //Default none

    LoanTransfer(XmlNode node) {
      missing = node == null;

      // url and authUrl are separate strings; nothing here joins them or checks one against the
      // other.
      url = IwsTagReader.getString(node, "url", (String) null);
      authUrl = IwsTagReader.getString(node, "auth_url", (String) null);
      showButtonOnBpScreen = IwsTagReader.getBoolean(node, "show_button_on_bp_screen", (Boolean) null);
      termsLink = IwsTagReader.getString(node, "baltransferterms", (String) null);
      // accountEntryEnabled is read from "hidePhotoButton" and stored as read, with no inversion.
      accountEntryEnabled = IwsTagReader.getBoolean(node, "hidePhotoButton", (Boolean) null);
      // phoneEnabled comes from "show_origin_fi_phone_field".
      phoneEnabled = IwsTagReader.getBoolean(node, "show_origin_fi_phone_field", (Boolean) null);
      calculatorAvailable = IwsTagReader.getBoolean(node, "calculator_available", (Boolean) null);
    }
  }

  public static class Wallet implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String tokenServerUrl; //Default none
    public Boolean walletManagementPinProtection; //Default none
    public String paymentApprovalText; //Default none
    public String paymentConfirmationTitle; //Default none
    public String paymentConfirmationText; //Default none

    Wallet(XmlNode node) {
      missing = node == null;

      // tokenServerUrl and the three payment texts are stored as read. walletEnabled is read
      // separately at the root from "srvWallet".
      tokenServerUrl = IwsTagReader.getString(node, "token_server_url", (String) null);
      walletManagementPinProtection = IwsTagReader.getBoolean(node, "wallet_management_pin_protection", (Boolean) null);
      paymentApprovalText = IwsTagReader.getString(node, "payment_approval_text", (String) null);
      paymentConfirmationTitle = IwsTagReader.getString(node, "payment_confirmation_title", (String) null);
      paymentConfirmationText = IwsTagReader.getString(node, "payment_confirmation_text", (String) null);
    }
  }

  /**
   * Card control settings. changePinPhone and change_pin_displayed_phone come from two different
   * tags and are stored separately.
   */
  public static class CardControls implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String url; //Default none
    public String authUrl;  //Default none
    public String unsavedChangesMessage; //Default none
    public String reorderNewCardMessage; //Default none
    public String markAsLostMessage;        //Default none
    public Boolean showCardDisabledMessage;
    public String cardDisabledMessage;    //Default none
    public Boolean showDailyLimitMessage;
    public String dailyLimitMessage; //Default none
    public String cardActivatedMessage; //Default none
    public String replacementMessage; //Default none
    public Boolean disableOnly;
    public Boolean physicalCardDisplay; //Default none
    public Boolean buttonPlacementTop; //Default none
    public String customerServicePhone; //Default none
    public String customerServicePhoneText;

    CardControls(XmlNode node) {
      missing = node == null;

      url = IwsTagReader.getString(node, "url", (String) null);
      authUrl = IwsTagReader.getString(node, "auth_url", (String) null);
      // unsavedChangesMessage comes from "msg_save_billing_info", reorderNewCardMessage from
      // "msg_reorder" and markAsLostMessage from "msg_mark_lost".
      unsavedChangesMessage = IwsTagReader.getString(node, "msg_save_billing_info", (String) null);
      reorderNewCardMessage = IwsTagReader.getString(node, "msg_reorder", (String) null);
      markAsLostMessage = IwsTagReader.getString(node, "msg_mark_lost", (String) null);
      // Each show flag and its message are read independently, so a message can be present while
      // its flag is false or null.
      showCardDisabledMessage = IwsTagReader.getBoolean(node, "show_card_disabled_msg", (Boolean) null);
      cardDisabledMessage = IwsTagReader.getString(node, "msg_card_disabled", (String) null);
      showDailyLimitMessage = IwsTagReader.getBoolean(node, "show_daily_limit_changed_msg", (Boolean) null);
      dailyLimitMessage = IwsTagReader.getString(node, "msg_daily_limit_changed", (String) null);
      cardActivatedMessage = IwsTagReader.getString(node, "activation_success_msg", (String) null);
      replacementMessage = IwsTagReader.getString(node, "request_card_msg", (String) null);
      // disableOnly is read from "disable_manage_card_screen".
      disableOnly = IwsTagReader.getBoolean(node, "disable_manage_card_screen", (Boolean) null);
      physicalCardDisplay = IwsTagReader.getBoolean(node, "physical_card_display", (Boolean) null);
      buttonPlacementTop = IwsTagReader.getBoolean(node, "button_placement_top", (Boolean) null);
      customerServicePhone = IwsTagReader.getString(node, "change_pin_phone", (String) null);
      customerServicePhoneText = IwsTagReader.getString(node, "change_pin_displayed_phone", (String) null);
    }
  }

  /**
   * Read from "balTitle". It holds the labels for available and ledger balances.
   */
  public static class BalanceTitle implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String available; //Default none
    public String current; //Default none

    BalanceTitle(XmlNode node) {
      missing = node == null;

      available = IwsTagReader.getString(node, "available", (String) null);
      current = IwsTagReader.getString(node, "ledger", (String) null);
    }
  }

  /**
   * Web apps from "App" children of "web_apps". NativeApps uses the same child tag name, but under
   * "apps".
   */
  public static class AccountSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;
    public List<Entry> entries;

    AccountSettings(XmlNode node) {
      missing = node == null;

      entries = new ArrayList<>();
      // Each "App" child becomes one Entry, in the order returned. Duplicate names are kept, since
      // nothing here compares them.
      for (XmlNode c : XmlNode.getChildrenOf(node, "App")) {
        entries.add(new Entry(c));
      }
    }

    //Web App
    public static class Entry implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String name;
      public String url;  //Default none
      public String backBehavior;
      public List<Param> params;
      public List<UrlRule> scripts;
      public Routes routes;
      public String loginRequirement;
      public Boolean showZoomControls; //Default none
      public Boolean openInBrowser; //Default none
      public String screenTitle; //Default none
      public Boolean inheritPageTitle; //Default none
      public String eligibilityUrl; //Default none
      public String authUrl; //Default none
      public Boolean secure; //Default none

      /**
       * Builds one web app. params, interceptions and pages are always created, so none of them is
       * null.
       */
      Entry(XmlNode node) {
        missing = node == null;

        // name is stored as read, and nothing here checks that web app names are unique.
        name = IwsTagReader.getString(node, "name", (String) null);
        url = IwsTagReader.getString(node, "url", (String) null);
        // backBehavior holds the raw "back_button_navigation" value.
        backBehavior = IwsTagReader.getString(node, "back_button_navigation", (String) null);
        // Parameters from "Param" children, in the order returned. Nothing here checks for
        // duplicate names.
        params = new ArrayList<>();
        for (XmlNode n : XmlNode.getChildrenOf(node, "Param")) {
          params.add(new Param(n));
        }
        // Interceptions from "Interception" children, in the order returned.
        scripts = new ArrayList<>();
        for (XmlNode n : XmlNode.getChildrenOf(node, "Interception")) {
          scripts.add(new UrlRule(n));
        }
        // Built from "pages". Each "Page" child there becomes a Route whose name is read from
        // "id".
        routes = new Routes(XmlNode.findChildNamed(node, "pages"));
        loginRequirement = IwsTagReader.getString(node, "login_constraint", (String) null);
        // showZoomControls holds the "zoom_disabled" value as read; nothing here inverts it.
        showZoomControls = IwsTagReader.getBoolean(node, "zoom_disabled", (Boolean) null);
        openInBrowser = IwsTagReader.getBoolean(node, "open_in_browser", (Boolean) null);
        // This tag is camelCase, "screenTitle", unlike the snake_case tags around it.
        screenTitle = IwsTagReader.getString(node, "screenTitle", (String) null);
        inheritPageTitle = IwsTagReader.getBoolean(node, "inherit_page_title", (Boolean) null);
        eligibilityUrl = IwsTagReader.getString(node, "eligibility_url", (String) null);
        authUrl = IwsTagReader.getString(node, "auth_url", (String) null);
        // secure holds the "https_only" value. This class does not compare it with the scheme of
        // url or authUrl.
        secure = IwsTagReader.getBoolean(node, "https_only", (Boolean) null);
      }

      //Web APP Page
      public static class Routes implements Serializable{
        private static final long serialVersionUID = 1L;
        final boolean missing;

        public List<Route> entries;

        /**
         * The pages list is never null. It holds one PageEntry per "Page" child.
         */
        Routes(XmlNode node) {
          missing = node == null;

          entries = new ArrayList<>();
          for (XmlNode n : XmlNode.getChildrenOf(node, "Page")) {
            entries.add(new Route(n));
          }
        }

        /**
         * A page id paired with its URL. Nothing here checks that ids are unique.
         */
        public static class Route implements Serializable{
          private static final long serialVersionUID = 1L;
          final boolean missing;

          public String name;
          public String url; //url to launch for that page

          Route(XmlNode node) {
            missing = node == null;

            // name is read from "id".
            name = IwsTagReader.getString(node, "id", (String) null);
            url = IwsTagReader.getString(node, "url", (String) null);
          }
        }
      }

      /**
       * A URL interception rule. urlPattern is kept as a string and is not compiled here, so a
       * malformed pattern is not detected at load time.
       */
      public static class UrlRule implements Serializable {
        private static final long serialVersionUID = 1L;
        final boolean missing;

        public String pattern;
        public String condition;
        public List<String> actions;

        UrlRule(XmlNode node) {
          missing = node == null;

          // pattern is read from "url_pattern" and condition from "predicate". Both are kept as
          // raw strings.
          pattern = IwsTagReader.getString(node, "url_pattern", (String) null);
          condition = IwsTagReader.getString(node, "predicate", (String) null);
          // Never null. It holds the text of each "action" child in the order returned.
          actions = new ArrayList<>();
          for (XmlNode n : XmlNode.getChildrenOf(node, "action")) {
            actions.add(n.text);
          }
        }
      }

      /**
       * A web app parameter. Unlike NativeAppParam, it also carries a placement string.
       */
      public static class Param implements Serializable {
        private static final long serialVersionUID = 1L;
        final boolean missing;

        public String name; //param name
        public String key;  //param key
        public String location; //Placement for the parameter
        public Boolean overridable;

        Param(XmlNode node) {
          missing = node == null;

          name = IwsTagReader.getString(node, "name", (String) null);
          // key holds the "value" tag, the same tag DocumentSettings.Entry.Field reads into
          // valueTemplate.
          key = IwsTagReader.getString(node, "value", (String) null);
          location = IwsTagReader.getString(node, "placement", (String) null);
          // overridable comes from "value_can_be_set_externally", as it does in the native app
          // Field.
          overridable = IwsTagReader.getBoolean(node, "value_can_be_set_externally", (Boolean) null);
        }
      }
    }
  }

  /**
   * Native apps from "App" children of "apps". The apps list is never null.
   */
  public static class DocumentSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;
    public List<Entry> entries;

    DocumentSettings(XmlNode node) {
      missing = node == null;

      entries = new ArrayList<>();
      // Native apps from "App" children of "apps", kept in the order returned, with duplicates
      // kept.
      for (XmlNode c : XmlNode.getChildrenOf(node, "App")) {
        entries.add(new Entry(c));
      }
    }

    //Native App
    public static class Entry implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String name;
      public String packageName;
      public List<Field> fields; 

      /**
       * Builds one native app. The params list is always created, one entry per "Param" child.
       */
      Entry(XmlNode node) {
        missing = node == null;

        name = IwsTagReader.getString(node, "name", (String) null);
        // packageName is read from "android_package".
        packageName = IwsTagReader.getString(node, "android_package", (String) null);
        fields = new ArrayList<>();
        for (XmlNode n : XmlNode.getChildrenOf(node, "Param")) {
          fields.add(new Field(n));
        }
      }

      /**
       * A native app parameter with no placement field.
       */
      public static class Field implements Serializable {
        private static final long serialVersionUID = 1L;
        final boolean missing;

        public String name; //param name
        public String valueTemplate; //param valueTemplate
        public Boolean overridable;

        Field(XmlNode node) {
          missing = node == null;

          name = IwsTagReader.getString(node, "name", (String) null);
          // valueTemplate is stored as read, and no placeholders in it are expanded here.
          valueTemplate = IwsTagReader.getString(node, "value", (String) null);
          overridable = IwsTagReader.getBoolean(node, "value_can_be_set_externally", (Boolean) null);
        }
      }
    }
  }

  /**
   * Per-screen settings from "screenParms". Every screen object is built, each with its own
   * missing flag.
   */
  public static class AppSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public LoginScreen login;
    public NewPaymentScreen newPayment;
    public PaymentsScreen payments;
    public AccountsScreen accounts;
    public PayeesScreen payees;
    public SetupScreen setup;
    public TransferScreen transfer;
    public RdcHistoryScreen rdcHistory;
    public CommonScreen common;
    public BpDetailsScreen bpDetails;
    public TransactionsScreen transactions;
    public MfaPinScreen mfaPin;
    public MessagesScreen messages;
    /**
     * This Rdc comes from "screenParms/rdc" and is independent of Settings2.rdcSettings, which
     * is read from the root.
     */
    public RdcHistorySettings rdc;
    public SkipAPayScreen skipAPay;

    /**
     * The child tag names here are camelCase ("newPayment", "rdcHistory", "bpDetails", "mfaPin",
     * "skipAPay") and must keep these exact spellings.
     */
    AppSettings(XmlNode node) {
      missing = node == null;

      // Each call builds a new screen object, so none of the screen fields is null after
      // construction, whatever tags "screenParms" holds.
      login = new LoginScreen(XmlNode.findChildNamed(node, "login"));
      newPayment = new NewPaymentScreen(XmlNode.findChildNamed(node, "newPayment"));
      payments = new PaymentsScreen(XmlNode.findChildNamed(node, "payments"));
      accounts = new AccountsScreen(XmlNode.findChildNamed(node, "accounts"));
      payees = new PayeesScreen(XmlNode.findChildNamed(node, "payees"));
      setup = new SetupScreen(XmlNode.findChildNamed(node, "setup"));
      transfer = new TransferScreen(XmlNode.findChildNamed(node, "transfer"));
      rdcHistory = new RdcHistoryScreen(XmlNode.findChildNamed(node, "rdcHistory"));
      common = new CommonScreen(XmlNode.findChildNamed(node, "common"));
      bpDetails = new BpDetailsScreen(XmlNode.findChildNamed(node, "bpDetails"));
      transactions = new TransactionsScreen(XmlNode.findChildNamed(node, "transactions"));
      mfaPin = new MfaPinScreen(XmlNode.findChildNamed(node, "mfaPin"));
      messages = new MessagesScreen(XmlNode.findChildNamed(node, "messages"));
      rdc = new RdcHistorySettings(XmlNode.findChildNamed(node, "rdc"));
      skipAPay = new SkipAPayScreen(XmlNode.findChildNamed(node, "skipAPay"));
    }

    /**
     * Shares the footerHtml/footerText pair with several other screens. Each screen is still a
     * separate type read from its own tag.
     */
    public static class SkipAPayScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String footerHtml;
      public String footerText;

      SkipAPayScreen(XmlNode node) {
        missing = node == null;

        // footerHtml and footerText are read independently. Both may be set, and nothing here
        // chooses between them.
        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    public static class MessagesScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String footerHtml;
      public String footerText;

      MessagesScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    public static class MfaPinScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String footerText;

      MfaPinScreen(XmlNode node) {
        missing = node == null;

        // MfaPinScreen reads only "footerText" and has no HTML footer field.
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    /**
     * Transaction list colours. They are kept as strings and are not parsed here, so a malformed
     * colour is not detected at load time.
     */
    public static class TransactionsScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String positiveAmountColor;
      public String negativeAmountColor;
      public String pendingBackgroundColor;
      public String pendingForegroundColor;
      public String pendingAmountColor;
      public String runningBalancePositiveAmountColor;
      public String runningBalanceNegativeAmountColor;

      TransactionsScreen(XmlNode node) {
        missing = node == null;

        // The first five colours read camelCase tags spelled the same as their fields.
        positiveAmountColor = IwsTagReader.getString(node, "positiveAmountColor", (String) null);
        negativeAmountColor = IwsTagReader.getString(node, "negativeAmountColor", (String) null);
        pendingBackgroundColor = IwsTagReader.getString(node, "pendingBackgroundColor", (String) null);
        pendingForegroundColor = IwsTagReader.getString(node, "pendingForegroundColor", (String) null);
        pendingAmountColor = IwsTagReader.getString(node, "pendingAmountColor", (String) null);
        // The running-balance colours come from the all-lowercase tags
        // "run_bal_positiveamountcolor" and "run_bal_negativeamountcolor".
        runningBalancePositiveAmountColor = IwsTagReader.getString(node, "run_bal_positiveamountcolor", (String) null);
        runningBalanceNegativeAmountColor = IwsTagReader.getString(node, "run_bal_negativeamountcolor", (String) null);
      }
    }

    public static class BpDetailsScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String dateRowName;

      BpDetailsScreen(XmlNode node) {
        missing = node == null;

        // dateRowName is also read by NewPaymentScreen from its own "newPayment" node; the two
        // values are independent.
        dateRowName = IwsTagReader.getString(node, "dateRowName", (String) null);
      }
    }

    /**
     * Settings shared across screens. These colours are separate from the AccountsScreen and
     * TransactionsScreen ones, and neither falls back to the other.
     */
    public static class CommonScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String bpFmtWillProcessOn;
      public String bpFmtProcessedOn;
      public String screenNameFormat;
      public String positiveAmountColor;
      public String negativeAmountColor;
      public String zeroAmountColor;
      public Boolean showAccountSelectorIndicator;

      CommonScreen(XmlNode node) {
        missing = node == null;

        bpFmtWillProcessOn = IwsTagReader.getString(node, "bpFmtWillProcessOn", (String) null);
        bpFmtProcessedOn = IwsTagReader.getString(node, "bpFmtProcessedOn", (String) null);
        // screen_name_format is the only snake_case tag among the camelCase tags of this section.
        screenNameFormat = IwsTagReader.getString(node, "screen_name_format", (String) null);
        positiveAmountColor = IwsTagReader.getString(node, "positiveAmountColor", (String) null);
        negativeAmountColor = IwsTagReader.getString(node, "negativeAmountColor", (String) null);
        zeroAmountColor = IwsTagReader.getString(node, "zeroAmountColor", (String) null);
        showAccountSelectorIndicator = IwsTagReader.getBoolean(node, "showAccountSelectorIndicator", (Boolean) null);
      }
    }

    public static class RdcHistoryScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String dateFormat;

      RdcHistoryScreen(XmlNode node) {
        missing = node == null;

        // dateFormat is a raw pattern string, not compiled or checked here.
        dateFormat = IwsTagReader.getString(node, "dateFormat", (String) null);
      }
    }

    public static class TransferScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String footerHtml;
      public String footerText;

      TransferScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    public static class SetupScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String footerHtml;
      public String footerText;

      SetupScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    public static class PayeesScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String footerHtml;
      public String footerText;

      PayeesScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    public static class AccountsScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String footerHtml;
      public String footerText;
      public String positiveAmountColor;
      public String negativeAmountColor;
      public String zeroAmountColor;

      AccountsScreen(XmlNode node) {
        missing = node == null;

        // AccountsScreen adds three amount colours to the footer pair. They use the same tag names
        // as the CommonScreen colours but are read under "accounts".
        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
        positiveAmountColor = IwsTagReader.getString(node, "positiveAmountColor", (String) null);
        negativeAmountColor = IwsTagReader.getString(node, "negativeAmountColor", (String) null);
        zeroAmountColor = IwsTagReader.getString(node, "zeroAmountColor", (String) null);
      }
    }

    public static class PaymentsScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String footerHtml;
      public String footerText;

      PaymentsScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    public static class NewPaymentScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String footerHtml;
      public String footerText;
      public String dateRowName;

      NewPaymentScreen(XmlNode node) {
        missing = node == null;

        // NewPaymentScreen reads the footer pair plus dateRowName.
        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
        dateRowName = IwsTagReader.getString(node, "dateRowName", (String) null);
      }
    }

    public static class LoginScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String footerHtml;
      public String footerText;

      LoginScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }
  }

  /**
   * Remote deposit settings. This type is used both at the root and under screenParms, each from
   * its own node.
   */
  public static class RdcHistorySettings implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String serviceType;
    public String historyAccountFormat;
    public StatusValues statusValues;
    public ResultMapping resultMapping;
    public Boolean memoEnabled;
    public CheckGuarantee checkGuarantee;

    RdcHistorySettings(XmlNode node) {
      missing = node == null;

      // serviceType and historyAccountFormat are raw strings. They are not checked against any
      // fixed set of values.
      serviceType = IwsTagReader.getString(node, "service_type", (String) null);
      historyAccountFormat = IwsTagReader.getString(node, "history_account_format", (String) null);
      // Both mappings and checkGuarantee are always built, so none of these references is null.
      statusValues = new StatusValues(XmlNode.findChildNamed(node, "history_status_mapping"));
      resultMapping = new ResultMapping(XmlNode.findChildNamed(node, "result_mapping"));
      // memoEnabled reads "show_memo" under whichever node this instance was built from, either
      // the root "rdc" or "screenParms/rdc".
      memoEnabled = IwsTagReader.getBoolean(node, "show_memo", (Boolean) null);
      checkGuarantee = new CheckGuarantee(XmlNode.findChildNamed(node, "check_guarantee"));
    }

    public static class CheckGuarantee implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public Boolean enabled;

      CheckGuarantee(XmlNode node) {
        missing = node == null;

        enabled = IwsTagReader.getBoolean(node, "enabled", (Boolean) null);
      }
    }

    /**
     * Result labels, stored as raw strings.
     */
    public static class ResultMapping implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String success;
      public String pending;
      public String pendingMessages;

      ResultMapping(XmlNode node) {
        missing = node == null;

        // success and pending are the same tag names StatusValues reads, but here they come from
        // "result_mapping" instead of "history_status_mapping".
        success = IwsTagReader.getString(node, "success", (String) null);
        pending = IwsTagReader.getString(node, "pending", (String) null);
        pendingMessages = IwsTagReader.getString(node, "pending_messages", (String) null);
      }
    }

    /**
     * History status labels, stored as raw strings.
     */
    public static class StatusValues implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public String success;
      public String pending;
      public String failed;

      StatusValues(XmlNode node) {
        missing = node == null;

        success = IwsTagReader.getString(node, "success", (String) null);
        pending = IwsTagReader.getString(node, "pending", (String) null);
        // failed has no counterpart in ResultMapping, which reads "pending_messages" instead.
        failed = IwsTagReader.getString(node, "failed", (String) null);
      }
    }
  }

  /**
   * EFT transfer settings. The min and max pairs (amount, routing number length, account number
   * length) are read independently, and nothing here checks that min is at most max.
   */
  public static class Eft implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String serviceUrl;
    public String username;
    public String password;
    public Integer defaultStartDateDays;
    public Integer memoMaxLength;
    public Integer maxStartDateDays;
    /**
     * Kept as a string and not parsed as a time here.
     */
    public String xferCutOffTime;
    /**
     * A Double holds the nearest binary value, so an amount such as 100.10 is not stored exactly.
     */
    public Double maxAmount;
    public Double minAmount;
    public Integer bankNameLenMax;
    public String bankRtnValidChars;
    public Integer bankRtnLenMin;
    public Integer bankRtnLenMax;
    public String acctNameExtFmt;
    public String acctTypesOnScreen;
    public Integer acctNumLenMin;
    public Integer acctNumLenMax;
    public String acctNumValidChars;
    public String termsUrl;
    public String transferMode;

    Eft(XmlNode node) {
      missing = node == null;

      // serviceUrl comes from "url". username and password are stored as plain strings.
      serviceUrl = IwsTagReader.getString(node, "url", (String) null);
      username = IwsTagReader.getString(node, "username", (String) null);
      password = IwsTagReader.getString(node, "password", (String) null);
      // defaultStartDateDays, memoMaxLength and maxStartDateDays come from xferDateAdd,
      // xferDescrLenMax and xferDateAddDaysMax. None is range-checked, and nothing ensures the
      // default start is within the maximum.
      defaultStartDateDays = IwsTagReader.getInteger(node, "xferDateAdd", (Integer) null);
      memoMaxLength = IwsTagReader.getInteger(node, "xferDescrLenMax", (Integer) null);
      maxStartDateDays = IwsTagReader.getInteger(node, "xferDateAddDaysMax", (Integer) null);
      xferCutOffTime = IwsTagReader.getString(node, "xferCutOffTime", (String) null);
      // The two amounts use getDouble with null fallbacks, unlike the Integer length limits that
      // follow.
      maxAmount = IwsTagReader.getDouble(node, "xferMaxAmount", (Double) null);
      minAmount = IwsTagReader.getDouble(node, "xferMinAmount", (Double) null);
      bankNameLenMax = IwsTagReader.getInteger(node, "bankNameLenMax", (Integer) null);
      // bankRtnValidChars and acctNumValidChars are kept as raw strings, and no pattern or
      // character set is built from them here.
      bankRtnValidChars = IwsTagReader.getString(node, "bankRtnValidChars", (String) null);
      bankRtnLenMin = IwsTagReader.getInteger(node, "bankRtnLenMin", (Integer) null);
      bankRtnLenMax = IwsTagReader.getInteger(node, "bankRtnLenMax", (Integer) null);
      acctNameExtFmt = IwsTagReader.getString(node, "acctNameExtFmt", (String) null);
      acctTypesOnScreen = IwsTagReader.getString(node, "acctTypesOnScreen", (String) null);
      acctNumLenMin = IwsTagReader.getInteger(node, "acctNumLenMin", (Integer) null);
      acctNumLenMax = IwsTagReader.getInteger(node, "acctNumLenMax", (Integer) null);
      acctNumValidChars = IwsTagReader.getString(node, "acctNumValidChars", (String) null);
      termsUrl = IwsTagReader.getString(node, "terms_url", (String) null);
      // transferMode is read from "future_payments" and kept as raw text.
      transferMode = IwsTagReader.getString(node, "future_payments", (String) null);
    }
  }

  /**
   * PayPal text settings. noEligibleAccountsMsg is read from the long tag
   * "no_eligible_accounts_or_user_not_eligible_msg".
   */
  public static class TransferSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public String transferMessage;
    public String cancellationPolicy   ;
    public String rightToDispute       ;
    public String msgMissingReceiverCountry;
    public String regulatorText        ;

    TransferSettings(XmlNode node) {
      missing = node == null;

      // This section is built from the root "paypal" child. paypalEnabled is read separately from
      // "srvPaypal".
      transferMessage = IwsTagReader.getString(node, "no_eligible_accounts_or_user_not_eligible_msg", (String) null);
      cancellationPolicy = IwsTagReader.getString(node, "cancellation_policy", (String) null);
      rightToDispute = IwsTagReader.getString(node, "right_to_dispute", (String) null);
      msgMissingReceiverCountry = IwsTagReader.getString(node, "msg_missing_receiver_country", (String) null);
      // regulatorText is read from "regulators_info".
      regulatorText = IwsTagReader.getString(node, "regulators_info", (String) null);
    }
  }

  public static class Transactions implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Boolean searchEnabled;
    public Boolean showVendorLogo;

    Transactions(XmlNode node) {
      missing = node == null;

      // This searchEnabled reads "search_enabled" under "transactions". It is separate from the
      // root searchEnabled, which reads "srvAccount_Details".
      searchEnabled = IwsTagReader.getBoolean(node, "search_enabled", (Boolean) null);
      showVendorLogo = IwsTagReader.getBoolean(node, "show_vendor_logo", (Boolean) null);
    }
  }

  /**
   * Transfer settings from the root "transfer" tag. transferToAnotherMember is always built.
   */
  public static class Transfer2 implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public Boolean showAvailableBalance ;
    public Boolean regDCountEnabled       ;
    public Boolean memoEnabled         ;

    public TransferToAnotherMember anotherAccount;

    // Duplicates Detection
    public Boolean feeEnabled;
    /**
     * Read as an Integer with no range check, so zero or negative values pass through unchanged.
     */
    public Integer queueDays;

    Transfer2(XmlNode node) {
      missing = node == null;

      // showAvailableBalance is read from "client_validation" and regDCountEnabled from
      // "enable_reg_d". Both are stored as read.
      showAvailableBalance = IwsTagReader.getBoolean(node, "client_validation", (Boolean) null);
      regDCountEnabled = IwsTagReader.getBoolean(node, "enable_reg_d", (Boolean) null);
      memoEnabled = IwsTagReader.getBoolean(node, "show_memo", (Boolean) null);

      anotherAccount = new TransferToAnotherMember(XmlNode.findChildNamed(node, "transfer_to_another_member"));

      // feeEnabled reads "enable_duplicates_warning" and queueDays reads
      // "duplicates_expiration_period_in_hours". The hours value is not converted to any other
      // unit here.
      feeEnabled = IwsTagReader.getBoolean(node, "enable_duplicates_warning", (Boolean) null);
      queueDays = IwsTagReader.getInteger(node, "duplicates_expiration_period_in_hours", (Integer) null);
    }

    /**
     * Options for transfers to another member. Each flag stays null when its tag is absent.
     */
    public static class TransferToAnotherMember implements Serializable{
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public Boolean enabled                     ;      //Enable / disable the transfer to another member option
      public Boolean shareEnabled                ;      //Enable / disable the share option
      public Boolean loanEnabled                 ;      //Enable / disable loan transfers
      public Boolean recipientNameEnabled            ;      //Enable / disable member name verification
      public Boolean numericIds       ;      //Enable / disable share loan id method
      public String shareSelectionMethod;

      TransferToAnotherMember(XmlNode node) {
        missing = node == null;

        enabled = IwsTagReader.getBoolean(node, "enabled", (Boolean) null);
        shareEnabled = IwsTagReader.getBoolean(node, "share_enabled", (Boolean) null);
        loanEnabled = IwsTagReader.getBoolean(node, "loan_enabled", (Boolean) null);
        // recipientNameEnabled reads "name_verification" and numericIds reads
        // "share_loan_id_number_only".
        recipientNameEnabled = IwsTagReader.getBoolean(node, "name_verification", (Boolean) null);
        numericIds = IwsTagReader.getBoolean(node, "share_loan_id_number_only", (Boolean) null);
        // shareSelectionMethod is a raw string and is not matched against any fixed values.
        shareSelectionMethod = IwsTagReader.getString(node, "share_account_selection_method", (String) null);
      }
    }
  }

  /**
   * Mobile lending settings. preapprovedLoans is always built.
   */
  public static class MobileLending implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    public PreapprovedLoans preapprovedLoans          ;
    public String backendUrl                      ;

    MobileLending(XmlNode node) {
      missing = node == null;

      preapprovedLoans = new PreapprovedLoans(XmlNode.findChildNamed(node, "preapproved_loans"));
      // backendUrl is read at the "mobile_lending" level, beside "preapproved_loans" rather than
      // inside it.
      backendUrl = IwsTagReader.getString(node, "backend_url", (String) null);
    }

    /**
     * webAppName is stored as read. Nothing here checks it against the configured web app names.
     */
    public static class PreapprovedLoans implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      public Boolean enabled                     ;
      public String webAppName                 ;

      PreapprovedLoans(XmlNode node) {
        missing = node == null;

        enabled = IwsTagReader.getBoolean(node, "enabled", (Boolean) null);
        webAppName = IwsTagReader.getString(node, "web_app_name", (String) null);
      }
    }
  }

  /**
   * A login screen link made of text and a URL. Either part may be null.
   */
  public static class AddressSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * missing is public here and in ContactInfoSettings, so code outside this package can test
     * which link slots are absent. Every other section keeps the flag package-private.
     */
    public final boolean missing;

    public String text;
    public String url ;

    AddressSettings(XmlNode node) {
      missing = node == null;

      text = IwsTagReader.getString(node, "text", (String) null);
      url = IwsTagReader.getString(node, "url", (String) null);
    }
  }

  /**
   * The three link slots from "login_screen_links". All three are always built, even when their
   * tags are absent.
   */
  public static class ContactInfoSettings implements Serializable{
    private static final long serialVersionUID = 1L;
    public final boolean missing;

    public AddressSettings left;
    public AddressSettings center;
    public AddressSettings right;

    ContactInfoSettings(XmlNode node) {
      missing = node == null;

      // The three slots share the AddressSettings type, so each has its own text and url read from
      // its own child.
      left = new AddressSettings(XmlNode.findChildNamed(node, "left"));
      center = new AddressSettings(XmlNode.findChildNamed(node, "center"));
      right = new AddressSettings(XmlNode.findChildNamed(node, "right"));
    }
  }

  /**
   * Each read is independent of the others, and no field is derived from another, so the order of
   * these statements carries no meaning. A null node still runs every read and builds every nested
   * section, giving an object whose missing flag is true and whose nested sections have missing
   * set to true as well.
   */
  public Settings2(XmlNode node) {
    missing = node == null;

    appId = IwsTagReader.getString(node, "appId", (String) null);
    // Read from "appVer", not "appVersion".
    appVersion = IwsTagReader.getString(node, "appVer", (String) null);
    logoUrl = IwsTagReader.getString(node, "logoUrl", (String) null);

    logo2Url = IwsTagReader.getString(node, "logo2Url", (String) null);
    // Read from "org".
    orgName = IwsTagReader.getString(node, "org", (String) null);
    // Read from "fId".
    fid = IwsTagReader.getString(node, "fId", (String) null);
    routingTransitNumber = IwsTagReader.getString(node, "rtn", (String) null);
    accountIdPrefix = IwsTagReader.getString(node, "acctIdPrefix", (String) null);
    accountNameFormat = IwsTagReader.getString(node, "account_name_format", (String) null);
    accountFormat = IwsTagReader.getString(node, "account_details_format", (String) null);
    accountAppendixFormat = IwsTagReader.getString(node, "account_appendix_format", (String) null);
    accountSelectionNameFormat = IwsTagReader.getString(node, "account_selection_name_format", (String) null);
    accountSelectionDetailsFormat = IwsTagReader.getString(node, "account_selection_details_format", (String) null);
    // Always built from "login_screen_links", so linksConfig is never null.
    linksConfig = new ContactInfoSettings(XmlNode.findChildNamed(node, "login_screen_links"));
    rdcUsername = IwsTagReader.getString(node, "rdcUsername", (String) null);
    rdcPassword = IwsTagReader.getString(node, "rdcPassword", (String) null);
    rdcSetAcctId = IwsTagReader.getBoolean(node, "rdcSetAcctId", (Boolean) null);
    rdcPrependZero = IwsTagReader.getBoolean(node, "rdcPrependZero", (Boolean) null);
    rdcPrependAcct = IwsTagReader.getBoolean(node, "rdcPrependAcct", (Boolean) null);
    rdcTruncatePass = IwsTagReader.getBoolean(node, "rdcTruncatePass", (Boolean) null);
    rdcHistoryEnabled = IwsTagReader.getBoolean(node, "rdcHistory", (Boolean) null);
    rdcHowItWorks = IwsTagReader.getBoolean(node, "rdcHowItWorks", (Boolean) null);
    agreementEnabled = IwsTagReader.getBoolean(node, "rdcTerms", (Boolean) null);
    agreementText = IwsTagReader.getString(node, "rdcTermsHtml", (String) null);
    rdcReviewNoteEnabled = IwsTagReader.getBoolean(node, "rdcHistoryShowReviewNote", (Boolean) null);
    rdcNotEligibleGoBack = IwsTagReader.getBoolean(node, "rdcNotEligibleGoBack", (Boolean) null);
    rdcLimitsDisabled = IwsTagReader.getBoolean(node, "rdcGetLimitsNoCheck", (Boolean) null);
    rdcUseOfxAccounts = IwsTagReader.getBoolean(node, "rdcUseOfxAccounts", (Boolean) null);
    rdcCloseAfterEndorsement = IwsTagReader.getBoolean(node, "rdcGoBackUponDeposit", (Boolean) null);
    lockScreenRequired = IwsTagReader.getBoolean(node, "forceLockScreenPwd", Boolean.FALSE);
    savePasswordWarn = IwsTagReader.getString(node, "savePasswordWarn", (String) null);
    savePasswordLabel = IwsTagReader.getString(node, "savePasswordLabel", (String) null);
    passwordRevealSeconds = IwsTagReader.getInteger(node, "maskPasswordDelay", (Integer) null);
    // Read from "balTitle".
    balanceLabels = new BalanceTitle(XmlNode.findChildNamed(node, "balTitle"));
    memoEnabled = IwsTagReader.getBoolean(node, "bpPaymentMemo", (Boolean) null);
    billPayDownMessage = IwsTagReader.getString(node, "bpNotAvailable", (String) null);
    defaultDateEnabled = IwsTagReader.getBoolean(node, "newPaymentDefaultDate", (Boolean) null);
    defaultDateOffsetDays = IwsTagReader.getInteger(node, "newPaymentAddDays", (Integer) null);
    transactionDescriptionFormat = IwsTagReader.getString(node, "transactionDescriptionFormat", (String) null);
    pendingOfxTrnIdRegex = IwsTagReader.getString(node, "pendingOfxTrnIdRegex", (String) null);
    smsEnrollUrl = IwsTagReader.getString(node, "smsEnrollUrl", (String) null);
    bpFullHistory = IwsTagReader.getBoolean(node, "bpFullHistory", (Boolean) null);
    bpHistoryDays = IwsTagReader.getInteger(node, "bpHistoryDays", (Integer) null);
    usePayeeId = IwsTagReader.getBoolean(node, "bpNoPmtRqPayee", (Boolean) null);
    // The tag is "noBPAcctMsg", with BP in capitals.
    noBillPayAccountsMessage = IwsTagReader.getString(node, "noBPAcctMsg", (String) null);
    payeesLoadBlockedMessage = IwsTagReader.getString(node, "noPayeesMsg", (String) null);
    transactionsHistoryUnsupportedMessage = IwsTagReader.getString(node, "bnkNoTrnMsg", (String) null);
    // The tag is "useORCCNickname", with ORCC in capitals.
    showPayeeNickname = IwsTagReader.getBoolean(node, "useORCCNickname", (Boolean) null);
    invertCreditLineLedgerBalance = IwsTagReader.getBoolean(node, "invertCreditLineLedgerBalance", (Boolean) null);
    invertCreditLineAvailableBalance = IwsTagReader.getBoolean(node, "invertCreditLineAvailableBalance", (Boolean) null);
    invertCreditLineTransactionSigns = IwsTagReader.getBoolean(node, "invertCreditLineTransactionSigns", (Boolean) null);
    // The geolocation switch is read from "srvGeo_location".
    hasLocationServices = IwsTagReader.getBoolean(node, "srvGeo_location", (Boolean) null);
    sessionTimeout = IwsTagReader.getInteger(node, "autoLogout", (Integer) null);
    defaultSessionTimeout = IwsTagReader.getInteger(node, "grace_period", (Integer) null);
    transferOnlyAccountFilter = IwsTagReader.getString(node, "transfer_only_account_filter", (String) null);
    // The service switches use "srv" prefixes with varied casing and underscores, such as srvBank,
    // srvCredit_score, srv_p2p_money_transfer and srvandroid_wear. Each string must keep its exact
    // spelling.
    bankEnabled = IwsTagReader.getBoolean(node, "srvBank", (Boolean) null);
    emailEnabled = IwsTagReader.getBoolean(node, "srvEmail", (Boolean) null);
    canSendMessages = IwsTagReader.getBoolean(node, "srvEmailUp", (Boolean) null);
    eftEnabled = IwsTagReader.getBoolean(node, "srvEft", (Boolean) null);
    rdcEnabled = IwsTagReader.getBoolean(node, "srvRdc", (Boolean) null);
    requireLocation = IwsTagReader.getBoolean(node, "srvLocLock", (Boolean) null);
    paypalEnabled = IwsTagReader.getBoolean(node, "srvPaypal", (Boolean) null);
    p2pEnabled = IwsTagReader.getBoolean(node, "srv_p2p_money_transfer",(Boolean) null);
    checkImagesEnabled = IwsTagReader.getBoolean(node, "srvCheckImage", (Boolean) null);
    layeredSecurityEnabled = IwsTagReader.getBoolean(node, "srvLayered_security", (Boolean) null);
    claimsCenterEnabled = IwsTagReader.getBoolean(node, "srvClaims_center", (Boolean) null);
    eftSettings = new Eft(XmlNode.findChildNamed(node, "eft"));
    // The tag is "screenParms", not "screenParams".
    appSettings = new AppSettings(XmlNode.findChildNamed(node, "screenParms"));
    // This is a separate Rdc instance from appSettings.rdc, read from the root's "rdc" tag rather
    // than from under "screenParms". Neither falls back to the other.
    rdcConfig = new RdcHistorySettings(XmlNode.findChildNamed(node, "rdc"));
    // Native apps come from "apps" and web apps from "web_apps". Both use "App" children.
    documentSettings = new DocumentSettings(XmlNode.findChildNamed(node, "apps"));
    accountSettings = new AccountSettings(XmlNode.findChildNamed(node, "web_apps"));
    asOfxExtensions = IwsTagReader.getBoolean(node, "as_ofx_extensions", (Boolean) null);
    msgHttp400 = IwsTagReader.getString(node, "http400_message", (String) null);
    msgHttp403 = IwsTagReader.getString(node, "http403_message", (String) null);
    msgHttp500 = IwsTagReader.getString(node, "http500_message", (String) null);
    fiActivationId = IwsTagReader.getString(node, "fiActivationId", (String) null);
    lastUpdate = IwsTagReader.getString(node, "lastUpdate", (String) null);
    iwsAutoUpdate = IwsTagReader.getBoolean(node, "iws_autoupdate", (Boolean) null);
    transferSettings = new TransferSettings(XmlNode.findChildNamed(node, "paypal"));
    // Each service switch and its settings section are read separately. A section is built whether
    // or not its switch is true, so a configured section does not imply the feature is enabled.
    creditScoreEnabled = IwsTagReader.getBoolean(node, "srvCredit_score", (Boolean) null);
    creditScore = new CreditScore(XmlNode.findChildNamed(node, "credit_score"));
    cardControlsEnabled = IwsTagReader.getBoolean(node, "srvCard_controls", (Boolean) null);
    contactSettings = new CardControls(XmlNode.findChildNamed(node, "card_controls"));
    walletEnabled = IwsTagReader.getBoolean(node, "srvWallet", (Boolean) null);
    wallet = new Wallet(XmlNode.findChildNamed(node, "wallet"));
    loanTransferEnabled = IwsTagReader.getBoolean(node, "srvLoan_transfer", (Boolean) null);
    loanTransfer = new LoanTransfer(XmlNode.findChildNamed(node, "loan_transfer"));
    firebaseEnabled = IwsTagReader.getBoolean(node, "srvFirebase_analytics", (Boolean) null);
    primaryAnalytics = new FirebaseAnalytics2(XmlNode.findChildNamed(node, "firebase_analytics"));
    secondaryAnalytics = new AdobeAnalytics(XmlNode.findChildNamed(node, "adobe_analytics"));
    analyticsEnabled = IwsTagReader.getBoolean(node, "srvUsage_data", Boolean.FALSE);
    analytics = new MwAnalytics(XmlNode.findChildNamed(node, "mw_analytics"));
    biometricSettings = new Biometrics(XmlNode.findChildNamed(node, "biometrics"));
    eyeverifyEnabled = IwsTagReader.getBoolean(node, "srvEye_verify", (Boolean) null);
    fingerprintEnabled = IwsTagReader.getBoolean(node, "srvFingerprint", (Boolean) null);
    adobeMobileServicesEnabled = IwsTagReader.getBoolean(node, "srvAdobe_mobile_services", (Boolean) null);
    quickBalanceAllowed = IwsTagReader.getBoolean(node, "srvQuick_balance", (Boolean) null);
    quickBalance = new QuickBalance(XmlNode.findChildNamed(node, "quick_balance"));
    ratingPromptEnabled = IwsTagReader.getBoolean(node, "srvRating_popup", (Boolean) null);
    ratingSettings = new DeviceSettings(XmlNode.findChildNamed(node, "rating_popup"));
    lastSignOnEnabled = IwsTagReader.getBoolean(node, "srvLast_signon_timestamp", (Boolean) null);
    lastSignOnFormat = IwsTagReader.getString(node, "last_signon_timestamp_format", (String) null);
    popUpNotificationsEnabled = IwsTagReader.getBoolean(node, "srvLogout_popup", (Boolean) null);
    popUpNotifications = new LogoutPopup(XmlNode.findChildNamed(node, "logout_popup"));
    adsEnabled = IwsTagReader.getBoolean(node, "srvTargeted_ads", Boolean.FALSE);
    // The tag is "targeted_Ads", with a capital A.
    adConfig = new MessageSettings(XmlNode.findChildNamed(node, "targeted_Ads"));
    androidWearEnabled = IwsTagReader.getBoolean(node, "srvandroid_wear", (Boolean) null);
    updateAvailable = IwsTagReader.getBoolean(node, "srvCheck_for_update", (Boolean) null);
    appUpdate = new AppUpdate(XmlNode.findChildNamed(node, "app_update"));
    timeoutSeconds = IwsTagReader.getInteger(node, "networkTimeout", 30);
    idleTimeoutMinutes = IwsTagReader.getInteger(node, "total_network_connection_timeout_minutes", 2);
    checkStopPaymentEnabled = IwsTagReader.getBoolean(node, "srvCheck_stop_payment", (Boolean) null);
    checkStopPayment = new CheckStopPayment(XmlNode.findChildNamed(node, "check_stop_payment"));
    billPay = new BillPay(XmlNode.findChildNamed(node, "bill_pay"));
    deepLinksEnabled = IwsTagReader.getBoolean(node, "srvDeep_linking", (Boolean) null);
    middlewareUrl = IwsTagReader.getString(node, "mfm_mw_url", (String) null);
    useApiV3 = IwsTagReader.getBoolean(node, "mfm_mw_api_3_enabled", (Boolean) null);
    useWizardLogin = IwsTagReader.getBoolean(node, "mfm_mw_api_3_ofm_login_wizard", (Boolean) null);
    transfer = new Transfer2(XmlNode.findChildNamed(node, "transfer"));
    transactions = new Transactions(XmlNode.findChildNamed(node, "transactions"));
    mobileLending = new MobileLending(XmlNode.findChildNamed(node, "mobile_lending"));
    credentialStorage = IwsTagReader.getString(node, "credential_storage", (String) null);
    // Kept separate from routingTransitNumber, which is read from "rtn".
    routingNumber = IwsTagReader.getString(node, "routing_number", (String) null);
    asOtpOfxExtension = IwsTagReader.getBoolean(node, "as_otp_ofx_extension", (Boolean) null);
    rootedDeviceSettings = new LogSettings(XmlNode.findChildNamed(node, "jailbreak"));
    paymentSettings = new P2pMoneyTransfer(XmlNode.findChildNamed(node, "p2p_money_transfer"));
    quickLogin = new QuickLogin(XmlNode.findChildNamed(node, "quick_login"));
    seasonalTheme = IwsTagReader.getBoolean(node, "srv_seasonal_wallpaper_on_login", (Boolean) null);
    stashInvestEnabled = IwsTagReader.getBoolean(node, "srv_stash_invest", (Boolean) null);
    stashInvest = new StashInvest(XmlNode.findChildNamed(node, "stash_invest"));
    // searchEnabled is read from "srvAccount_Details" and searchConfig from "account_details". The
    // two are read separately, so neither controls the other.
    searchEnabled = IwsTagReader.getBoolean(node, "srvAccount_Details", (Boolean) null);
    searchConfig = new TypeConfig(XmlNode.findChildNamed(node, "account_details"));
    deepLinkScript = IwsTagReader.getString(node, "deep_link_rewrite", (String) null);
    // mapsEnabled reads "enable_about_address_redirect".
    mapsEnabled = IwsTagReader.getBoolean(node, "enable_about_address_redirect", (Boolean) null);
    firstAssetsUrl = IwsTagReader.getString(node, "all_fis_resources_url", (String) null);
    secondAssetsUrl = IwsTagReader.getString(node, "all_fis_platform_specific_resources_url", (String) null);
    thirdAssetsUrl = IwsTagReader.getString(node, "common_resources_url", (String) null);
    fourthAssetsUrl = IwsTagReader.getString(node, "resources_url", (String) null);
    pinnedHosts = new CertPinning(XmlNode.findChildNamed(node, "certificate_pinning"));
    permissionRationale = new LaunchPrompt(XmlNode.findChildNamed(node, "android_permissions_login_popup"));
    optionsUrl = IwsTagReader.getString(node, "options_url", (String) null);
    // From use_extended_mode onwards most switches pass Boolean.FALSE as the fallback.
    // accountMenuEnabled passes null, so in this block it is the switch that can be left null.
    useExtendedMode = IwsTagReader.getBoolean(node, "use_extended_mode", Boolean.FALSE);
    cacheSettings = new CacheSettings(XmlNode.findChildNamed(node, "cache_settings"));
    isTestMode = IwsTagReader.getBoolean(node, "test_mode", Boolean.FALSE);
    accountMenuEnabled = IwsTagReader.getBoolean(node, "account_menu_enabled", (Boolean) null);
    membershipsEnabled = IwsTagReader.getBoolean(node, "memberships_enabled", Boolean.FALSE);
    showFullDescriptions = IwsTagReader.getBoolean(node, "show_full_descriptions", Boolean.FALSE);
    multiStepAuth = IwsTagReader.getBoolean(node, "multi_step_auth", Boolean.FALSE);
    verifyByAccount = IwsTagReader.getBoolean(node, "verify_by_account", Boolean.FALSE);
    memberTokenEnabled = IwsTagReader.getBoolean(node, "member_token_enabled", Boolean.FALSE);
    tenant = IwsTagReader.getString(node, "tenant", (String) null);
    showMwVersion = IwsTagReader.getBoolean(node, "show_mw_version", Boolean.FALSE);
    balanceFormat = IwsTagReader.getString(node, "balance_format", (String) null);
    payoffFormat = IwsTagReader.getString(node, "payoff_format", (String) null);
    availableFormat = IwsTagReader.getString(node, "available_format", (String) null);
    typeFormat = IwsTagReader.getString(node, "type_format", (String) null);
    loan = new LoanFormats(XmlNode.findChildNamed(node, "loan"));
    useSelectionName = IwsTagReader.getBoolean(node, "use_selection_name", Boolean.FALSE);
    newSessionOnBackLink = IwsTagReader.getBoolean(node, "new_session_on_back_link", Boolean.FALSE);
    // 0 is the fallback here, the only Integer in this class whose fallback is zero.
    tokenDateOffset = IwsTagReader.getInteger(node, "token_date_offset", 0);
    useZeroToken = IwsTagReader.getBoolean(node, "use_zero_token", Boolean.FALSE);
  }
}
