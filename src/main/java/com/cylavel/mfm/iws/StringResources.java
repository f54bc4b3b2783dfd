/*
 * Holds app-wide text, flags and numbers as mutable static fields, most seeded from one IwsConfig
 * instance built when this class first initializes. Nested classes group related values, and each
 * builds its own settings object from config or from its enclosing class's settings when that
 * nested class is first touched. DefaultStringLoader.loadStrings overwrites a fixed set of string
 * fields with Android resources, so reads before that call see config values or null. Fields
 * without an initializer stay null until some code assigns them.
 */
package com.cylavel.mfm.iws;

/**
 * Values initialized from the {@link IwsConfig} defaults. Some strings are replaced with
 * Android string resources by {@link DefaultStringLoader}.
 */
@SuppressWarnings("unused")
class StringResources {
    /**
     * Declared first so it already exists when the initializers below run in textual order; a
     * field placed above it would read a null config and throw NullPointerException.
     */
    private static final IwsConfig config = new IwsConfig();

        /**
         * Taken once, when StringResources initializes; reassigning this field later does not
         * touch config, and config is private, so nothing outside can change the source.
         */
        static String appName = config.appName;

        static String appId = config.appId;

        static String accountPrefix = config.accountPrefix;

        static String accountSuffix = config.accountSuffix;

        static String noteText = config.noteText;

        static String pendingText = config.pendingText;

        static String errorText = config.errorText;

        static String separator = config.separator;

        static String friendlyNameExpression = config.friendlyNameExpression;

        static String participantsExpression = config.participantsExpression;

        static String idSuffixExpression = config.idSuffixExpression;

        static String resultScript = config.resultScript;

        static String summaryExpression = config.summaryExpression;

        static String headerText = config.headerText;

        static String footerText = config.footerText;

        /**
         * Boolean, not boolean: a null from config is kept as null, and unboxing it in a check
         * such as if (autoSyncEnabled) throws NullPointerException.
         */
        static Boolean autoSyncEnabled = config.autoSyncEnabled;

        static Boolean biometricEnabled = config.biometricEnabled;

        static Boolean darkModeEnabled = config.darkModeEnabled;

        static Boolean offlineModeEnabled = config.offlineModeEnabled;

        static Boolean showBalances = config.showBalances;

        static Boolean showTransactions = config.showTransactions;

        static Boolean legacyMode = config.legacyMode;

        /**
         * No initializer and not written by DefaultStringLoader, so it is null unless other code
         * assigns it.
         */
        static String extraText;

        static Boolean requireConfirm = config.requireConfirm;

        static Boolean showActivation = config.showActivation;

        static Boolean debugEnabled = config.debugEnabled;

        static Boolean betaEnabled = config.betaEnabled;

        static Boolean strictMode = config.strictMode;

        static Boolean trialMode = config.trialMode;

        

/* Save password */

        static String savePasswordMessage = config.serverUrl;

        /**
         * Like savePasswordMessage above, this starts from an unrelated config field,
         * config.userAgent, and loadStrings replaces it with R.string.labelSavePassword; the
         * config value is seen only by reads made before that call.
         */
        static String savePasswordLabel = config.userAgent;

        /**
         * Boxed like the flags, so compare with equals rather than ==: == on two Integer objects
         * checks identity, and only cached values from -128 to 127 are guaranteed to match that
         * way, so two separately boxed 200s may not.
         */
        static Integer retryCount = config.retryCount;

        static Boolean allowRetry = config.allowRetry;

        /**
         * Has no config default; it is null until loadStrings assigns R.string.msgBpUnavailable.
         */
        static String bpUnavailableMessage;

        static Boolean showHeader = config.showHeader;

        /**
         * Not written by DefaultStringLoader, so it keeps the config value, including a zero,
         * negative or null one, since nothing here checks its range.
         */
        static Integer pageSize = config.pageSize;

        static String titleTemplate = config.titleTemplate;

        static String nameFilterPattern = config.nameFilterPattern;

        static String subtitle = config.subtitle;

        static Boolean hideAmounts = config.hideAmounts;

        static Integer attemptCount = config.attemptCount;

        static Boolean compactView = config.compactView;

        /**
         * Seeded from config.labelPrefix and then replaced by the noBPAcctMsg resource in
         * loadStrings; noPayeesMessage below follows the same pattern with config.labelSuffix.
         */
        static String noBpAccountMessage = config.labelPrefix;

        static String noPayeesMessage = config.labelSuffix;

