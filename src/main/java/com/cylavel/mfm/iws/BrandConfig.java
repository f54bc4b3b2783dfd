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
 * section's own missing flag instead.
 */
class BrandConfig implements Serializable {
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

  String appId;
  String appVersion;
  String logoUrl;

  String logo2Url;
  String organization;
  String fiId;
  /**
   * Read from "rtn". It is kept apart from routingNumber, which is read from "routing_number"; the
   * two are never merged.
   */
  String routingTransitNumber;
  String accountIdPrefix;
  String accountNameFormat;
  String accountDetailsFormat;
  String accountAppendixFormat;
  String accountSelectionNameFormat;
  String accountSelectionDetailsFormat;
  LoginLinks loginLinks;
  String rdcUsername;
  String rdcPassword;
  Boolean rdcSetAcctId;
  Boolean rdcPrependZero;
  Boolean rdcPrependAcct;
  Boolean rdcTruncatePass;
  Boolean rdcHistory;
  Boolean rdcHowItWorks;
  Boolean rdcTerms;
  String rdcTermsHtml;
  Boolean rdcHistoryShowReviewNote;
  Boolean rdcNotEligibleGoBack;
  Boolean rdcGetLimitsNoCheck;
  Boolean rdcUseOfxAccounts;
  Boolean rdcGoBackUponDeposit;
  Boolean forceLockScreenPwd;
  String savePasswordWarn;
  String savePasswordLabel;
  Integer maskPasswordDelay;
  BalanceTitle balanceTitle;
  Boolean bpPaymentMemo;
  String bpNotAvailable;
  Boolean newPaymentDefaultDate;
  Integer newPaymentAddDays;
  String transactionDescriptionFormat;
  String pendingOfxTrnIdRegex;
  String smsEnrollUrl;
  Boolean bpFullHistory;
  Integer bpHistoryDays;
  Boolean bpNoPmtRqPayee;
  String noBpAcctMsg;
  String noPayeesMsg;
  String bnkNoTrnMsg;
  Boolean useOrccNickname;
  Boolean invertCreditLineLedgerBalance;
  Boolean invertCreditLineAvailableBalance;
  Boolean invertCreditLineTransactionSigns;
  Boolean geoLocationEnabled;
  Integer autoLogout;
  Integer gracePeriod;
  String transferOnlyAccountFilter;
  Boolean bankEnabled;
  Boolean emailEnabled;
  Boolean emailUpEnabled;
  Boolean eftEnabled;
  Boolean rdcEnabled;
  Boolean locLockEnabled;
  Boolean paypalEnabled;
  Boolean p2pMoneyTransferEnabled;
  Boolean checkImageEnabled;
  Boolean layeredSecurityEnabled;
  Boolean claimsCenterEnabled;
  Eft eftSettings;
  ScreenParams screenParams;
  Rdc rdcSettings;
  NativeApps nativeApps;
  WebApps webApps;
  Boolean asOfxExtensions;
  String http400Message;
  String http403Message;
  String http500Message;
  String fiActivationId;
  String lastUpdate;
  Boolean iwsAutoUpdate;
  PayPal paypalSettings;
  Boolean creditScoreEnabled;
  CreditScore creditScoreSettings;
  Boolean cardControlsEnabled;
  CardControls cardControls;
  Boolean walletEnabled;
  Wallet wallet;
  Boolean loanTransferEnabled;
  LoanTransfer loanTransfer;
  Boolean firebaseAnalyticsEnabled;
  FirebaseAnalytics2 firebaseAnalytics;
  AdobeAnalytics adobeAnalytics;
  Boolean usageDataEnabled;
  MwAnalytics mwAnalytics;
  Biometrics biometrics;
  Boolean eyeVerifyEnabled;
  Boolean fingerprintEnabled;
  Boolean adobeMobileServicesEnabled;
  Boolean quickBalanceEnabled;
  QuickBalance quickBalance;
  Boolean ratingPopupEnabled;
  RatingPopup ratingPopup;
  Boolean lastSignonTimestampEnabled;
  String lastSignonTimestampFormat;
  Boolean logoutPopupEnabled;
  LogoutPopup logoutPopup;
  Boolean targetedAdsEnabled;
  TargetedAds targetedAds;
  Boolean androidWearEnabled;
  Boolean checkForUpdateEnabled;
  AppUpdate appUpdate;
  Integer networkTimeout;
  Integer totalNetworkConnectionTimeoutMinutes;
  Boolean checkStopPaymentEnabled;
  CheckStopPayment checkStopPayment;
  BillPay billPay;
  Boolean deepLinkingEnabled;
  String mfmMwUrl;
  Boolean mfmMwApi3Enabled;
  Boolean mfmMwApi3OfmLoginWizard;
  /**
   * The top-level transfer settings from "transfer". This is unrelated to screenParams.transfer,
   * which is a TransferScreen read under "screenParms".
   */
  Transfer2 transfer;
  /**
   * The top-level "transactions" section. It is distinct from screenParams.transactions, which
   * holds screen colours.
   */
  Transactions transactions;
  MobileLending mobileLending;
  String credentialStorage;
  String routingNumber;
  Boolean asOtpOfxExtension;
  JailbreakConfig jailbreak;
  P2pMoneyTransfer p2pMoneyTransfer;
  QuickLogin quickLogin;
  Boolean seasonalWallpaperOnLoginEnabled;
  Boolean stashInvestEnabled;
  StashInvest stashInvest;
  Boolean accountDetailsEnabled;
  /**
   * The section read from "account_details". It is unrelated to the accountDetailsFormat string,
   * which is read from "account_details_format".
   */
  TypeConfig accountDetails;
  String deepLinkRewrite;
  Boolean enableAboutAddressRedirect;
  String allFisResourcesUrl;
  String allFisPlatformSpecificResourcesUrl;
  String commonResourcesUrl;
  String resourcesUrl;
  CertPinning certificatePinning;
  LaunchPrompt androidPermissionsLoginPopup;

  /**
   * Launch prompt thresholds. Both counts are stored as read, with no range or sign check, so zero
   * or negative values pass through unchanged.
   */
  static class LaunchPrompt implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Integer days;
    Integer launches;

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
  static class CertPinning implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String hostnames;

