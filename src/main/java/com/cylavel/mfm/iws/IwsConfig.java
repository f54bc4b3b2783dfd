/*
 * Holds the default IWS configuration as a tree of plain fields: top-level scalars and flags, plus
 * many inner classes that group related settings. Field initializers and the constructor give
 * defaults to the scalar settings. Every nested-settings reference starts null until something
 * assigns it. The inner classes are non-static, so each nested settings object needs an enclosing
 * IwsConfig to be created, and deeper levels also need their own enclosing settings object.
 * Several defaults are JavaScript-style expressions over an account object, kept as plain text.
 */
package com.cylavel.mfm.iws;

import java.util.List;

public class IwsConfig {
    /**
     * Compared by value, this equals the constructor default of legacyCode, but that default is
     * its own literal rather than a reference to this constant.
     */
    public static final String OLD_MARKER = "OLD";
    /**
     * The same pattern is repeated as a literal in TabSettings.TabDateFormat.format, and it
     * differs from the dateTimeFormat default, so each copy must be kept in step by hand.
     */
    public static final String DATE_FORMAT = "MMMM d, yyyy h:mm a";
    public static final String WHITE_COLOR = "#FFFFFF";
    public static final String GRAY_COLOR = "#808080";
    public static final String BLUE_COLOR = "#50729F";
    public static final String APP_TITLE_SCREEN_NAME = "FINAME_APPTITLE_SCREENNAME";
    public static final String WARN_LEVEL = "WARN";
    public static final String PREVENT_LEVEL = "PREVENT";

    /**
     * No field from here through tokenSettings has an initializer or is set in the constructor, so
     * each starts null, maxRetries included; check before dereferencing any nested settings.
     */
    String serverUrl;
    String userAgent;
    PageSettings pageSettings;
    DocumentSettings documentSettings;
    String contactEmail;
    String contactPhone;
    String contactName;
    String contactAddress;
    String passwordHint;
    ContactSettings contactSettings;
    SignatureSettings signatureSettings;
    LinkSettings linkSettings;
    BannerSettings bannerSettings;
    TemplateSettings templateSettings;
    DialogFlags dialogSettings;
    BannerFlags bannerFlags;
    CarouselSettings carouselSettings;
    ListOptions listSettings;
    Integer maxRetries;
    ExternalAccountSettings externalAccountSettings;
    TabSettings tabSettings;
    AccountTypeSettings accountTypeSettings;
    MenuSettings menuSettings;
    String bannerTitle;
    UpdateInfo updateSettings;
    NotificationFlags notificationSettings;
    AutoSyncFlags featureFlags;
    StatementSettings exportSettings;
    CreditlineLabel creditlineSettings;
    String bannerBody;
    String bannerFooter;
    String helpText;
    String helpUrl;
    String headerText;
    AccountRow accountListSettings;
    RetrySettings timeoutSettings;
    HintSettings hintSettings;
    FeedbackSettings feedbackSettings;
    GroupSettings groupSettings;
    MessageSettings messageSettings;
    ReportSettings reportSettings;
    TutorialFlags tutorialSettings;
    ReminderSettings reminderSettings;
    String footerText;
    SecuritySettings securitySettings;
    PinFlags pinSettings;
    TransferSettings transferSettings;
    AutoSyncTokenSettings tokenSettings;

    /**
     * These string defaults are non-null, so they can be concatenated without null checks;
     * separator is a single space rather than empty.
     */
    String appName="MFM";
    String appId="1008";
    String accountPrefix="";
    String accountSuffix="";
    String noteText="";
    String pendingText="";
    String errorText="";
    String separator=" ";