        static String labelFormat = config.labelFormat;

        static Boolean forceUpdate = config.forceUpdate;

        static Boolean sendDiagnostics = config.sendDiagnostics;

        static Boolean rememberLogin = config.rememberLogin;

        static Boolean skipIntro = config.skipIntro;

        static Boolean showHints = config.showHints;

        /**
         * Passed through from config unchanged; no range or null check happens here.
         */
        static Integer timeoutSeconds = config.timeoutSeconds;

        static Integer maxRetries = config.maxRetries;

        static String legacyCode = config.legacyCode;

        static Boolean enableSearch = config.enableSearch;

        static Boolean enableExport = config.enableExport;

        static Boolean enableSharing = config.enableSharing;

        static Boolean enableReminders = config.enableReminders;

        static Boolean enableAlerts = config.enableAlerts;

        static Boolean enableBudget = config.enableBudget;

        static Boolean enableCharts = config.enableCharts;

        static Boolean enableNotes = config.enableNotes;

        static Boolean enableTags = config.enableTags;

        static Boolean enableArchive = config.enableArchive;

        static Boolean enableSync = config.enableSync;

        static Boolean showFooter = config.showFooter;

        
/* HTTP error messages */

        static String http400Message;

        /**
         * Starts as config.contactEmail, and http500Message below starts as config.contactPhone;
         * loadStrings replaces both with the http403 and http500 resources, while http400Message
         * above starts null.
         */
        static String http403Message = config.contactEmail;

        static String http500Message = config.contactPhone;

        /**
         * Keeps its config value; in this group DefaultStringLoader writes only the three HTTP
         * messages.
         */
        static String contactName = config.contactName;

        static String contactAddress = config.contactAddress;

        static Boolean showSummary = config.showSummary;

        static Boolean useCache = config.useCache;

        static Boolean verbose = config.verbose;

        static Boolean autoLogout = config.autoLogout;

        static Boolean requireBiometric = config.requireBiometric;

        static Boolean showSplash = config.showSplash;

        static Boolean showAds = config.showAds;

        static Boolean isRestricted = config.isRestricted;

        static Boolean showTips = config.showTips;

        static Boolean allowGuest = config.allowGuest;

        static Boolean allowCopy = config.allowCopy;

        static Boolean showLegal = config.showLegal;

        static Boolean showPrivacy = config.showPrivacy;

        /**
         * Kept as a raw string; nothing here parses or validates the pattern.
         */
        static String dateTimeFormat = config.dateTimeFormat;

        static Boolean logEvents = config.logEvents;

        static Boolean cacheImages = config.cacheImages;

        static Boolean allowRoot = config.allowRoot;

        static Boolean simulateNetwork = config.simulateNetwork;

        static Integer cacheSeconds = config.cacheSeconds;

        static Integer refreshMinutes = config.refreshMinutes;

        static Boolean hideBalance = config.hideBalance;

        static Boolean showHelp = config.showHelp;

        /**
         * Null until assigned: it has neither a config default nor a loader assignment.
         */
        static String logoUrl;

        static Boolean confirmDelete = config.confirmDelete;

        static Boolean optionalField = config.optionalField;

        static String defaultLoginType = config.defaultLoginType;

        static String passwordHint = config.passwordHint;

        static Boolean enableRating = config.enableRating;

        static Boolean enableFeedback = config.enableFeedback;

        static Boolean enableHelp = config.enableHelp;

        static Boolean enableRetry = config.enableRetry;

        static String bannerTitle = config.bannerTitle;

        static Boolean enableExperiments = config.enableExperiments;

        static String bannerBody = config.bannerBody;

        static String bannerFooter = config.bannerFooter;

        static String helpText = config.helpText;

        static String helpUrl = config.helpUrl;

        /**
         * A nested holder initializes on first access to one of its own members, not together with
         * StringResources. Building settings with config.new reads the shared config, so
         * StringResources is always initialized before this class.
         */
        static class Retry {
            /**
             * Must stay above the fields that read it, for the same textual-order reason as
             * config.
             */
            private static final IwsConfig.RetrySettings settings = config.new RetrySettings();

            static Integer defaultTimeout = settings.defaultTimeout;

            static Integer fallbackTimeout = settings.fallbackTimeout;
        }

        /**
         * displayName takes nothing from settings and starts null.
         */
        static class AccountRow {
            private static final IwsConfig.AccountRow settings = config.new AccountRow();

            static String displayName;
        }