    CertPinning(XmlNode node) {
      missing = node == null;

      hostnames = IwsTagReader.getString(node, "hostnames", (String) null);
    }
  }

  /**
   * A section holding a single "type" string. It is used for account_details.
   */
  static class TypeConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String type;

    TypeConfig(XmlNode node) {
      missing = node == null;

      type = IwsTagReader.getString(node, "type", (String) null);
    }
  }

  /**
   * Stash Invest settings. demoPage is always built, so it is never null even when "demo_page" is
   * absent.
   */
  static class StashInvest implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String appName; //Name of the app
    String getStartedUrl;
    String launchUrl;
    DemoPage demoPage;

    StashInvest(XmlNode node) {
      missing = node == null;

      appName = IwsTagReader.getString(node, "app_name", (String) null);
      getStartedUrl = IwsTagReader.getString(node, "get_started_url", (String) null);
      launchUrl = IwsTagReader.getString(node, "launch_url", (String) null);
      demoPage = new DemoPage(XmlNode.findChildNamed(node, "demo_page"));
    }

    /**
     * The list of demo page URLs, taken from "url" child tags.
     */
    static class DemoPage implements Serializable{
      private static final long serialVersionUID = 1L;
      final boolean missing;

      List<String> urls;

      DemoPage(XmlNode node){
        // missing reflects only the demo_page node. The urls list is still created when the node
        // is null.
        missing = node == null;
        // A fresh list for every instance, never null, so callers can iterate it without a null
        // check. Duplicates are kept, and order follows what getChildrenOf returns.
        urls = new ArrayList<String>();
        for (XmlNode n : XmlNode.getChildrenOf(node, "url")) {
          // The child's text is stored as is, with no trimming or validation here.
          urls.add(n.text);
        }
      }
    }
  }

  static class QuickLogin implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Boolean enabled;

    QuickLogin(XmlNode node) {
      missing = node == null;

      enabled = IwsTagReader.getBoolean(node, "enabled", (Boolean) null);
    }
  }

  /**
   * Four independent display flags. Each stays null when its tag is absent.
   */
  static class P2pMoneyTransfer implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Boolean showAmountBig;
    Boolean showConfirmationScreen;
    Boolean enableAutoClaim;
    Boolean hideCursorAmount;

    P2pMoneyTransfer(XmlNode node) {
      missing = node == null;

      showAmountBig = IwsTagReader.getBoolean(node, "show_amount_big", (Boolean) null);
      showConfirmationScreen = IwsTagReader.getBoolean(node, "show_confirmation_screen", (Boolean) null);
      enableAutoClaim = IwsTagReader.getBoolean(node, "enable_auto_claim", (Boolean) null);
      hideCursorAmount = IwsTagReader.getBoolean(node, "hide_cursor_amount", (Boolean) null);
    }
  }


  /**
   * Jailbreak handling. behavior is stored as the raw string and is not checked against any fixed
   * set of values here.
   */
  static class JailbreakConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String behavior;
    Integer postponeTime;

    JailbreakConfig(XmlNode node) {
      missing = node == null;

      behavior = IwsTagReader.getString(node, "behavior", (String) null);
      postponeTime = IwsTagReader.getInteger(node, "postpone_time", (Integer) null);
    }
  }

  static class CreditScore implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Boolean enableOptInOptOut;

    CreditScore(XmlNode node) {
      missing = node == null;

      enableOptInOptOut = IwsTagReader.getBoolean(node, "enable_opt_in_opt_out", (Boolean) null);
    }
  }

    /**
     * Bill pay settings. Despite the deeper indentation, this is a static member of BrandConfig
     * like its siblings.
     */
    static class BillPay implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;
      Ebill2 ebill;
      Boolean showProcessDateInPmtConfirmation;
      Boolean showProjectedReceiveDate;
      Boolean showLastPaymentAmount;

      BillPay(XmlNode node) {
        missing = node == null;

        // ebill is always built, so billPay.ebill is never null. Its missing flag tells whether
        // "ebill" was present.
        ebill = new Ebill2(XmlNode.findChildNamed(node, "ebill"));
        showProcessDateInPmtConfirmation = IwsTagReader.getBoolean(node, "show_process_date_in_pmt_confirmation", (Boolean) null);
        showProjectedReceiveDate = IwsTagReader.getBoolean(node, "show_projected_receive_date", (Boolean) null);
        showLastPaymentAmount = IwsTagReader.getBoolean(node, "show_last_payment_amount", (Boolean) null);
      }

      /**
       * eBill options read from under "bill_pay/ebill".
       */
      static class Ebill2 implements Serializable {
        private static final long serialVersionUID = 1L;
        final boolean missing;

        Boolean enabled; //Enable or disable eBill
        String publisherName;
        Boolean filingEnabled;

        Ebill2(XmlNode node) {
          missing = node == null;

          enabled = IwsTagReader.getBoolean(node, "enabled", (Boolean) null);
          publisherName = IwsTagReader.getString(node, "publisher_name", (String) null);
          filingEnabled = IwsTagReader.getBoolean(node, "filing_enabled", (Boolean) null);
        }
      }
    }

  static class CheckStopPayment implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;
    Boolean showConfirmation;

    CheckStopPayment(XmlNode node) {
      missing = node == null;

      showConfirmation = IwsTagReader.getBoolean(node, "show_confirmation", (Boolean) null);
    }

  }

  /**
   * App update settings. Nothing here checks that minAllowedAppVersion is at most
   * latestAvailableAppVersion; both are stored as read.
   */
  static class AppUpdate implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Integer minAllowedAppVersion; //Default none
    Integer latestAvailableAppVersion; //Default none
    UpdateRequiredDialog updateRequiredDialog;
    UpdateAvailableDialog updateAvailableDialog;

    AppUpdate(XmlNode node) {
      missing = node == null;

      minAllowedAppVersion = IwsTagReader.getInteger(node, "min_allowed_app_version", (Integer) null);
      latestAvailableAppVersion = IwsTagReader.getInteger(node, "latest_available_app_version", (Integer) null);
      // Both dialogs are always built. Each reads the same "title" and "message_html" tags, but
      // under its own parent tag.
      updateRequiredDialog = new UpdateRequiredDialog(XmlNode.findChildNamed(node, "update_required_dialog"));
      updateAvailableDialog = new UpdateAvailableDialog(XmlNode.findChildNamed(node, "update_available_dialog"));
    }

    /**
     * Same shape as UpdateRequiredDialog. It is kept as a separate type and read from
     * "update_available_dialog".
     */
    static class UpdateAvailableDialog implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String title; //Default none
      String messageHtml; //Default none

      UpdateAvailableDialog(XmlNode node) {
        missing = node == null;

        title = IwsTagReader.getString(node, "title", (String) null);
        messageHtml = IwsTagReader.getString(node, "message_html", (String) null);
      }
    }

    /**
     * Read from "update_required_dialog". It is independent of the available-version dialog.
     */
    static class UpdateRequiredDialog implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String title; //Default none
      String messageHtml; //Default none

      UpdateRequiredDialog(XmlNode node) {
        missing = node == null;

        title = IwsTagReader.getString(node, "title", (String) null);
        messageHtml = IwsTagReader.getString(node, "message_html", (String) null);
      }
    }
  }

  /**
   * Ad settings read from the tag spelled "targeted_Ads". The campaigns list is never null.
   */
  static class TargetedAds implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String configUrl; //Default none
    String adUrl; //Default none
    List<Campaign> campaigns;

    TargetedAds(XmlNode node) {
      missing = node == null;

      configUrl = IwsTagReader.getString(node, "config_url", (String) null);
      adUrl = IwsTagReader.getString(node, "ad_url", (String) null);
      campaigns = new ArrayList<>();
      // Children must be spelled "Campaign", capitalised. Each one found becomes an entry, in the
      // order returned, with duplicates kept.
      for (XmlNode n : XmlNode.getChildrenOf(node, "Campaign")) {
        campaigns.add(new Campaign(n));
      }
    }


    /**
     * A single ad campaign. The min and max screen bounds are stored without any check that min is
     * at most max.
     */
    static class Campaign implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String adUrl;             //Default none
      /**
       * height is kept as a String, unlike the Integer screen bounds, so no numeric parsing is
       * done for it here.
       */
      String height;
      Integer maxScreenHeight;    //Default none
      Integer maxScreenWidth;     //Default none
      Integer minScreenHeight;    //Default none
      Integer minScreenWidth;     //Default none
      Integer times;              //Times show for events
      Boolean closeButton;       //Does campaign have close button?
      Integer timeout;    //How long campaign to be visible?
      Boolean reopen;            //Can campaign be reopened?

      String alignment;           //Alignment for web view
      String orientation;
      String displayType;
      String html;                //Contains the ad's html formatted code
      String screens;

      Campaign(XmlNode node) {
        missing = node == null;

        adUrl = IwsTagReader.getString(node, "ad_url", (String) null);
        height = IwsTagReader.getString(node, "height", (String) null);
        maxScreenHeight = IwsTagReader.getInteger(node, "max_screen_height", (Integer) null);
        maxScreenWidth = IwsTagReader.getInteger(node, "max_screen_width", (Integer) null);
        minScreenHeight = IwsTagReader.getInteger(node, "min_screen_height", (Integer) null);
        minScreenWidth = IwsTagReader.getInteger(node, "min_screen_width", (Integer) null);
        times = IwsTagReader.getInteger(node, "times", (Integer) null);
        closeButton = IwsTagReader.getBoolean(node, "close_button", (Boolean) null);
        timeout = IwsTagReader.getInteger(node, "timeout", (Integer) null);
        reopen = IwsTagReader.getBoolean(node, "reopen", (Boolean) null);
        alignment = IwsTagReader.getString(node, "alignment", (String) null);
        orientation = IwsTagReader.getString(node, "orientation", (String) null);
        displayType = IwsTagReader.getString(node, "display_type", (String) null);
        html = IwsTagReader.getString(node, "html", (String) null);
        screens = IwsTagReader.getString(node, "screens", (String) null);
      }
    }
  }

  /**
   * Logout popup. Both the URL and the inline message list can be set at once, and nothing here
   * makes them exclusive.
   */
  static class LogoutPopup implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String messagesUrl;
    List<String> messages;

    LogoutPopup(XmlNode node) {
      missing = node == null;
      messagesUrl = IwsTagReader.getString(node, "messages_url", (String) null);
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
  static class RatingPopup implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Boolean showOnce; //Default none
    Integer days; //Default none
    Integer logins; //Default none
    Integer logoffs; //Default none
    String message; //Default none
    String messageTitle; //Default none
    String url; //Default none
    String cancel; //Default none
    String ok; //Default none
    String postpone; //Default none
    Integer postponeTime; //Default none

    RatingPopup(XmlNode node) {
      missing = node == null;

      showOnce = IwsTagReader.getBoolean(node, "show_once", (Boolean) null);
      days = IwsTagReader.getInteger(node, "days", (Integer) null);
      logins = IwsTagReader.getInteger(node, "logins", (Integer) null);
      logoffs = IwsTagReader.getInteger(node, "logoffs", (Integer) null);
      message = IwsTagReader.getString(node, "message", (String) null);
      messageTitle = IwsTagReader.getString(node, "message_title", (String) null);
      url = IwsTagReader.getString(node, "url", (String) null);
      cancel = IwsTagReader.getString(node, "cancel", (String) null);
      ok = IwsTagReader.getString(node, "ok", (String) null);
      postpone = IwsTagReader.getString(node, "postpone", (String) null);
      postponeTime = IwsTagReader.getInteger(node, "postpone_time", (Integer) null);
    }
  }

  /**
   * These format strings use the same tag names as BrandConfig.accountNameFormat and
   * accountDetailsFormat. They are read under "quick_balance" instead of the root, and neither set
   * falls back to the other.
   */
  static class QuickBalance implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String featureName;         //Default none
    String accountNameFormat;
    String accountDetailsFormat;

    QuickBalance(XmlNode node) {
      missing = node == null;

      featureName = IwsTagReader.getString(node, "feature_name", (String) null);
      accountNameFormat = IwsTagReader.getString(node, "account_name_format", (String) null);
      accountDetailsFormat = IwsTagReader.getString(node, "account_details_format", (String) null);
    }
  }

  /**
   * Biometric options. lockoutMaxFailedAttempts is read even when lockoutOnFailedAttempts is false
   * or absent; nothing here ties the two together.
   */
  static class Biometrics implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Boolean scanToDisable;            //Default none
    Boolean scanToSave;               //Default none
    Boolean showEyeverifyInstructions;//Default none
    String savePrompt;                //Default none
    String fingerprintDisablePrompt;  //Default none
    String eyeverifyDisablePrompt;    //Default none
    Boolean lockoutOnFailedAttempts;          //Default none
    Integer lockoutMaxFailedAttempts; //Default none
    Boolean facescanEyeverifyExclusive;       //Default none
    Boolean showFacescanInstructions; //Default none

    Biometrics(XmlNode node) {
      missing = node == null;

      scanToDisable = IwsTagReader.getBoolean(node, "scan_to_disable", (Boolean) null);
      scanToSave = IwsTagReader.getBoolean(node, "scan_to_save", (Boolean) null);
      showEyeverifyInstructions = IwsTagReader.getBoolean(node, "show_eyeverify_instructions", (Boolean) null);
      savePrompt = IwsTagReader.getString(node, "save_prompt", (String) null);
      fingerprintDisablePrompt = IwsTagReader.getString(node, "fingerprint_disable_prompt", (String) null);
      eyeverifyDisablePrompt = IwsTagReader.getString(node, "eyeverify_disable_prompt", (String) null);
      lockoutOnFailedAttempts = IwsTagReader.getBoolean(node, "lockout_on_failed_attempts", (Boolean) null);
      lockoutMaxFailedAttempts = IwsTagReader.getInteger(node, "lockout_max_failed_attempts", (Integer) null);
      facescanEyeverifyExclusive = IwsTagReader.getBoolean(node, "facescan_eyeverify_exclusive", (Boolean) null);
      showFacescanInstructions = IwsTagReader.getBoolean(node, "show_facescan_instructions", (Boolean) null);
    }
  }

  /**
   * Analytics settings read under "mw_analytics". burstInterval and burstLimit are stored without
   * range checks.
   */
  static class MwAnalytics implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Boolean advancedAnalytics; //Default none
    Boolean trnValueAnalytics; //Default none
    Integer burstInterval; //Default none
    Integer burstLimit; //Default none
    BurstTriggers burstTriggers; //see object below

    MwAnalytics(XmlNode node) {
      missing = node == null;

      advancedAnalytics = IwsTagReader.getBoolean(node, "advanced_analytics", (Boolean) null);
      trnValueAnalytics = IwsTagReader.getBoolean(node, "trn_value_analytics", (Boolean) null);
      burstInterval = IwsTagReader.getInteger(node, "burst_interval", (Integer) null);
      burstLimit    = IwsTagReader.getInteger(node, "burst_limit",    (Integer) null);
      // Always built, so burstTriggers is never null.
      burstTriggers = new BurstTriggers(XmlNode.findChildNamed(node, "burst_triggers"));
    }

    /**
     * Trigger events from "Event" children, capitalised. The events list is never null.
     */
    static class BurstTriggers implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      List<AnalyticsEvent> events;

      BurstTriggers(XmlNode node) {
        missing = node == null;
        events = new ArrayList<>();
        for (XmlNode child : XmlNode.getChildrenOf(node, "Event")) {
          events.add(new AnalyticsEvent(child));
        }
      }

      /**
       * A single trigger. Any of the four strings may be null independently.
       */
      static class AnalyticsEvent implements Serializable {
        private static final long serialVersionUID = 1L;
        final boolean missing;

        String type; //Default none
        String screen; //Default none
        String action; //Default none
        String result; //Default none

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
  static class AdobeAnalytics implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Boolean advancedAnalytics; //Default none
    Boolean trnValueAnalytics; //Default none

    AdobeAnalytics(XmlNode node) {
      missing = node == null;

      advancedAnalytics = IwsTagReader.getBoolean(node, "advanced_analytics", (Boolean) null);
      trnValueAnalytics = IwsTagReader.getBoolean(node, "trn_value_analytics", (Boolean) null);
    }
  }

  /**
   * Same tags as AdobeAnalytics, read under "firebase_analytics".
   */
  static class FirebaseAnalytics2 implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Boolean advancedAnalytics; //Default none
    Boolean trnValueAnalytics; //Default none

    FirebaseAnalytics2(XmlNode node) {
      missing = node == null;

      advancedAnalytics = IwsTagReader.getBoolean(node, "advanced_analytics", (Boolean) null);
      trnValueAnalytics = IwsTagReader.getBoolean(node, "trn_value_analytics", (Boolean) null);
    }
  }


  /**
   * Loan transfer settings. Two tags break the snake_case pattern and must keep these exact
   * spellings: "baltransferterms" and "hidePhotoButton".
   */
  static class LoanTransfer implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String url; //Default none
    String authUrl; //Default none
    Boolean showButtonOnBpScreen; //Show Loan Transfer button on bill pay screen
    String balTransferTerms; //Default none
    Boolean hidePhotoButton; //Default none
    Boolean showOriginFiPhoneField; //Default none
    Boolean calculatorAvailable;    //Default none

    LoanTransfer(XmlNode node) {
      missing = node == null;

      url = IwsTagReader.getString(node, "url", (String) null);
      authUrl = IwsTagReader.getString(node, "auth_url", (String) null);
      showButtonOnBpScreen = IwsTagReader.getBoolean(node, "show_button_on_bp_screen", (Boolean) null);
      balTransferTerms = IwsTagReader.getString(node, "baltransferterms", (String) null);
      hidePhotoButton = IwsTagReader.getBoolean(node, "hidePhotoButton", (Boolean) null);
      showOriginFiPhoneField = IwsTagReader.getBoolean(node, "show_origin_fi_phone_field", (Boolean) null);
      calculatorAvailable = IwsTagReader.getBoolean(node, "calculator_available", (Boolean) null);
    }
  }

  static class Wallet implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String tokenServerUrl; //Default none
    Boolean walletManagementPinProtection; //Default none
    String paymentApprovalText; //Default none
    String paymentConfirmationTitle; //Default none
    String paymentConfirmationText; //Default none

    Wallet(XmlNode node) {
      missing = node == null;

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
  static class CardControls implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String url; //Default none
    String authUrl;  //Default none
    String msgSaveBillingInfo; //Default none
    String msgReorder; //Default none
    String msgMarkLost;        //Default none
    Boolean showCardDisabledMsg;
    String msgCardDisabled;    //Default none
    Boolean showDailyLimitChangedMsg;
    String msgDailyLimitChanged; //Default none
    String activationSuccessMsg; //Default none
    String requestCardMsg; //Default none
    Boolean disableManageCardScreen;
    Boolean physicalCardDisplay; //Default none
    Boolean buttonPlacementTop; //Default none
    String changePinPhone; //Default none
    String change_pin_displayed_phone;

    CardControls(XmlNode node) {
      missing = node == null;

      url = IwsTagReader.getString(node, "url", (String) null);
      authUrl = IwsTagReader.getString(node, "auth_url", (String) null);
      msgSaveBillingInfo = IwsTagReader.getString(node, "msg_save_billing_info", (String) null);
      msgReorder = IwsTagReader.getString(node, "msg_reorder", (String) null);
      msgMarkLost = IwsTagReader.getString(node, "msg_mark_lost", (String) null);
      showCardDisabledMsg = IwsTagReader.getBoolean(node, "show_card_disabled_msg", (Boolean) null);
      msgCardDisabled = IwsTagReader.getString(node, "msg_card_disabled", (String) null);
      showDailyLimitChangedMsg = IwsTagReader.getBoolean(node, "show_daily_limit_changed_msg", (Boolean) null);
      msgDailyLimitChanged = IwsTagReader.getString(node, "msg_daily_limit_changed", (String) null);
      activationSuccessMsg = IwsTagReader.getString(node, "activation_success_msg", (String) null);
      requestCardMsg = IwsTagReader.getString(node, "request_card_msg", (String) null);
      disableManageCardScreen = IwsTagReader.getBoolean(node, "disable_manage_card_screen", (Boolean) null);
      physicalCardDisplay = IwsTagReader.getBoolean(node, "physical_card_display", (Boolean) null);
      buttonPlacementTop = IwsTagReader.getBoolean(node, "button_placement_top", (Boolean) null);
      changePinPhone = IwsTagReader.getString(node, "change_pin_phone", (String) null);
      change_pin_displayed_phone = IwsTagReader.getString(node, "change_pin_displayed_phone", (String) null);
    }
  }

  /**
   * Read from "balTitle". It holds the labels for available and ledger balances.
   */
  static class BalanceTitle implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String available; //Default none
    String ledger; //Default none

    BalanceTitle(XmlNode node) {
      missing = node == null;

      available = IwsTagReader.getString(node, "available", (String) null);
      ledger = IwsTagReader.getString(node, "ledger", (String) null);
    }
  }

  /**
   * Web apps from "App" children of "web_apps". NativeApps uses the same child tag name, but under
   * "apps".
   */
  static class WebApps implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;
    List<WebApp> apps;

    WebApps(XmlNode node) {
      missing = node == null;

      apps = new ArrayList<>();
      for (XmlNode c : XmlNode.getChildrenOf(node, "App")) {
        apps.add(new WebApp(c));
      }
    }

    //Web App
    static class WebApp implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String name;
      String url;  //Default none
      String backButtonNavigation;
      List<WebAppParam> params;
      List<Interception> interceptions;
      WebAppPages pages;
      String loginConstraint;
      Boolean zoomDisabled; //Default none
      Boolean openInBrowser; //Default none
      String screenTitle; //Default none
      Boolean inheritPageTitle; //Default none
      String eligibilityUrl; //Default none
      String authUrl; //Default none
      Boolean httpsOnly; //Default none

      /**
       * Builds one web app. params, interceptions and pages are always created, so none of them is
       * null.
       */
      WebApp(XmlNode node) {
        missing = node == null;

        name = IwsTagReader.getString(node, "name", (String) null);
        url = IwsTagReader.getString(node, "url", (String) null);
        backButtonNavigation = IwsTagReader.getString(node, "back_button_navigation", (String) null);
        // Parameters from "Param" children, in the order returned. Nothing here checks for
        // duplicate names.
        params = new ArrayList<>();
        for (XmlNode n : XmlNode.getChildrenOf(node, "Param")) {
          params.add(new WebAppParam(n));
        }
        // Interceptions from "Interception" children, in the order returned.
        interceptions = new ArrayList<>();
        for (XmlNode n : XmlNode.getChildrenOf(node, "Interception")) {
          interceptions.add(new Interception(n));
        }
        pages = new WebAppPages(XmlNode.findChildNamed(node, "pages"));
        loginConstraint = IwsTagReader.getString(node, "login_constraint", (String) null);
        zoomDisabled = IwsTagReader.getBoolean(node, "zoom_disabled", (Boolean) null);
        openInBrowser = IwsTagReader.getBoolean(node, "open_in_browser", (Boolean) null);
        // This tag is camelCase, "screenTitle", unlike the snake_case tags around it.
        screenTitle = IwsTagReader.getString(node, "screenTitle", (String) null);
        inheritPageTitle = IwsTagReader.getBoolean(node, "inherit_page_title", (Boolean) null);
        eligibilityUrl = IwsTagReader.getString(node, "eligibility_url", (String) null);
        authUrl = IwsTagReader.getString(node, "auth_url", (String) null);
        httpsOnly = IwsTagReader.getBoolean(node, "https_only", (Boolean) null);
      }

      //Web APP Page
      static class WebAppPages implements Serializable{
        private static final long serialVersionUID = 1L;
        final boolean missing;

        List<PageEntry> pages;

        /**
         * The pages list is never null. It holds one PageEntry per "Page" child.
         */
        WebAppPages(XmlNode node) {
          missing = node == null;

          pages = new ArrayList<>();
          for (XmlNode n : XmlNode.getChildrenOf(node, "Page")) {
            pages.add(new PageEntry(n));
          }
        }

        /**
         * A page id paired with its URL. Nothing here checks that ids are unique.
         */
        static class PageEntry implements Serializable{
          private static final long serialVersionUID = 1L;
          final boolean missing;

          String id;
          String url; //url to launch for that page

          PageEntry(XmlNode node) {
            missing = node == null;

            id = IwsTagReader.getString(node, "id", (String) null);
            url = IwsTagReader.getString(node, "url", (String) null);
          }
        }
      }

      /**
       * A URL interception rule. urlPattern is kept as a string and is not compiled here, so a
       * malformed pattern is not detected at load time.
       */
      static class Interception implements Serializable {
        private static final long serialVersionUID = 1L;
        final boolean missing;

        String urlPattern;
        String predicate;
        List<String> actions;

        Interception(XmlNode node) {
          missing = node == null;

          urlPattern = IwsTagReader.getString(node, "url_pattern", (String) null);
          predicate = IwsTagReader.getString(node, "predicate", (String) null);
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
      static class WebAppParam implements Serializable {
        private static final long serialVersionUID = 1L;
        final boolean missing;

        String name; //param name
        String value;  //param value
        String placement; //Placement for the parameter
        Boolean valueCanBeSetExternally;

        WebAppParam(XmlNode node) {
          missing = node == null;

          name = IwsTagReader.getString(node, "name", (String) null);
          value = IwsTagReader.getString(node, "value", (String) null);
          placement = IwsTagReader.getString(node, "placement", (String) null);
          valueCanBeSetExternally = IwsTagReader.getBoolean(node, "value_can_be_set_externally", (Boolean) null);
        }
      }
    }
  }

  /**
   * Native apps from "App" children of "apps". The apps list is never null.
   */
  static class NativeApps implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;
    List<NativeApp> apps;

    NativeApps(XmlNode node) {
      missing = node == null;

      apps = new ArrayList<>();
      for (XmlNode c : XmlNode.getChildrenOf(node, "App")) {
        apps.add(new NativeApp(c));
      }
    }

    //Native App
    static class NativeApp implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String name;
      String androidPackage;
      List<NativeAppParam> params; 

      /**
       * Builds one native app. The params list is always created, one entry per "Param" child.
       */
      NativeApp(XmlNode node) {
        missing = node == null;

        name = IwsTagReader.getString(node, "name", (String) null);
        androidPackage = IwsTagReader.getString(node, "android_package", (String) null);
        params = new ArrayList<>();
        for (XmlNode n : XmlNode.getChildrenOf(node, "Param")) {
          params.add(new NativeAppParam(n));
        }
      }

      /**
       * A native app parameter with no placement field.
       */
      static class NativeAppParam implements Serializable {
        private static final long serialVersionUID = 1L;
        final boolean missing;

        String name; //param name
        String value; //param value
        Boolean valueCanBeSetExternally;

        NativeAppParam(XmlNode node) {
          missing = node == null;

          name = IwsTagReader.getString(node, "name", (String) null);
          value = IwsTagReader.getString(node, "value", (String) null);
          valueCanBeSetExternally = IwsTagReader.getBoolean(node, "value_can_be_set_externally", (Boolean) null);
        }
      }
    }
  }

  /**
   * Per-screen settings from "screenParms". Every screen object is built, each with its own
   * missing flag.
   */
  static class ScreenParams implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    LoginScreen login;
    NewPaymentScreen newPayment;
    PaymentsScreen payments;
    AccountsScreen accounts;
    PayeesScreen payees;
    SetupScreen setup;
    TransferScreen transfer;
    RdcHistoryScreen rdcHistory;
    CommonScreen common;
    BpDetailsScreen bpDetails;
    TransactionsScreen transactions;
    MfaPinScreen mfaPin;
    MessagesScreen messages;
    /**
     * This Rdc comes from "screenParms/rdc" and is independent of BrandConfig.rdcSettings, which
     * is read from the root.
     */
    Rdc rdc;
    SkipAPayScreen skipAPay;

    /**
     * The child tag names here are camelCase ("newPayment", "rdcHistory", "bpDetails", "mfaPin",
     * "skipAPay") and must keep these exact spellings.
     */
    ScreenParams(XmlNode node) {
      missing = node == null;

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
      rdc = new Rdc(XmlNode.findChildNamed(node, "rdc"));
      skipAPay = new SkipAPayScreen(XmlNode.findChildNamed(node, "skipAPay"));
    }

    /**
     * Shares the footerHtml/footerText pair with several other screens. Each screen is still a
     * separate type read from its own tag.
     */
    static class SkipAPayScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String footerHtml;
      String footerText;

      SkipAPayScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    static class MessagesScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String footerHtml;
      String footerText;

      MessagesScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    static class MfaPinScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String footerText;

      MfaPinScreen(XmlNode node) {
        missing = node == null;

        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    /**
     * Transaction list colours. They are kept as strings and are not parsed here, so a malformed
     * colour is not detected at load time.
     */
    static class TransactionsScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String positiveAmountColor;
      String negativeAmountColor;
      String pendingBackgroundColor;
      String pendingForegroundColor;
      String pendingAmountColor;
      String runningBalancePositiveAmountColor;
      String runningBalanceNegativeAmountColor;

      TransactionsScreen(XmlNode node) {
        missing = node == null;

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

    static class BpDetailsScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String dateRowName;

      BpDetailsScreen(XmlNode node) {
        missing = node == null;

        dateRowName = IwsTagReader.getString(node, "dateRowName", (String) null);
      }
    }

    /**
     * Settings shared across screens. These colours are separate from the AccountsScreen and
     * TransactionsScreen ones, and neither falls back to the other.
     */
    static class CommonScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String bpFmtWillProcessOn;
      String bpFmtProcessedOn;
      String screenNameFormat;
      String positiveAmountColor;
      String negativeAmountColor;
      String zeroAmountColor;
      Boolean showAccountSelectorIndicator;

      CommonScreen(XmlNode node) {
        missing = node == null;

        bpFmtWillProcessOn = IwsTagReader.getString(node, "bpFmtWillProcessOn", (String) null);
        bpFmtProcessedOn = IwsTagReader.getString(node, "bpFmtProcessedOn", (String) null);
        screenNameFormat = IwsTagReader.getString(node, "screen_name_format", (String) null);
        positiveAmountColor = IwsTagReader.getString(node, "positiveAmountColor", (String) null);
        negativeAmountColor = IwsTagReader.getString(node, "negativeAmountColor", (String) null);
        zeroAmountColor = IwsTagReader.getString(node, "zeroAmountColor", (String) null);
        showAccountSelectorIndicator = IwsTagReader.getBoolean(node, "showAccountSelectorIndicator", (Boolean) null);
      }
    }

    static class RdcHistoryScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String dateFormat;

      RdcHistoryScreen(XmlNode node) {
        missing = node == null;

        dateFormat = IwsTagReader.getString(node, "dateFormat", (String) null);
      }
    }

    static class TransferScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String footerHtml;
      String footerText;

      TransferScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    static class SetupScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String footerHtml;
      String footerText;

      SetupScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    static class PayeesScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String footerHtml;
      String footerText;

      PayeesScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    static class AccountsScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String footerHtml;
      String footerText;
      String positiveAmountColor;
      String negativeAmountColor;
      String zeroAmountColor;

      AccountsScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
        positiveAmountColor = IwsTagReader.getString(node, "positiveAmountColor", (String) null);
        negativeAmountColor = IwsTagReader.getString(node, "negativeAmountColor", (String) null);
        zeroAmountColor = IwsTagReader.getString(node, "zeroAmountColor", (String) null);
      }
    }

    static class PaymentsScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String footerHtml;
      String footerText;

      PaymentsScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
      }
    }

    static class NewPaymentScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String footerHtml;
      String footerText;
      String dateRowName;

      NewPaymentScreen(XmlNode node) {
        missing = node == null;

        footerHtml = IwsTagReader.getString(node, "footerHtml", (String) null);
        footerText = IwsTagReader.getString(node, "footerText", (String) null);
        dateRowName = IwsTagReader.getString(node, "dateRowName", (String) null);
      }
    }

    static class LoginScreen implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String footerHtml;
      String footerText;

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
  static class Rdc implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String serviceType;
    String historyAccountFormat;
    HistoryStatusMapping historyStatusMapping;
    ResultMapping resultMapping;
    Boolean showMemo;
    CheckGuarantee checkGuarantee;

    Rdc(XmlNode node) {
      missing = node == null;

      serviceType = IwsTagReader.getString(node, "service_type", (String) null);
      historyAccountFormat = IwsTagReader.getString(node, "history_account_format", (String) null);
      // Both mappings and checkGuarantee are always built, so none of these references is null.
      historyStatusMapping = new HistoryStatusMapping(XmlNode.findChildNamed(node, "history_status_mapping"));
      resultMapping = new ResultMapping(XmlNode.findChildNamed(node, "result_mapping"));
      showMemo = IwsTagReader.getBoolean(node, "show_memo", (Boolean) null);
      checkGuarantee = new CheckGuarantee(XmlNode.findChildNamed(node, "check_guarantee"));
    }

    static class CheckGuarantee implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      Boolean enabled;

      CheckGuarantee(XmlNode node) {
        missing = node == null;

        enabled = IwsTagReader.getBoolean(node, "enabled", (Boolean) null);
      }
    }

    /**
     * Result labels, stored as raw strings.
     */
    static class ResultMapping implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String success;
      String pending;
      String pendingMessages;

      ResultMapping(XmlNode node) {
        missing = node == null;

        success = IwsTagReader.getString(node, "success", (String) null);
        pending = IwsTagReader.getString(node, "pending", (String) null);
        pendingMessages = IwsTagReader.getString(node, "pending_messages", (String) null);
      }
    }

    /**
     * History status labels, stored as raw strings.
     */
    static class HistoryStatusMapping implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      String success;
      String pending;
      String failed;

      HistoryStatusMapping(XmlNode node) {
        missing = node == null;

        success = IwsTagReader.getString(node, "success", (String) null);
        pending = IwsTagReader.getString(node, "pending", (String) null);
        failed = IwsTagReader.getString(node, "failed", (String) null);
      }
    }
  }

  /**
   * EFT transfer settings. The min and max pairs (amount, routing number length, account number
   * length) are read independently, and nothing here checks that min is at most max.
   */
  static class Eft implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String url;
    String username;
    String password;
    Integer xferDateAdd;
    Integer xferDescrLenMax;
    Integer xferDateAddDaysMax;
    /**
     * Kept as a string and not parsed as a time here.
     */
    String xferCutOffTime;
    /**
     * A Double holds the nearest binary value, so an amount such as 100.10 is not stored exactly.
     */
    Double xferMaxAmount;
    Double xferMinAmount;
    Integer bankNameLenMax;
    String bankRtnValidChars;
    Integer bankRtnLenMin;
    Integer bankRtnLenMax;
    String acctNameExtFmt;
    String acctTypesOnScreen;
    Integer acctNumLenMin;
    Integer acctNumLenMax;
    String acctNumValidChars;
    String termsUrl;
    String futurePayments;

    Eft(XmlNode node) {
      missing = node == null;

      url = IwsTagReader.getString(node, "url", (String) null);
      username = IwsTagReader.getString(node, "username", (String) null);
      password = IwsTagReader.getString(node, "password", (String) null);
      xferDateAdd = IwsTagReader.getInteger(node, "xferDateAdd", (Integer) null);
      xferDescrLenMax = IwsTagReader.getInteger(node, "xferDescrLenMax", (Integer) null);
      xferDateAddDaysMax = IwsTagReader.getInteger(node, "xferDateAddDaysMax", (Integer) null);
      xferCutOffTime = IwsTagReader.getString(node, "xferCutOffTime", (String) null);
      xferMaxAmount = IwsTagReader.getDouble(node, "xferMaxAmount", (Double) null);
      xferMinAmount = IwsTagReader.getDouble(node, "xferMinAmount", (Double) null);
      bankNameLenMax = IwsTagReader.getInteger(node, "bankNameLenMax", (Integer) null);
      bankRtnValidChars = IwsTagReader.getString(node, "bankRtnValidChars", (String) null);
      bankRtnLenMin = IwsTagReader.getInteger(node, "bankRtnLenMin", (Integer) null);
      bankRtnLenMax = IwsTagReader.getInteger(node, "bankRtnLenMax", (Integer) null);
      acctNameExtFmt = IwsTagReader.getString(node, "acctNameExtFmt", (String) null);
      acctTypesOnScreen = IwsTagReader.getString(node, "acctTypesOnScreen", (String) null);
      acctNumLenMin = IwsTagReader.getInteger(node, "acctNumLenMin", (Integer) null);
      acctNumLenMax = IwsTagReader.getInteger(node, "acctNumLenMax", (Integer) null);
      acctNumValidChars = IwsTagReader.getString(node, "acctNumValidChars", (String) null);
      termsUrl = IwsTagReader.getString(node, "terms_url", (String) null);
      futurePayments = IwsTagReader.getString(node, "future_payments", (String) null);
    }
  }

  /**
   * PayPal text settings. noEligibleAccountsMsg is read from the long tag
   * "no_eligible_accounts_or_user_not_eligible_msg".
   */
  static class PayPal implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String noEligibleAccountsMsg;
    String cancellationPolicy   ;
    String rightToDispute       ;
    String msgMissingReceiverCountry;
    String regulatorsInfo        ;

    PayPal(XmlNode node) {
      missing = node == null;

      noEligibleAccountsMsg = IwsTagReader.getString(node, "no_eligible_accounts_or_user_not_eligible_msg", (String) null);
      cancellationPolicy = IwsTagReader.getString(node, "cancellation_policy", (String) null);
      rightToDispute = IwsTagReader.getString(node, "right_to_dispute", (String) null);
      msgMissingReceiverCountry = IwsTagReader.getString(node, "msg_missing_receiver_country", (String) null);
      regulatorsInfo = IwsTagReader.getString(node, "regulators_info", (String) null);
    }
  }

  static class Transactions implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Boolean searchEnabled;
    Boolean showVendorLogo;

    Transactions(XmlNode node) {
      missing = node == null;

      searchEnabled = IwsTagReader.getBoolean(node, "search_enabled", (Boolean) null);
      showVendorLogo = IwsTagReader.getBoolean(node, "show_vendor_logo", (Boolean) null);
    }
  }

  /**
   * Transfer settings from the root "transfer" tag. transferToAnotherMember is always built.
   */
  static class Transfer2 implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    Boolean clientValidation ;
    Boolean enableRegD       ;
    Boolean showMemo         ;

    TransferToAnotherMember transferToAnotherMember;

    // Duplicates Detection
    Boolean enableDuplicatesWarning;
    /**
     * Read as an Integer with no range check, so zero or negative values pass through unchanged.
     */
    Integer duplicatesExpirationPeriodInHours;

    Transfer2(XmlNode node) {
      missing = node == null;

      clientValidation = IwsTagReader.getBoolean(node, "client_validation", (Boolean) null);
      enableRegD = IwsTagReader.getBoolean(node, "enable_reg_d", (Boolean) null);
      showMemo = IwsTagReader.getBoolean(node, "show_memo", (Boolean) null);

      transferToAnotherMember = new TransferToAnotherMember(XmlNode.findChildNamed(node, "transfer_to_another_member"));

      enableDuplicatesWarning = IwsTagReader.getBoolean(node, "enable_duplicates_warning", (Boolean) null);
      duplicatesExpirationPeriodInHours = IwsTagReader.getInteger(node, "duplicates_expiration_period_in_hours", (Integer) null);
    }

    /**
     * Options for transfers to another member. Each flag stays null when its tag is absent.
     */
    static class TransferToAnotherMember implements Serializable{
      private static final long serialVersionUID = 1L;
      final boolean missing;

      Boolean enabled                     ;      //Enable / disable the transfer to another member option
      Boolean shareEnabled                ;      //Enable / disable the share option
      Boolean loanEnabled                 ;      //Enable / disable loan transfers
      Boolean nameVerification            ;      //Enable / disable member name verification
      Boolean shareLoanIdNumberOnly       ;      //Enable / disable share loan id method
      String shareAccountSelectionMethod;

      TransferToAnotherMember(XmlNode node) {
        missing = node == null;

        enabled = IwsTagReader.getBoolean(node, "enabled", (Boolean) null);
        shareEnabled = IwsTagReader.getBoolean(node, "share_enabled", (Boolean) null);
        loanEnabled = IwsTagReader.getBoolean(node, "loan_enabled", (Boolean) null);
        nameVerification = IwsTagReader.getBoolean(node, "name_verification", (Boolean) null);
        shareLoanIdNumberOnly = IwsTagReader.getBoolean(node, "share_loan_id_number_only", (Boolean) null);
        shareAccountSelectionMethod = IwsTagReader.getString(node, "share_account_selection_method", (String) null);
      }
    }
  }

  /**
   * Mobile lending settings. preapprovedLoans is always built.
   */
  static class MobileLending implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    PreapprovedLoans preapprovedLoans          ;
    String backendUrl                      ;

    MobileLending(XmlNode node) {
      missing = node == null;

      preapprovedLoans = new PreapprovedLoans(XmlNode.findChildNamed(node, "preapproved_loans"));
      backendUrl = IwsTagReader.getString(node, "backend_url", (String) null);
    }

    /**
     * webAppName is stored as read. Nothing here checks it against the configured web app names.
     */
    static class PreapprovedLoans implements Serializable {
      private static final long serialVersionUID = 1L;
      final boolean missing;

      Boolean enabled                     ;
      String webAppName                 ;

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
  static class LinkItem implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean missing;

    String text;
    String url ;

    LinkItem(XmlNode node) {
      missing = node == null;

      text = IwsTagReader.getString(node, "text", (String) null);
      url = IwsTagReader.getString(node, "url", (String) null);
    }
  }

  /**
   * The three link slots from "login_screen_links". All three are always built, even when their
   * tags are absent.
   */
  static class LoginLinks implements Serializable{
    private static final long serialVersionUID = 1L;
    final boolean missing;

    LinkItem left;
    LinkItem center;
    LinkItem right;

    LoginLinks(XmlNode node) {
      missing = node == null;

      left = new LinkItem(XmlNode.findChildNamed(node, "left"));
      center = new LinkItem(XmlNode.findChildNamed(node, "center"));
      right = new LinkItem(XmlNode.findChildNamed(node, "right"));
    }
  }

  /**
   * Each read is independent of the others, and no field is derived from another, so the order of
   * these statements carries no meaning. A null node still runs every read and builds every nested
   * section, giving an object whose missing flag is true and whose nested sections have missing
   * set to true as well.
   */
  BrandConfig(XmlNode node) {
    missing = node == null;

    appId = IwsTagReader.getString(node, "appId", (String) null);
    // Read from "appVer", not "appVersion".
    appVersion = IwsTagReader.getString(node, "appVer", (String) null);
    logoUrl = IwsTagReader.getString(node, "logoUrl", (String) null);

    logo2Url = IwsTagReader.getString(node, "logo2Url", (String) null);
    // Read from "org".
    organization = IwsTagReader.getString(node, "org", (String) null);
    // Read from "fId".
    fiId = IwsTagReader.getString(node, "fId", (String) null);
    routingTransitNumber = IwsTagReader.getString(node, "rtn", (String) null);
    accountIdPrefix = IwsTagReader.getString(node, "acctIdPrefix", (String) null);
    accountNameFormat = IwsTagReader.getString(node, "account_name_format", (String) null);
    accountDetailsFormat = IwsTagReader.getString(node, "account_details_format", (String) null);
    accountAppendixFormat = IwsTagReader.getString(node, "account_appendix_format", (String) null);
    accountSelectionNameFormat = IwsTagReader.getString(node, "account_selection_name_format", (String) null);
    accountSelectionDetailsFormat = IwsTagReader.getString(node, "account_selection_details_format", (String) null);
    // Always built from "login_screen_links", so loginLinks is never null.
    loginLinks = new LoginLinks(XmlNode.findChildNamed(node, "login_screen_links"));
    rdcUsername = IwsTagReader.getString(node, "rdcUsername", (String) null);
    rdcPassword = IwsTagReader.getString(node, "rdcPassword", (String) null);
    rdcSetAcctId = IwsTagReader.getBoolean(node, "rdcSetAcctId", (Boolean) null);
    rdcPrependZero = IwsTagReader.getBoolean(node, "rdcPrependZero", (Boolean) null);
    rdcPrependAcct = IwsTagReader.getBoolean(node, "rdcPrependAcct", (Boolean) null);
    rdcTruncatePass = IwsTagReader.getBoolean(node, "rdcTruncatePass", (Boolean) null);
    rdcHistory = IwsTagReader.getBoolean(node, "rdcHistory", (Boolean) null);
    rdcHowItWorks = IwsTagReader.getBoolean(node, "rdcHowItWorks", (Boolean) null);
    rdcTerms = IwsTagReader.getBoolean(node, "rdcTerms", (Boolean) null);
    rdcTermsHtml = IwsTagReader.getString(node, "rdcTermsHtml", (String) null);
    rdcHistoryShowReviewNote = IwsTagReader.getBoolean(node, "rdcHistoryShowReviewNote", (Boolean) null);
    rdcNotEligibleGoBack = IwsTagReader.getBoolean(node, "rdcNotEligibleGoBack", (Boolean) null);
    rdcGetLimitsNoCheck = IwsTagReader.getBoolean(node, "rdcGetLimitsNoCheck", (Boolean) null);
    rdcUseOfxAccounts = IwsTagReader.getBoolean(node, "rdcUseOfxAccounts", (Boolean) null);
    rdcGoBackUponDeposit = IwsTagReader.getBoolean(node, "rdcGoBackUponDeposit", (Boolean) null);
    forceLockScreenPwd = IwsTagReader.getBoolean(node, "forceLockScreenPwd", (Boolean) null);
    savePasswordWarn = IwsTagReader.getString(node, "savePasswordWarn", (String) null);
    savePasswordLabel = IwsTagReader.getString(node, "savePasswordLabel", (String) null);
    maskPasswordDelay = IwsTagReader.getInteger(node, "maskPasswordDelay", (Integer) null);
    // Read from "balTitle".
    balanceTitle = new BalanceTitle(XmlNode.findChildNamed(node, "balTitle"));
    bpPaymentMemo = IwsTagReader.getBoolean(node, "bpPaymentMemo", (Boolean) null);
    bpNotAvailable = IwsTagReader.getString(node, "bpNotAvailable", (String) null);
    newPaymentDefaultDate = IwsTagReader.getBoolean(node, "newPaymentDefaultDate", (Boolean) null);
    newPaymentAddDays = IwsTagReader.getInteger(node, "newPaymentAddDays", (Integer) null);
    transactionDescriptionFormat = IwsTagReader.getString(node, "transactionDescriptionFormat", (String) null);
    pendingOfxTrnIdRegex = IwsTagReader.getString(node, "pendingOfxTrnIdRegex", (String) null);
    smsEnrollUrl = IwsTagReader.getString(node, "smsEnrollUrl", (String) null);
    bpFullHistory = IwsTagReader.getBoolean(node, "bpFullHistory", (Boolean) null);
    bpHistoryDays = IwsTagReader.getInteger(node, "bpHistoryDays", (Integer) null);
    bpNoPmtRqPayee = IwsTagReader.getBoolean(node, "bpNoPmtRqPayee", (Boolean) null);
    // The tag is "noBPAcctMsg", with BP in capitals.
    noBpAcctMsg = IwsTagReader.getString(node, "noBPAcctMsg", (String) null);
    noPayeesMsg = IwsTagReader.getString(node, "noPayeesMsg", (String) null);
    bnkNoTrnMsg = IwsTagReader.getString(node, "bnkNoTrnMsg", (String) null);
    // The tag is "useORCCNickname", with ORCC in capitals.
    useOrccNickname = IwsTagReader.getBoolean(node, "useORCCNickname", (Boolean) null);
    invertCreditLineLedgerBalance = IwsTagReader.getBoolean(node, "invertCreditLineLedgerBalance", (Boolean) null);
    invertCreditLineAvailableBalance = IwsTagReader.getBoolean(node, "invertCreditLineAvailableBalance", (Boolean) null);
    invertCreditLineTransactionSigns = IwsTagReader.getBoolean(node, "invertCreditLineTransactionSigns", (Boolean) null);
    // The geolocation switch is read from "srvGeo_location".
    geoLocationEnabled = IwsTagReader.getBoolean(node, "srvGeo_location", (Boolean) null);
    autoLogout = IwsTagReader.getInteger(node, "autoLogout", (Integer) null);
    gracePeriod = IwsTagReader.getInteger(node, "grace_period", (Integer) null);
    transferOnlyAccountFilter = IwsTagReader.getString(node, "transfer_only_account_filter", (String) null);
    // The service switches use "srv" prefixes with varied casing and underscores, such as srvBank,
    // srvCredit_score, srv_p2p_money_transfer and srvandroid_wear. Each string must keep its exact
    // spelling.
    bankEnabled = IwsTagReader.getBoolean(node, "srvBank", (Boolean) null);
    emailEnabled = IwsTagReader.getBoolean(node, "srvEmail", (Boolean) null);
    emailUpEnabled = IwsTagReader.getBoolean(node, "srvEmailUp", (Boolean) null);
    eftEnabled = IwsTagReader.getBoolean(node, "srvEft", (Boolean) null);
    rdcEnabled = IwsTagReader.getBoolean(node, "srvRdc", (Boolean) null);
    locLockEnabled = IwsTagReader.getBoolean(node, "srvLocLock", (Boolean) null);
    paypalEnabled = IwsTagReader.getBoolean(node, "srvPaypal", (Boolean) null);
    p2pMoneyTransferEnabled = IwsTagReader.getBoolean(node, "srv_p2p_money_transfer",(Boolean) null);
    checkImageEnabled = IwsTagReader.getBoolean(node, "srvCheckImage", (Boolean) null);
    layeredSecurityEnabled = IwsTagReader.getBoolean(node, "srvLayered_security", (Boolean) null);
    claimsCenterEnabled = IwsTagReader.getBoolean(node, "srvClaims_center", (Boolean) null);
    eftSettings = new Eft(XmlNode.findChildNamed(node, "eft"));
    // The tag is "screenParms", not "screenParams".
    screenParams = new ScreenParams(XmlNode.findChildNamed(node, "screenParms"));
    // This is a separate Rdc instance from screenParams.rdc, read from the root's "rdc" tag rather
    // than from under "screenParms". Neither falls back to the other.
    rdcSettings = new Rdc(XmlNode.findChildNamed(node, "rdc"));
    // Native apps come from "apps" and web apps from "web_apps". Both use "App" children.
    nativeApps = new NativeApps(XmlNode.findChildNamed(node, "apps"));
    webApps = new WebApps(XmlNode.findChildNamed(node, "web_apps"));
    asOfxExtensions = IwsTagReader.getBoolean(node, "as_ofx_extensions", (Boolean) null);
    http400Message = IwsTagReader.getString(node, "http400_message", (String) null);
    http403Message = IwsTagReader.getString(node, "http403_message", (String) null);
    http500Message = IwsTagReader.getString(node, "http500_message", (String) null);
    fiActivationId = IwsTagReader.getString(node, "fiActivationId", (String) null);
    lastUpdate = IwsTagReader.getString(node, "lastUpdate", (String) null);
    iwsAutoUpdate = IwsTagReader.getBoolean(node, "iws_autoupdate", (Boolean) null);
    paypalSettings = new PayPal(XmlNode.findChildNamed(node, "paypal"));
    // Each service switch and its settings section are read separately. A section is built whether
    // or not its switch is true, so a configured section does not imply the feature is enabled.
    creditScoreEnabled = IwsTagReader.getBoolean(node, "srvCredit_score", (Boolean) null);
    creditScoreSettings = new CreditScore(XmlNode.findChildNamed(node, "credit_score"));
    cardControlsEnabled = IwsTagReader.getBoolean(node, "srvCard_controls", (Boolean) null);
    cardControls = new CardControls(XmlNode.findChildNamed(node, "card_controls"));
    walletEnabled = IwsTagReader.getBoolean(node, "srvWallet", (Boolean) null);
    wallet = new Wallet(XmlNode.findChildNamed(node, "wallet"));
    loanTransferEnabled = IwsTagReader.getBoolean(node, "srvLoan_transfer", (Boolean) null);
    loanTransfer = new LoanTransfer(XmlNode.findChildNamed(node, "loan_transfer"));
    firebaseAnalyticsEnabled = IwsTagReader.getBoolean(node, "srvFirebase_analytics", (Boolean) null);
    firebaseAnalytics = new FirebaseAnalytics2(XmlNode.findChildNamed(node, "firebase_analytics"));
    adobeAnalytics = new AdobeAnalytics(XmlNode.findChildNamed(node, "adobe_analytics"));
    usageDataEnabled = IwsTagReader.getBoolean(node, "srvUsage_data", (Boolean) null);
    mwAnalytics = new MwAnalytics(XmlNode.findChildNamed(node, "mw_analytics"));
    biometrics = new Biometrics(XmlNode.findChildNamed(node, "biometrics"));
    eyeVerifyEnabled = IwsTagReader.getBoolean(node, "srvEye_verify", (Boolean) null);
    fingerprintEnabled = IwsTagReader.getBoolean(node, "srvFingerprint", (Boolean) null);
    adobeMobileServicesEnabled = IwsTagReader.getBoolean(node, "srvAdobe_mobile_services", (Boolean) null);
    quickBalanceEnabled = IwsTagReader.getBoolean(node, "srvQuick_balance", (Boolean) null);
    quickBalance = new QuickBalance(XmlNode.findChildNamed(node, "quick_balance"));
    ratingPopupEnabled = IwsTagReader.getBoolean(node, "srvRating_popup", (Boolean) null);
    ratingPopup = new RatingPopup(XmlNode.findChildNamed(node, "rating_popup"));
    lastSignonTimestampEnabled = IwsTagReader.getBoolean(node, "srvLast_signon_timestamp", (Boolean) null);
    lastSignonTimestampFormat = IwsTagReader.getString(node, "last_signon_timestamp_format", (String) null);
    logoutPopupEnabled = IwsTagReader.getBoolean(node, "srvLogout_popup", (Boolean) null);
    logoutPopup = new LogoutPopup(XmlNode.findChildNamed(node, "logout_popup"));
    targetedAdsEnabled = IwsTagReader.getBoolean(node, "srvTargeted_ads", (Boolean) null);
    // The tag is "targeted_Ads", with a capital A.
    targetedAds = new TargetedAds(XmlNode.findChildNamed(node, "targeted_Ads"));
    androidWearEnabled = IwsTagReader.getBoolean(node, "srvandroid_wear", (Boolean) null);
    checkForUpdateEnabled = IwsTagReader.getBoolean(node, "srvCheck_for_update", (Boolean) null);
    appUpdate = new AppUpdate(XmlNode.findChildNamed(node, "app_update"));
    networkTimeout = IwsTagReader.getInteger(node, "networkTimeout", (Integer) null);
    totalNetworkConnectionTimeoutMinutes = IwsTagReader.getInteger(node, "total_network_connection_timeout_minutes", (Integer) null);
    checkStopPaymentEnabled = IwsTagReader.getBoolean(node, "srvCheck_stop_payment", (Boolean) null);
    checkStopPayment = new CheckStopPayment(XmlNode.findChildNamed(node, "check_stop_payment"));
    billPay = new BillPay(XmlNode.findChildNamed(node, "bill_pay"));
    deepLinkingEnabled = IwsTagReader.getBoolean(node, "srvDeep_linking", (Boolean) null);
    mfmMwUrl = IwsTagReader.getString(node, "mfm_mw_url", (String) null);
    mfmMwApi3Enabled = IwsTagReader.getBoolean(node, "mfm_mw_api_3_enabled", (Boolean) null);
    mfmMwApi3OfmLoginWizard = IwsTagReader.getBoolean(node, "mfm_mw_api_3_ofm_login_wizard", (Boolean) null);
    transfer = new Transfer2(XmlNode.findChildNamed(node, "transfer"));
    transactions = new Transactions(XmlNode.findChildNamed(node, "transactions"));
    mobileLending = new MobileLending(XmlNode.findChildNamed(node, "mobile_lending"));
    credentialStorage = IwsTagReader.getString(node, "credential_storage", (String) null);
    // Kept separate from routingTransitNumber, which is read from "rtn".
    routingNumber = IwsTagReader.getString(node, "routing_number", (String) null);
    asOtpOfxExtension = IwsTagReader.getBoolean(node, "as_otp_ofx_extension", (Boolean) null);
    jailbreak = new JailbreakConfig(XmlNode.findChildNamed(node, "jailbreak"));
    p2pMoneyTransfer = new P2pMoneyTransfer(XmlNode.findChildNamed(node, "p2p_money_transfer"));
    quickLogin = new QuickLogin(XmlNode.findChildNamed(node, "quick_login"));
    seasonalWallpaperOnLoginEnabled = IwsTagReader.getBoolean(node, "srv_seasonal_wallpaper_on_login", (Boolean) null);
    stashInvestEnabled = IwsTagReader.getBoolean(node, "srv_stash_invest", (Boolean) null);
    stashInvest = new StashInvest(XmlNode.findChildNamed(node, "stash_invest"));
    accountDetailsEnabled = IwsTagReader.getBoolean(node, "srvAccount_Details", (Boolean) null);
    accountDetails = new TypeConfig(XmlNode.findChildNamed(node, "account_details"));
    deepLinkRewrite = IwsTagReader.getString(node, "deep_link_rewrite", (String) null);
    enableAboutAddressRedirect = IwsTagReader.getBoolean(node, "enable_about_address_redirect", (Boolean) null);
    allFisResourcesUrl = IwsTagReader.getString(node, "all_fis_resources_url", (String) null);
    allFisPlatformSpecificResourcesUrl = IwsTagReader.getString(node, "all_fis_platform_specific_resources_url", (String) null);
    commonResourcesUrl = IwsTagReader.getString(node, "common_resources_url", (String) null);
    resourcesUrl = IwsTagReader.getString(node, "resources_url", (String) null);
    certificatePinning = new CertPinning(XmlNode.findChildNamed(node, "certificate_pinning"));
    androidPermissionsLoginPopup = new LaunchPrompt(XmlNode.findChildNamed(node, "android_permissions_login_popup"));
  }
}