    /**
     * Because + binds tighter than || in the expression, it yields descriptionHead when truthy,
     * else typeAbbreviation + " " + idSuffix; an empty head, abbreviation "CHK" and suffix "1234"
     * give "CHK 1234".
     */
    String friendlyNameExpression="account.descriptionHead || account.typeAbbreviation + \" \" + account.idSuffix";
    /**
     * Drops the first element of descriptionParts and joins the rest with <br/>: parts ["Owner",
     * "Joint A", "Joint B"] give "Joint A<br/>Joint B", and a single part gives an empty string.
     */
    String participantsExpression="account.descriptionParts.slice(1).join(\"<br/>\")";
    String idSuffixExpression="account.idSuffix";
    /**
     * Unlike friendlyNameExpression, the parentheses make the space and idSuffix always follow the
     * head or abbreviation. The colorized balance is appended only when
     * defaultBalanceCurrencyValue is truthy. The closing result; statement leaves the string as
     * the script's final value.
     */
    String resultScript="var result = (account.descriptionHead || account.typeAbbreviation) + \" \" + account.idSuffix;\n" +
        "if (account.defaultBalanceCurrencyValue) {\n" +
        "    result += \" \" + account.defaultBalanceCurrencyValue.colorizeAmount();\n" +
        "}\n" +
        "result;";
    /**
     * Copies the participantsExpression string at construction, which works because that field is
     * declared and initialized earlier; reassigning participantsExpression later leaves
     * summaryExpression unchanged.
     */
    String summaryExpression=participantsExpression;
    String footerNote="";
    String headerNote="";

    /**
     * These are initialized at declaration, before the constructor body runs; showBalances,
     * showTransactions and showActivation are the only ones starting TRUE.
     */
    Boolean autoSyncEnabled = Boolean.FALSE;
    Boolean biometricEnabled = Boolean.FALSE;
    Boolean darkModeEnabled = Boolean.FALSE;
    Boolean offlineModeEnabled = Boolean.FALSE;
    Boolean showBalances = Boolean.TRUE;
    Boolean showTransactions = Boolean.TRUE;
    Boolean legacyMode = Boolean.FALSE;
    String legacyMessage = "";
    Boolean requireConfirm = Boolean.FALSE;
    Boolean showActivation = Boolean.TRUE;
    Boolean debugEnabled = Boolean.FALSE;
    Boolean betaEnabled = Boolean.FALSE;
    Boolean strictMode = Boolean.FALSE;
    Boolean trialMode = Boolean.FALSE;

    /**
     * Declared without initializers; the constructor gives every field from retryCount through
     * enableExperiments a non-null default.
     */
    Integer retryCount;
    Boolean allowRetry;
    String placeholderText;
    Boolean showHeader;
    Integer pageSize;
    String titleTemplate;
    String nameFilterPattern;
    String subtitle;
    Boolean hideAmounts;
    Integer attemptCount;
    Boolean compactView;
    String labelPrefix;
    String labelSuffix;
    String labelFormat;
    Boolean forceUpdate;
    Boolean sendDiagnostics;
    Boolean rememberLogin;
    Boolean skipIntro;
    Boolean showHints;
    Integer timeoutSeconds;
    String legacyCode;
    Boolean enableSearch;
    Boolean enableExport;
    Boolean enableSharing;
    Boolean enableReminders;
    Boolean enableAlerts;
    Boolean enableBudget;
    Boolean enableCharts;
    Boolean enableNotes;
    Boolean enableTags;
    Boolean enableArchive;
    Boolean enableSync;
    Boolean showFooter;
    Boolean showSummary;
    Boolean useCache;
    Boolean verbose;
    Boolean autoLogout;
    Boolean requireBiometric;
    Boolean showSplash;
    Boolean showAds;
    Boolean isRestricted;
    Boolean showTips;
    Boolean allowGuest;
    Boolean allowCopy;
    Boolean showLegal;
    Boolean showPrivacy;
    String dateTimeFormat;
    Boolean logEvents;
    Boolean cacheImages;
    Boolean allowRoot;
    Boolean simulateNetwork;
    Integer cacheSeconds;
    Integer refreshMinutes;
    Boolean hideBalance;
    Boolean showHelp;
    Boolean confirmDelete;
    Boolean optionalField;
    String defaultLoginType;
    Boolean enableRating;
    Boolean enableFeedback;
    Boolean enableHelp;
    Boolean enableRetry;
    Boolean enableExperiments;