        static class Creditline {
            private static final IwsConfig.CreditlineLabel settings = config.new CreditlineLabel();

            static String creditlineTitle = settings.creditlineTitle;
        }

        /**
         * Its settings object is also the outer instance for StatementSection's settings, so first
         * use of StatementSection initializes Statement as well.
         */
        static class Statement {
            private static final IwsConfig.StatementSettings settings = config.new StatementSettings();

            static String statementHeader = settings.statementHeader;

            static String statementFooter = settings.statementFooter;

            static String statementNote = settings.statementNote;

            static class StatementSection {
                /**
                 * An unqualified settings here would name this field itself, which Java rejects as
                 * a self-reference in its own initializer; the qualifier picks the enclosing
                 * class's object.
                 */
                private static final IwsConfig.StatementSettings.StatementSection settings = Statement.settings.new StatementSection();

            }
        }

        /**
         * enabled is separate from the top-level autoSyncEnabled and starts null rather than
         * taking a config value.
         */
        static class AutoSync {
            private static final IwsConfig.AutoSyncFlags settings = config.new AutoSyncFlags();

            static Boolean enabled;
        }

        static class Notification {
            private static final IwsConfig.NotificationFlags settings = config.new NotificationFlags();

            static Boolean showAlerts;

            static Boolean showReminders;

            static Boolean showDigest;

            static Boolean showNews;
        }

        static class Update {
            private static final IwsConfig.UpdateInfo settings = config.new UpdateInfo();

            static String version;

            static Integer priority;
        }

        /**
         * Inside StringResources this name hides java.lang.Runtime, so an unqualified Runtime here
         * means this holder; the platform class must be written as java.lang.Runtime.
         */
        static class Runtime {

            static Boolean active;
        }

        /**
         * Within StringResources, List names this class, not java.util.List, unless the latter is
         * written fully qualified.
         */
        static class List {

            static Boolean showTitles;

            static Boolean showCounts;

            static Boolean showIcons;

            /**
             * One set of static fields, so there is a single selected, label and visible triple
             * shared by all readers, not one per item.
             */
            static class ListItem {
                static Boolean selected;

                static String label;

                static Boolean visible;
            }
        }

        /**
         * The top-level Tutorial; inside Tab the simple name Tutorial resolves to Tab.Tutorial
         * instead.
         */
        static class Tutorial {
            private static final IwsConfig.TutorialFlags settings = config.new TutorialFlags();

            static Boolean tutorialShown;
        }

        /**
         * The two dialog holders below build their settings from this one, so touching either
         * holder initializes UpdateDialogs first; loadStrings fills the strings in both holders,
         * while rowCount and rowOffset start null.
         */
        static class UpdateDialogs {
            private static final IwsConfig.ReportSettings settings = config.new ReportSettings();

            static Integer rowCount;

            static Integer rowOffset;

            static class UpdateDialog {
                private static final IwsConfig.ReportSettings.ReportHeader settings = UpdateDialogs.settings.new ReportHeader();

                /* Strings for Update Dialog */

                /** Label for title on update dialog dialogs */
                static String updateTitle;

                /** Message on update dialog */
                static String updateMessage;
            }

            static class MandatoryUpdateDialog {
                private static final IwsConfig.ReportSettings.ReportFooter settings = UpdateDialogs.settings.new ReportFooter();

                /** Label for mandatory title on update dialog */
                static String updateMandatoryTitle;

                /** Message on mandatory update dialog */
                static String updateMandatoryText;
            }
        }

        /**
         * title comes from settings when Message initializes; body has no source and starts null.
         */
        static class Message {
            private static final IwsConfig.MessageSettings settings = config.new MessageSettings();

            static String title = settings.title;

            static String body;

            static class MessageItem {
                /**
                 * Built from Message.settings, so first use of MessageItem initializes Message
                 * too.
                 */
                private static final IwsConfig.MessageSettings.MessageItem settings = Message.settings.new MessageItem();

                static String id;

                static String label;

                static Integer position;

                /**
                 * width and height are the only MessageItem fields seeded from settings; the rest
                 * start null.
                 */
                static Integer width = settings.width;

                static Integer height = settings.height;

                static Integer xOffset;

                static Integer yOffset;

                static Boolean enabled;

                static Integer count;

                static Boolean checked;

                static String iconUrl;

                static String tooltip;

                static String hint;

                static String link;

                static String caption;
            }
        }