   /**
    * Runs after the field initializers above, so it only fills the block of fields declared
    * without them and never touches a nested-settings reference.
    */
   public IwsConfig(){
        this.retryCount = 0;
        this.allowRetry = Boolean.TRUE;
        this.placeholderText = "";
        this.showHeader = Boolean.TRUE;
        // pageSize starts at 1, while retryCount and attemptCount start at 0.
        this.pageSize = 1;
        this.titleTemplate = "{name} {memo}";
        // Regular expression for text ending in an uppercase P: "ABCP" matches, "ABCp" does not.
        this.nameFilterPattern = ".*P$";
        this.subtitle = "";
        this.hideAmounts = Boolean.FALSE;
        this.attemptCount = 0;
        this.compactView = Boolean.FALSE;
        this.labelPrefix = "";
        this.labelSuffix = "";
        this.labelFormat = "";

        this.forceUpdate = Boolean.FALSE;
        this.sendDiagnostics = Boolean.FALSE;
        this.rememberLogin = Boolean.FALSE;
        this.skipIntro = Boolean.FALSE;
        this.showHints = Boolean.FALSE;

        this.timeoutSeconds = 15;
        this.legacyCode = "OLD";

        this.enableSearch = Boolean.FALSE;
        this.enableExport = Boolean.FALSE;
        this.enableSharing = Boolean.FALSE;
        this.enableReminders = Boolean.FALSE;
        this.enableAlerts = Boolean.FALSE;
        this.enableBudget = Boolean.FALSE;
        this.enableCharts = Boolean.FALSE;
        this.enableNotes = Boolean.FALSE;
        this.enableTags = Boolean.FALSE;
        this.enableArchive = Boolean.FALSE;
        this.enableSync = Boolean.FALSE;

        this.showFooter = Boolean.TRUE;
        this.showSummary = Boolean.TRUE;
        this.useCache = Boolean.FALSE;
        this.verbose = Boolean.FALSE;
        this.autoLogout = Boolean.FALSE;
        this.requireBiometric = Boolean.FALSE;
        this.showSplash = Boolean.FALSE;
        this.showAds = Boolean.FALSE;
        this.isRestricted = Boolean.FALSE;
        this.showTips = Boolean.FALSE;
        this.allowGuest = Boolean.FALSE;
        this.allowCopy = Boolean.FALSE;
        this.showLegal = Boolean.FALSE;
        this.showPrivacy = Boolean.FALSE;
        // A different pattern from DATE_FORMAT: it uses other month, day and hour letters and adds
        // ss and a (z) part.
        this.dateTimeFormat = "MMM dd, yyyy hh:mm:ss a (z)";
        this.logEvents = Boolean.FALSE;
        this.cacheImages = Boolean.FALSE;
        this.allowRoot = Boolean.FALSE;
        this.simulateNetwork = Boolean.FALSE;
        this.cacheSeconds = 300;
        this.refreshMinutes = 30;

        this.hideBalance = Boolean.FALSE;
        this.showHelp = Boolean.FALSE;
        this.confirmDelete = Boolean.FALSE;
        this.optionalField = Boolean.FALSE;
        // Stored as the enum constant's name() text, "USERNAME_ONLY", not as the enum value, so
        // comparisons need strings or CredentialStorage.valueOf.
        this.defaultLoginType = CredentialStorage.USERNAME_ONLY.name();

        this.enableRating = Boolean.FALSE;
        this.enableFeedback = Boolean.FALSE;
        this.enableHelp = Boolean.FALSE;
        this.enableRetry = Boolean.FALSE;
        this.enableExperiments = Boolean.FALSE;
    }

    class RetrySettings {
        Integer defaultTimeout;
        /**
         * The chained assignment sets defaultTimeout to 30, then fallbackTimeout to that result,
         * so both start at 30; defaultTimeout has no initializer of its own that could reset it
         * later.
         */
        Integer fallbackTimeout = defaultTimeout = 30;
    }