        /**
         * The top-level Group; inside Tab the simple name Group means Tab.Group, so code there
         * must write StringResources.Group to reach this one.
         */
        static class Group {
            private static final IwsConfig.GroupSettings settings = config.new GroupSettings();

            static String groupName = settings.groupName;
        }

        /**
         * Only shown and question come from settings; the rating numbers have no defaults, so
         * unboxing defaultRating or maxRating before assignment throws NullPointerException.
         */
        static class Feedback {
            private static final IwsConfig.FeedbackSettings settings = config.new FeedbackSettings();

            static Boolean shown = settings.shown;

            static Integer defaultRating;

            static Integer maxRating;

            static Integer ratingStep;

            static String message;

            static String question = settings.question;

            static String promptTitle;

            static String neverLabel;

            static String actionLabel;

            static String laterLabel;

            static Integer promptCount;
        }

        /**
         * loadStrings sets hintTitle from R.string.featureNameQuickBalance; hintFormat and
         * hintText get no value from settings or the loader.
         */
        static class Hint {
            private static final IwsConfig.HintSettings settings = config.new HintSettings();

            static String hintTitle;

            static String hintFormat;

            static String hintText;
        }

        /**
         * loadStrings fills labelA, labelB and labelC from the fingerprint and eyeverify
         * prompt-title resources; the flags and pageLimit start null.
         */
        static class ListOptions {
            private static final IwsConfig.ListOptions settings = config.new ListOptions();

            static Boolean hidden;

            static Boolean collapsible;

            static Boolean expanded;

            static String labelA;

            static String labelB;

            static String labelC;

            static Boolean sortable;

            static Integer pageLimit;

            static Boolean searchable;

            static Boolean selectable;
        }

        /**
         * Three levels deep: CarouselSlide's settings needs CarouselItems.settings, which needs
         * Carousel.settings, so first use of a slide field finishes initializing Carousel, then
         * CarouselItems, then CarouselSlide.
         */
        static class Carousel {
            private static final IwsConfig.CarouselSettings settings = config.new CarouselSettings();

            static Boolean showBorder;

            static Boolean autoPlay;

            static Integer itemWidth;

            static Integer itemHeight;

            static class CarouselItems {
                private static final IwsConfig.CarouselSettings.CarouselItems settings = Carousel.settings.new CarouselItems();

                static class CarouselSlide {
                    private static final IwsConfig.CarouselSettings.CarouselItems.CarouselSlide settings = CarouselItems.settings.new CarouselSlide();

                    static String slideTitle;

                    static String slideBody;

                    static String slideImage;

                    static String slideLink;
                }
            }
        }

        /**
         * flagA and flagB here are distinct from Dialog's fields of the same names, so always
         * qualify them by class.
         */
        static class Banner {
            private static final IwsConfig.BannerFlags settings = config.new BannerFlags();

            static Boolean flagA;

            static Boolean flagB;
        }

        static class Dialog {
            private static final IwsConfig.DialogFlags settings = config.new DialogFlags();

            static Boolean flagA;

            static Boolean flagB;
        }

        /**
         * No settings object; every field starts null.
         */
        static class Chart {

            static String titleText;

            static String subtitleText;

            static Boolean showLegend;

            static String legendText;

            static Boolean showAxis;

            static Boolean showGrid;

            static Boolean animated;
        }

        static class Signature {
            private static final IwsConfig.SignatureSettings settings = config.new SignatureSettings();

            static String title;

            static Boolean enabled;

            static String subtitle;

            static String body;

            static String footer;
        }

        /**
         * Only title and note come from settings; loadStrings fills intro, outro, disclaimer,
         * header, footer, prompt and hint, leaving heading, caption and the show flags null.
         */
        static class Template {
            private static final IwsConfig.TemplateSettings settings = config.new TemplateSettings();

            static String title = settings.title;

            static String heading;

            static String intro;

            static String outro;

            static String disclaimer;

            static Boolean showLogo;

            static String header;

            static Boolean showHeaderBar;

            static String footer;

            static String prompt;

            static String hint;

            static Boolean showFooterBar;

            static Boolean showTitleBar;

            static Boolean showDisclaimer;

            static String caption;

            static String note = settings.note;
        }

        /**
         * pageTitle is seeded from settings but replaced by loadStrings, and pageBody gets its
         * only value there, so before that call pageBody is null.
         */
        static class Page {
            private static final IwsConfig.PageSettings settings = config.new PageSettings();

            static String pageTitle = settings.pageTitle;

            static String pageBody;
        }

        /**
         * Has no fields of its own; it supplies the outer settings for DocumentSection, whose
         * settings in turn back SectionItem.
         */
        static class Document {
            private static final IwsConfig.DocumentSettings settings = config.new DocumentSettings();

            static class DocumentSection {
                private static final IwsConfig.DocumentSettings.DocumentSection settings = Document.settings.new DocumentSection();

                static String title;

                static String subtitle;

                static String code;

                static String summary;

                static Boolean enabled;

                static Boolean flagShown;

                static String note;

                static Boolean flagRequired;

                static String label;

                static String tag;

                static Boolean readOnly;

                /**
                 * key and value in DetailEntry are single shared statics, so only one entry is
                 * held at a time.
                 */
                static class SectionDetails {

                    static class DetailEntry {
                        static String key;

                        static String value;
                    }
                }

                static class SectionRow {

                    static String name;

                    static String description;
                }

                static class SectionItem {
                    private static final IwsConfig.DocumentSettings.DocumentSection.SectionItem settings = DocumentSection.settings.new SectionItem();

                    static String title;

                    static String text;

                    static String defaultBodyType;

                    /**
                     * The only SectionItem field read from settings; reading it initializes
                     * Document, DocumentSection and SectionItem in that order.
                     */
                    static Boolean required = settings.required;
                }
            }
        }

        /**
         * MenuItem2's settings derives from Menu's, and MenuSubItem's from MenuItem2's; only
         * MenuItem2.title takes a value from them.
         */
        static class Menu {
            private static final IwsConfig.MenuSettings settings = config.new MenuSettings();

            static class MenuItem2 {
                private static final IwsConfig.MenuSettings.MenuItem2 settings = Menu.settings.new MenuItem2();

                static String title = settings.title;

                static String iconName;

                static class MenuSubItem {
                    private static final IwsConfig.MenuSettings.MenuItem2.MenuSubItem settings = MenuItem2.settings.new MenuSubItem();

                    static String label;

                    static String action;

                    static Boolean enabled;
                }
            }
        }

        /**
         * Each inner holder except Content and Details builds its settings from Tab.settings, so
         * first use of any of them initializes Tab. Inside Tab, Tutorial and Group resolve to the
         * nested versions.
         */
        static class Tab {
            private static final IwsConfig.TabSettings settings = config.new TabSettings();

            static class Labels {
                private static final IwsConfig.TabSettings.TabLabels settings = Tab.settings.new TabLabels();

                static String primary;

                static String secondary;
            }

            static class Empty {
                private static final IwsConfig.TabSettings.TabEmpty settings = Tab.settings.new TabEmpty();

                static String emptyTitle;

                static String emptyBody;
            }

            static class Filter {
                private static final IwsConfig.TabSettings.TabFilter settings = Tab.settings.new TabFilter();

                static String filterText;
            }

            /**
             * Only backgroundColor comes from settings; the other colors start null, and nothing
             * here checks the format of any color string.
             */
            static class Colors {
                private static final IwsConfig.TabSettings.TabColors settings = Tab.settings.new TabColors();

                static String backgroundColor = settings.backgroundColor;

                static String textColor;

                static String primaryColor;

                static String secondaryColor;

                static String accentColor;

                static String highlightColor;

                static String borderColor;
            }

            static class Badge {
                private static final IwsConfig.TabSettings.TabBadge settings = Tab.settings.new TabBadge();

                static String badgeText;
            }

            /**
             * No settings object; all fields start null.
             */
            static class Content {

                static String contentTitle;

                static String contentBody;

                static String headline;

                static String caption;

                static String extra;

                static String tag;

                static Boolean expanded;
            }

            static class DateFormat {
                private static final IwsConfig.TabSettings.TabDateFormat settings = Tab.settings.new TabDateFormat();

                static String dateFormat;
            }

            static class Tutorial {
                private static final IwsConfig.TabSettings.TabTutorial settings = Tab.settings.new TabTutorial();

                static String tutorialTitle;

                static String tutorialBody;
            }

            static class Notes {
                private static final IwsConfig.TabSettings.TabNotes settings = Tab.settings.new TabNotes();

                static String noteTitle;

                static String noteBody;
            }

            static class Help {
                private static final IwsConfig.TabSettings.TabHelp settings = Tab.settings.new TabHelp();

                static String helpTitle;

                static String helpBody;
            }