    class AccountRow {
        String googleDefaultTranslation;
    }

    class CreditlineLabel {
        String creditlineTitle="Creditline";
    }

    /**
     * Three free-text strings and one nested section, all starting null; a StatementSection can
     * only be created through a StatementSettings instance.
     */
    class StatementSettings {
        String statementHeader;
        String statementFooter;
        String statementNote;
        StatementSection statementSection;

        class StatementSection {
            List<String> statementDetails;
        }
    }

    class AutoSyncFlags {
        Boolean anonymousBrowsing = Boolean.FALSE;
    }

    /**
     * Only reminderNotifications starts TRUE; the other three start FALSE.
     */
    class NotificationFlags {
        Boolean errorNotifications = Boolean.FALSE;
        Boolean reminderNotifications = Boolean.TRUE;
        Boolean promoNotifications = Boolean.FALSE;
        Boolean activationNotifications = Boolean.FALSE;
    }

    class UpdateInfo {
        String upgradeLink;
        Integer maxDailyReminders = 0;
    }

    class SignatureSettings {
        Boolean canvasSize = Boolean.FALSE;
    }

    /**
     * showReminders and hideReminders are independent fields with no check tying them together, so
     * changing visibility means setting both.
     */
    class ReminderSettings {
        ReminderOptions options;
        Boolean showReminders = Boolean.TRUE;
        Boolean hideReminders = Boolean.FALSE;
        Boolean sortByDate = Boolean.TRUE;

        class ReminderOptions {
            String title;
            Boolean hideInvalidReminders = Boolean.FALSE;
            Boolean isfirstSortActive = Boolean.FALSE;
        }
    }

    class TutorialFlags {
        Boolean tutorialModeActive = Boolean.TRUE;
    }

    class ReportSettings {
        ReportFooter footerSettings;
        ReportHeader headerSettings;
        Integer logoId;
        /**
         * The chained assignment sets logoId to 0 and logoHeight to the same 0, while the header
         * and footer references stay null.
         */
        Integer logoHeight = logoId = 0;

        /**
         * ReportHeader and ReportFooter have the same shape, with text and alignment both starting
         * as empty strings.
         */
        class ReportHeader {
            String text = "";
            String alignment = "";
        }

        class ReportFooter {
            String text = "";
            String alignment = "";
        }
    }

    /**
     * Declared public, but as a non-static inner class it still needs an enclosing IwsConfig
     * instance to be created.
     */
    public class MessageSettings {
        String id;
        String title;
        List<MessageItem> items;

        /**
         * Each item starts with doNotShowAgain FALSE, closeDelay 0 and shuffle FALSE; its other
         * fields start null.
         */
        class MessageItem {
            String captionId;
            String text;
            Integer width;
            Integer height;
            Integer align;
            Integer valign;
            Integer order;
            String url;
            String imageUrl;
            String linkText;
            String backgroundColor;
            String textColor;
            Boolean doNotShowAgain = Boolean.FALSE;
            Integer closeDelay = 0;
            Boolean shuffle = Boolean.FALSE;
        }
    }

    class GroupSettings {
        String groupName;
        List<String> groups;
    }

    class FeedbackSettings {
        String title;
        Boolean shown = false;
        Integer minLaunches;
        Integer dayInterval;
        Integer launchInterval;
        String text;
        String question;
        String negative;
        String positive;
        String neutral;
        Integer increaseLaunchIntervalByValue;

        /**
         * launchInterval copies minLaunches once, so both start at 10, and a later change to
         * minLaunches does not move launchInterval. dayInterval starts at 20 and
         * increaseLaunchIntervalByValue at 2.
         */
        FeedbackSettings() {
            minLaunches = 10;
            dayInterval = 20;
            launchInterval = minLaunches;
            text = "We want to hear your feedback. Please rate us in Google Play!";
            question = "How are we doing?";
            negative = "Don't ask again";
            positive = "Rate us";
            neutral = "Ask later";
            increaseLaunchIntervalByValue = 2;
        }
    }