            static class Account {
                private static final IwsConfig.TabSettings.TabAccount settings = Tab.settings.new TabAccount();

                static String accountTitle;

                static String accountBody;

                static String accountIcon;

                static String accountLink;

                static String accountBadge;
            }

            static class Info {
                private static final IwsConfig.TabSettings.TabInfo settings = Tab.settings.new TabInfo();

                static String infoTitle;

                static String infoBody;
            }

            static class Group {
                private static final IwsConfig.TabSettings.TabGroup settings = Tab.settings.new TabGroup();

                static String groupTitle;

                static String groupSubtitle;

                static String groupFooter;
            }

            static class Details {

                static String detailTitle;

                static String detailBody;
            }
        }

        /**
         * Only StatusGroups is seeded from settings; the header, name and label strings and the
         * flags start null.
         */
        static class AccountType {
            private static final IwsConfig.AccountTypeSettings settings = config.new AccountTypeSettings();

            static String headerHint;

            static String nameExpression;

            static Boolean hideNumbers;

            static class AccountTypeFlag {
                private static final IwsConfig.AccountTypeSettings.AccountTypeFlag settings = AccountType.settings.new AccountTypeFlag();

                static Boolean enabled;
            }

            static class StatusGroups {
                private static final IwsConfig.AccountTypeSettings.StatusGroups settings = AccountType.settings.new StatusGroups();

                /**
                 * Each group is held as one string; nothing here splits it into separate statuses.
                 */
                static String approvedStatuses = settings.approvedStatuses;

                static String submittedStatuses = settings.submittedStatuses;

                static String cancelledStatuses = settings.cancelledStatuses;
            }

            static class StatusLabels {
                private static final IwsConfig.AccountTypeSettings.StatusLabels settings = AccountType.settings.new StatusLabels();

                static String passedLabel;

                static String pendingLabel;

                static String reviewLabel;
            }
        }

        /**
         * No settings object; all values start null, and threshold and rate are Double, so they
         * need null checks before unboxing just like the Integer fields.
         */
        static class NumberFormat {

            static String name;

            static String prefix;

            static String suffix;

            static Integer minLength;

            static Integer maxLength;

            static Integer retentionDays;

            static String defaultValue;

            static Double threshold;

            static Double rate;

            static Integer maxDigits;

            static String allowedChars;

            static Integer lastDigit;

            static Integer defaultDigit;

            static String maskTemplate;

            static String typeList;

            static Integer groupSize;

            static Integer checkDigit;

            static String digits;

            static String summary;

            static String fallbackType;
        }

        /**
         * loadStrings sets title from R.string.msgUserNotElegible; header, footer, hint and
         * placeholder stay null.
         */
        static class Title {

            static String title;

            static String header;

            static String footer;

            static String hint;

            static String placeholder;
        }

        /**
         * Both flags start null despite the settings object; a check such as if (Pin.pinRequired)
         * throws NullPointerException until one is assigned.
         */
        static class Pin {
            private static final IwsConfig.PinFlags settings = config.new PinFlags();

            static Boolean pinEnabled;

            static Boolean pinRequired;
        }

        /**
         * timeoutHours has no default; SecurityFlags builds its settings from Security.settings,
         * so using it initializes Security first.
         */
        static class Security {
            private static final IwsConfig.SecuritySettings settings = config.new SecuritySettings();

            static Boolean shownOnce;

            static Boolean dismissable;

            static Boolean locked;

            static Boolean compact;

            static Integer timeoutHours;

            static class SecurityFlags {
                private static final IwsConfig.SecuritySettings.SecurityFlags settings = Security.settings.new SecurityFlags();

                static Boolean isSet;

                static Boolean visible;

                static Boolean editable;

                static Boolean clickable;

                static Boolean hidden;

                static String labelText;
            }
        }

        /**
         * TransferStep holds one shared done and label pair, not a list of steps.
         */
        static class Transfer {
            private static final IwsConfig.TransferSettings settings = config.new TransferSettings();

            static String name;

            static class TransferStep {
                private static final IwsConfig.TransferSettings.TransferStep settings = Transfer.settings.new TransferStep();

                static Boolean done;

                static String label;
            }
        }

        /**
         * A single static key and value pair; writing a new pair replaces the old one for every
         * reader.
         */
        static class Token {
            private static final IwsConfig.TokenPair settings = config.new TokenPair();

            static String key;

            static String value;
        }

        /**
         * Holds no fields and builds no settings object.
         */
        static class Tokens {

        }

}