    class HintSettings {
        String text;
        String hint;
        /**
         * Expression text: idSuffix "1234" with descriptionHead "Checking" gives "*1234 Checking".
         */
        String formula = "\"*\" + account.idSuffix + \" \" + account.descriptionHead";
    }

    /**
     * Every Boolean here except showNoteDescr starts TRUE; numberOfHoursBack starts at 3 and the
     * three string fields stay null.
     */
    class ListOptions {
        String filter;
        String sortField;
        String groupField;
        Boolean showNoteDescr = Boolean.FALSE;
        Boolean autoDecline = Boolean.TRUE;
        Boolean transfersEnabled = Boolean.TRUE;
        Boolean stopSort = Boolean.TRUE;
        Integer numberOfHoursBack = 3;
        Boolean hideAO = Boolean.TRUE;
        Boolean hideATF = Boolean.TRUE;
    }

    /**
     * Both Booleans start TRUE, width at 120 and thumbHeight at 50; the slides list sits two
     * levels down, in carouselItems.slides, and starts null.
     */
    class CarouselSettings {
        CarouselItems carouselItems;
        Boolean insetCarouselItems = Boolean.TRUE;
        Boolean shuffle = Boolean.TRUE;
        Integer width = 120;
        Integer thumbHeight = 50;

        class CarouselItems {
            List<CarouselSlide> slides;

            class CarouselSlide {
                String caption;
                String url;
                String thumbUrl;
                String iconUrl;
            }
        }
    }

    class BannerFlags {
        Boolean showApplicationBuild = Boolean.FALSE;
        Boolean show2faMessage = Boolean.FALSE;
    }

    class DialogFlags {
        Boolean resetLogin = Boolean.FALSE;
        Boolean showDebugDiv = Boolean.FALSE;
    }

    /**
     * cashEnabled and editableLabel start FALSE; showAdditionalSettings and rateUsDialog start
     * TRUE.
     */
    class TemplateSettings {
        String title;
        String submitText;
        String note;
        Boolean cashEnabled = Boolean.FALSE;
        Boolean editableLabel = Boolean.FALSE;
        Boolean showAdditionalSettings = Boolean.TRUE;
        Boolean rateUsDialog = Boolean.TRUE;
    }

    /**
     * enabled starts FALSE, while every text and URL field stays null.
     */
    class BannerSettings {
        String title;
        String text;
        String url;
        String imageUrl;
        Boolean enabled = Boolean.FALSE;
    }

    /**
     * Unlike BannerSettings, enabled starts TRUE here; hidden is a separate flag starting FALSE,
     * so the two can disagree.
     */
    class LinkSettings {
        String title;
        String subtitle;
        String description;
        String url;
        String linkText;
        String iconUrl;
        String buttonText;
        String cancelText;
        String confirmText;
        String footerText;
        String helpText;
        Boolean openExternally = Boolean.FALSE;
        Boolean showIcon = Boolean.FALSE;
        Boolean requireConfirm = Boolean.FALSE;
        Boolean enabled = Boolean.TRUE;
        Boolean hidden = Boolean.FALSE;
    }

    class PageSettings {
        String pageTitle;
        String pageText;
    }

    /**
     * Three levels deep: sections hold items, details and links, and links hold a list of title
     * and url pairs; each level is a non-static inner class of the one above.
     */
    class DocumentSettings {
        List<DocumentSection> sections;

        class DocumentSection {
            String sectionTitle;
            String sectionSubtitle;
            String sectionText;
            List<SectionItem> items;
            List<SectionDetail> details;
            SectionLinks links;
            String sectionCheckBox;
            Boolean required;
            String optionalFields;
            Boolean collapsed;
            String footerText;
            String asteriskLegendText;
            /**
             * Only these two fields and SectionItem.bodyType have defaults; required and collapsed
             * start null, not FALSE.
             */
            Boolean sectionCheckBoxDefaultValue = Boolean.FALSE;
            Boolean hidden = Boolean.FALSE;

            class SectionLinks {
                List<Link> links;

                class Link {
                    String title;
                    String url;
                }
            }

            class SectionDetail {
                String rowLabel;
                String rowValue;
                List<String> options;
            }

            class SectionItem {
                String itemName;
                String itemValue;
                Boolean required;
                /**
                 * Starts as "BODY"; the other item fields, required included, start null.
                 */
                String bodyType = "BODY";
            }
        }
    }

    /**
     * A two-level menu: each MenuItem2 has a title, a link and a list of MenuSubItem entries. A
     * sub-item's webLogin has no default and starts null.
     */
    class MenuSettings {
        List<MenuItem2> menuMenu;

        class MenuItem2 {
            String title;
            String link;
            List<MenuSubItem> menu;

            class MenuSubItem {
                String title;
                String link;
                Boolean webLogin;
            }
        }
    }

    /**
     * Fifteen tab-related references, all starting null. atfSettings uses the top-level
     * AccountTypeSettings type, but it is a different object from IwsConfig.accountTypeSettings
     * unless both are set to the same instance.
     */
    class TabSettings {
        TabInfo bodySettings;
        TabGroup groups_transactionsSettings;
        TabHelp detailHelp;
        TabAccount detailAccount;
        TabLabels detailLabels;
        TabBadge detailBadge;
        TabEmpty detailPlaceholder;
        TabDateFormat dateFormat;
        TabFilter detailFilter;
        TabNotes detailNotes;
        TabColors detailColors;
        TabAccount2 accountTitle;
        TabTutorial detailTutorial;
        AccountTypeSettings atfSettings;
        TabHeader headSettings;

        class TabHeader {
            String title = "";
            String subtitle = "";
        }

        class TabTutorial {
            String title = "";
            String text = "";
        }

        class TabAccount2 {
            String detailText = "";
        }

        /**
         * badgeColor and backgroundColor are explicitly null. Of the other five, badgeBadgeColor
         * takes WHITE_COLOR, badgeBgColor and badgeTextColor take GRAY_COLOR, and badgeMemo and
         * badgeBadge share BLUE_COLOR.
         */
        class TabColors {
            String badgeColor = null;
            String backgroundColor = null;
            String badgeBadgeColor = WHITE_COLOR;
            String badgeBgColor = GRAY_COLOR;
            String badgeTextColor = GRAY_COLOR;
            String badgeMemo = BLUE_COLOR;
            String badgeBadge = BLUE_COLOR;
        }

        class TabNotes {
            String notes = "";
        }

        class TabFilter {
            String hint;
            String placeholder;
            String errorText;
            String emptyText;
            String title = "";
            String subtitle = "";
            Boolean showLoadIndicator = Boolean.FALSE;
        }

        class TabDateFormat {
            String format = "MMMM d, yyyy h:mm a";
        }

        class TabEmpty {
            String indicateTitle = "";
            String indicatePlaceStoreLink = "";
        }

        class TabBadge {
            String title = "";
            String text = "";
        }

        class TabLabels {
            String label = "";
            String input = "";
        }

        /**
         * detailText and action start empty while item, category and showDetailText are explicitly
         * null, so readers must tell an empty string from null.
         */
        class TabAccount {
            String detailText = "";
            String action = "";
            String item = null;
            String category = null;
            String showDetailText = null;
        }

        class TabHelp {
            String labels = "";
            String foldable = "";
        }

        class TabGroup {
            String filters = "";
            String title = "";
            String retryIndicate = "";
        }

        class TabInfo {
            String text = "";
            String accountIds = "";
        }
    }

    class AccountTypeSettings {
        StatusGroups statusGroups;
        StatusLabels statusLabels;
        AccountTypeFlag accountTypeFlags;
        String globalHint = "";
        /**
         * Expression text: friendlyAccountName when truthy, else "****" plus the last six
         * characters of accountId; accountId "9876543210" gives "****543210".
         */
        String displayName = "friendlyAccountName || \"****\" + accountId.slice(-6)";
        Boolean dontMatchAccountIdWithRegex = Boolean.FALSE;

        class AccountTypeFlag {
            Boolean sortAccountsAlphabetically = Boolean.FALSE;
        }

        class StatusLabels {
            String approvedLabel = "Passed";
            String submittedLabel = "Pending, NeedsReview, Needs Review";
            String cancelledLabel = "Review";
        }

        class StatusGroups {
            /**
             * Comma-and-space separated status names: five approved, four submitted and two
             * cancelled. Splitting on spaces would break "Deposit Received" and "Needs Review", so
             * split on commas and trim.
             */
            String approvedStatuses = "Approved, Accepted, Complete, Transmitted, Deposited";
            String submittedStatuses = "Submitted, Deposit Received, Pending, Needs Review";
            String cancelledStatuses = "Cancelled, Rejected";
        }
    }

    class ExternalAccountSettings {
        String title;
        String termsUrl;
        String description = "";
        String disclaimer = "";
        /**
         * Bounds come in pairs: days ahead 0 to 365, amount 0.1 to 10000.0, and account number
         * length 3 to 17; maxNameLength is 256 and maxMemoLength is 255.
         */
        Integer minDaysAhead = 0;
        Integer maxNameLength = 256;
        Integer maxDaysAhead = 365;
        String helpText = "";
        Double maxAmount = 10000.0;
        Double minAmount = 0.1;
        Integer maxMemoLength = 255;
        String routingNumberChars = "0123456789";
        Integer routingNumberMinLength;
        /**
         * The chained assignment sets routingNumberMinLength to 9 and routingNumberMaxLength to
         * the same 9, so applying both bounds allows exactly nine characters from
         * routingNumberChars.
         */
        Integer routingNumberMaxLength = routingNumberMinLength = 9;
        String nameTemplate = "{BankName} {AccountNumber}";
        String accountTypes = "Checking,Savings,,,Loan";
        Integer accountNumberMinLength = 3;
        Integer accountNumberMaxLength = 17;
        String accountNumberChars = "0123456789";
        String verificationMode = "none";
    }

    class ContactSettings {
        String title;
        String email = "";
        String phone = "";
        String address = "";
        String hours = "";
    }

    class PinFlags {
        Boolean supressVerifyPinEnable = Boolean.FALSE;
        Boolean supressVerifyPinDisable = Boolean.FALSE;
    }

    class SecuritySettings {
        SecurityFlags flags;
        Boolean enabled = Boolean.FALSE;
        Boolean lockOnBackground = Boolean.FALSE;
        Boolean requireReauth = Boolean.FALSE;
        Boolean showSecurityMenu = Boolean.TRUE;
        Integer defaultAuthenticationExpiration = 24;

        /**
         * defaultAuthenticationExpiration above starts at 24. Here allowUploadFile,
         * allowRememberMe and allowPasswordReset start TRUE, the other two flags FALSE, and
         * menuTitle starts as "ID".
         */
        class SecurityFlags {
            Boolean alwaysSendEmail = Boolean.FALSE;
            Boolean allowUploadFile = Boolean.TRUE;
            Boolean allowRememberMe = Boolean.TRUE;
            Boolean allowPasswordReset = Boolean.TRUE;
            Boolean requirePin = Boolean.FALSE;
            String menuTitle = "ID";
        }
    }

    class TransferSettings {
        TransferStep step;
        String removeIwsTrPostLinkText;

        class TransferStep {
            Boolean showHeaderIcon;
            String headerText;
        }
    }

    /**
     * An access and refresh token pair; AutoSyncTokenSettings keeps three independent pairs, all
     * null until assigned.
     */
    class TokenPair {
        String accessToken;
        String refreshToken;
    }

    class AutoSyncTokenSettings {
        TokenPair primary;
        TokenPair secondary;
        TokenPair tertiary;
    }
}
