/*
 * Sends app screen states and user actions to the Adobe Mobile SDK, turning internal screen,
 * region and action identifiers into lower-case, colon-separated names such as
 * "app:transfer:start". Each tracking method first asks AdobeAnalyticsGate whether tracking is on
 * and then calls ensureConfigured. The state and action methods then derive a name from
 * SCREEN_NAMES or the UiRegion feature through resolveName and buildName, and AnalyticsFilter
 * decides whether that name may be sent. The GUID attached to a hit comes from the injected
 * AnalyticsSink. The configured flag is the only mutable state, and all calls share it.
 */
package com.cylavel.mfm.analytics;

import android.app.Activity;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.adobe.mobile.VisitorID;
import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.function.Supplier;
import com.cylavel.common.system.Environment2;
import com.cylavel.mfm.MemberState;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.iws.IwsScoped;
import com.cylavel.mfm.iws.Settings2;
import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.util.ObjectUtils;

public class AdobeAnalytics {
    public static final String ADOBE_ANALYTICS_ID = "ADOBEANALYTICSID";
    /**
     * Set once ensureConfigured has passed the application context to the SDK and never reset, so
     * later calls skip Config.setContext.
     */
    private static boolean configured;
    private static final Log2 lookup = Log2.LogFactory.create();
    private static final String COMPLETE_STATUS = "complete", ERROR_STATUS = "error", SEPARATOR = ":",
            GUID_KEY = "guid";

    private AdobeAnalytics() {
    }

    /**
     * Every tracking method calls this before any Config or Analytics call, so the SDK has a
     * context before its first use; only the first call does any work.
     */
    private static void ensureConfigured() {
        if (!configured) {
            Config.setContext(AppContext.application);
            configured = true;
        }
    }

    /**
     * The enabled flag is fixed when an instance is constructed, so that instance does not see
     * later changes to the settings flag or to the config file.
     */
    @IwsScoped
    static class AdobeAnalyticsGate {
        // Whether the Adobe SDK's Config class can be loaded
        private static final boolean configAvailable = LangUtils.succeeds(
                new Supplier() {
                    @Override
                    public Object get() {
                        return getConfigClass();
                    }

                    public Class<?> getConfigClass() {
                        return Config.class;
                    }

                });

        final boolean enabled;

        @Inject
        private AdobeAnalyticsGate(Settings2 settings, Environment2 env) {
            // All three must hold: the SDK class resolved, ADBMobileConfig.json exists in the
            // environment, and settings.analyticsEnabled is set.
            enabled = configAvailable && hasConfigFile(env) && settings.analyticsEnabled;
        }

        static boolean isEnabled() {
            // The platform check runs first, so the injector is only asked for the gate on the
            // default platform.
            return MfmApp.getInstitution().isDefaultPlatform() && Android.injector.getInstance(
                    AdobeAnalyticsGate.class).enabled;
        }

        /**
         * Any exception from the environment lookup is logged and treated as a missing file, which
         * turns tracking off instead of failing.
         */
        private static boolean hasConfigFile(Environment2 env) {
            try {
                return env.file("ADBMobileConfig.json").exists();
            }
            catch (Exception e) {
                lookup.error(e);
                return false;
            }
        }
    }

    static void pauseLifecycle() {
        if (AdobeAnalyticsGate.isEnabled()) {
            ensureConfigured();
            Config.pauseCollectingLifecycleData();
        }
    }

    static void collectLifecycle(Activity activity) {
        if (AdobeAnalyticsGate.isEnabled()) {
            ensureConfigured();
            Config.collectLifecycleData(activity);
        }
    }

    /**
     * Send how it works tracking
     *
     * @param screen screen or region name
     */
    public static void trackHowItWorks(String screen) {
        if (AdobeAnalyticsGate.isEnabled()) {
            ensureConfigured();
            // Only the region's feature is used here, not SCREEN_NAMES; a feature that normalizes
            // to "transfer" gives "app:transfer:how-it-works". A null or empty region, from an
            // unknown action or a region with no feature, sends nothing.
            final String stateName = regionName(screen);
            if (StringUtils.isNotEmpty(stateName)) {
                final String howItWorksState = "app" + SEPARATOR + stateName + SEPARATOR + "how-it-works";
                // State rules allow by default, so this passes unless a REJECT rule matches.
                if (Android.injector.getInstance(AnalyticsFilter.class).isStateAllowed(howItWorksState)) {
                    Analytics.trackState(howItWorksState,
                            ImmutableMap.of(GUID_KEY, Android.injector.getInstance(AnalyticsSink.class).getGuid()));
                }
            }
        }
    }

    /**
     * Track a request outcome
     *
     * @param action the screen or action identifier
     * @param result success or failure of the action
     */
    public static void trackOutcome(String action, boolean result) {
        trackOutcomeWithDetail(action, result, null);
    }

    /**
     * Track a request outcome, using {@code attribute} as the guid when none is known
     */
    static void trackOutcomeWithDetail(String action, boolean result, @Nullable String attribute) {
        // Adds "complete" or "error" as the last segment; status regions in SCREEN_NAMES end with
        // a colon, so the transfer status region becomes "app:transfer:complete" or
        // "app:transfer:error".
        trackStateWithStatus(action, result ? COMPLETE_STATUS : ERROR_STATUS, attribute);
    }

    static void trackState(String obj) {
        // A null status leaves the resolved name unchanged.
        trackStateWithStatus(obj, null, null);
    }

    /**
     * Track a screen state, optionally suffixed with a status
     */
    private static void trackStateWithStatus(String action, String status, @Nullable String attribute) {
        if (AdobeAnalyticsGate.isEnabled()) {
            ensureConfigured();
            String adobeName = resolveName(action);
            // Actions that are not in SCREEN_NAMES, match no UiRegion and do not contain "dialog"
            // are dropped here.
            if (adobeName == null) {
                return;
            }
            adobeName = buildName(adobeName, status);

            AnalyticsFilter filter = Android.injector.getInstance(AnalyticsFilter.class);
            if (!filter.isStateAllowed(adobeName)) {
                return;
            }
            AnalyticsSink sink = Android.injector.getInstance(AnalyticsSink.class);
            Map<String, Object> details = new HashMap<>();
            // The sink's GUID wins, and attribute is used only when the sink returns null; an
            // empty string from the sink means no GUID is attached and no visitor id is synced.
            String localAttribute = LangUtils.firstNonNull(sink.getGuid(), attribute);
            if (StringUtils.isNotEmpty(localAttribute)) {
                details.put(GUID_KEY, localAttribute);
                // Registers the GUID with the SDK as an authenticated visitor id, in addition to
                // placing it in the hit's context data.
                Visitor.syncIdentifier(GUID_KEY, localAttribute,
                        VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);
            }
            if (UiRegions.accountsRegion.name.equals(action)) {
                MemberState member = Android.injector.getInstance(MemberState.class);
                // signIn goes out only with the first accounts state after onboarding; clearing
                // the flag stops later visits from repeating it.
                if (member.isOnboarded) {
                    details.put("signIn", "1");
                    member.isOnboarded = false;
                }
            }
            Analytics.trackState(adobeName, details);
        }
    }

    /**
     * Track an action
     *
     * @param action the screen or region name the action belongs to
     * @param pane   the action label, left out for USER_INTERACTION
     * @param item   the result label
     */
    static void trackAction(String action, String pane, String item, Integer value) {
        if (!AdobeAnalyticsGate.isEnabled()) {
            return;
        }
        ensureConfigured();
        // Unlike states, an action that cannot be resolved still gets a name: "app:" plus the
        // action without its ADV_ prefix, so an unresolved "ADV_FINGERPRINT" becomes
        // "app:fingerprint".
        String adobeName = resolveName(action);
        if (adobeName == null) {
            adobeName = buildName("app", stripAdvPrefix(action));
        }
        // A USER_INTERACTION pane is left out, so those actions are named by screen and item only.
        if (!"USER_INTERACTION".equals(pane)) {
            adobeName = buildName(adobeName, pane);
        }
        adobeName = buildName(adobeName, item);
        AnalyticsFilter filter = Android.injector.getInstance(AnalyticsFilter.class);
        // Action rules reject by default, so only names matched by an ALLOW rule are sent.
        if (!filter.isActionAllowed(adobeName)) {
            return;
        }
        AnalyticsSink sink = Android.injector.getInstance(AnalyticsSink.class);
        String guid = sink.getGuid();
        // ImmutableMap rejects null values, so the sink's GUID must not be null here; value is
        // added only when it is given.
        Analytics.trackAction(adobeName, value == null ? ImmutableMap.of(GUID_KEY, guid)
                : ImmutableMap.of(GUID_KEY, guid, "value", value));
    }

    /**
     * Lookup order is the SCREEN_NAMES entry, then the UiRegion feature, then the "dialog"
     * fallback; null means no name could be derived.
     */
    private static String resolveName(String action) {
        action = stripAdvPrefix(action);
        String adobeName = SCREEN_NAMES.get(action);
        if (ObjectUtils.isEmpty((Object) adobeName)) {
            String region = regionName(action);
            if (region == null) {
                adobeName = StringUtils.containsIgnoreCase(action, "dialog")
                        ? buildName("app", action) : null;
            } else {
                adobeName = buildName("app", region);
                String localAction = normalize(action);
                // An action equal to its region adds nothing and leaves "app:<region>".
                if (!localAction.equals(region)) {
                    // Removes the region prefix and surrounding hyphens: with region "transfer"
                    // and action "TRANSFER_HISTORY", localAction is "transfer-history" and the
                    // result is "app:transfer:history". An action that does not start with the
                    // region is appended whole.
                    String name = localAction.startsWith(region)
                            ? StringUtils.strip(localAction.substring(region.length()),
                            "-") : localAction;
                    adobeName = buildName(adobeName, name);
                }
            }
        }
        return adobeName;
    }

    /**
     * A null or empty subname returns adobeName unchanged. Otherwise a colon is inserted unless
     * adobeName already ends with one, so "app" plus "CARD_CONTROLS" gives "app:card-controls".
     */
    private static String buildName(String adobeName, String subname) {
        if (StringUtils.isNotEmpty(LangUtils.toStringOrNull((Object) subname))) {
            return adobeName + (adobeName.endsWith(SEPARATOR) ? "" : SEPARATOR) + normalize(
                    subname);
        }
        return adobeName;
    }

    /**
     * Explicit names that take precedence over region-derived ones; entries ending with a colon
     * are completed by the status segment. ImmutableMap.Builder.build throws on a duplicate key,
     * so two regions sharing a name would fail class initialization.
     */
    private static final Map<String, String> SCREEN_NAMES = ImmutableMap.<String, String>builder()
            .put(UiRegions.introRegion.name, "app:intro:1")
            .put(UiRegions.introRegion.name + "2", "app:intro:2")
            .put(UiRegions.introRegion.name + "3", "app:intro:3")
            .put(UiRegions.introRegion.name + "4", "app:intro:4")
            .put(UiRegions.introRegion.name + "5", "app:intro:5")
            .put(UiRegions.graphRegion.name, "app:accounts:graph")
            .put(UiRegions.accountRootRegion4.name, "app:accounts:transactions:search")
            .put(UiRegions.transactionInfoRegion.name, "app:accounts:transactions:transaction-info")
            .put(UiRegions.transferStatusRegion.name, "app:transfer:")
            .put(UiRegions.transferRegion.name, "app:transfer:start")
            .put(UiRegions.transferConfirmRegion.name, "app:transfer:confirm-transfer")
            .put(UiRegions.paypalStatusRegion.name, "app:paypal:")
            .put(UiRegions.paypalTabsRegion3.name, "app:paypal:start")
            .put(UiRegions.paypalPaymentConfirmRegion.name, "app:paypal:confirm-transfer")
            .put(UiRegions.paypalTabsRegion2.name, "app:paypal:transaction-history")
            .put(UiRegions.paypalHistoryViewRegion.name, "app:paypal:history-view")
            .put(UiRegions.paypalSpecifyCountryRegion.name, "app:paypal:specify-country")
            .put(UiRegions.billpayTabsRegion.name, "app:billpay:root")
            .put(UiRegions.billpayPaymentStatusRegion.name, "app:billpay:")
            .put(UiRegions.billpayTabsRegion3.name, "app:billpay:new-payment")
            .put(UiRegions.billpayTabsRegion5.name, "app:billpay:history")
            .put(UiRegions.billpayTabsRegion4.name, "app:billpay:payee-list")
            .put(UiRegions.viewPayeeRegion.name, "app:billpay:payee")
            .put(UiRegions.billpayTabsRegion6.name, "app:billpay:payee-add")
            .put(UiRegions.editPayeeRegion.name, "app:billpay:payee-edit")
            .put(UiRegions.billpayPaymentDetailsRegion.name, "app:billpay:payment-details")
            .put(UiRegions.billpayPaymentConfirmRegion.name, "app:billpay:submit")
            .put(UiRegions.billpayDateRangePickerRegion.name, "app:billpay:date-picker")
            .put(UiRegions.rdcStatusRegion.name, "app:rdc:")
            .put(UiRegions.rdcTabsRegion3.name, "app:rdc:new-deposit")
            .put(UiRegions.rdcConfirmRegion.name, "app:rdc:submit")
            .put(UiRegions.rdcTabsRegion2.name, "app:rdc:history")
            .put(UiRegions.rdcCheckPreviewRegion.name, "app:rdc:preview-image")
            .put(UiRegions.cameraRegion3.name, "app:rdc:camera-front")
            .put(UiRegions.cameraRegion4.name, "app:rdc:camera-back")
            .put(UiRegions.rdcHistoryViewRegion.name, "app:rdc:history:details")
            .put(UiRegions.loanTransferStatusRegion.name, "app:loan-transfer:")
            .put(UiRegions.loanTransferTabsRegion3.name, "app:loan-transfer:new-transfer")
            .put(UiRegions.cameraRegion.name, "app:loan-transfer:upload-photo")
            .put(UiRegions.afterCaptureRegion.name, "app:loan-transfer:upload-photo-review")
            .put(UiRegions.loanTransferTabsRegion4.name, "app:loan-transfer:savings-calculator")
            .put(UiRegions.enterManuallyRegion.name, "app:loan-transfer:manual-enter-loan-info")
            .put(UiRegions.submitForManualProcessingRegion.name, "app:loan-transfer:submit-for-manual-processing")
            .put(UiRegions.manualProcessingConfirmRegion.name, "app:loan-transfer:confirm-manual-enter")
            .put(UiRegions.loanTransferConfirmRegion.name, "app:loan-transfer:submit")
            .put(UiRegions.loanTransferTabsRegion2.name, "app:loan-transfer:history")
            .put(UiRegions.cardControlsTabsRegion3.name, "app:card-controls:cards")
            .put(UiRegions.cardControlsTabsRegion2.name, "app:card-controls:travel")
            .put(UiRegions.cardControlsTabsRegion4.name, "app:card-controls:activate-new-card")
            .put(UiRegions.cardControlsTabsRegion5.name, "app:card-controls:add-travel")
            .put(UiRegions.editTravelRegion.name, "app:card-controls:edit-travel")
            .put(UiRegions.changePinRegion.name, "app:card-controls:change-pin")
            .put(UiRegions.dialogRegion.name, "app:card-controls:disable-enable-card")
            .put(UiRegions.billingAddressRegion.name, "app:card-controls:billing-address")
            .put(UiRegions.dialogRegion2.name, "app:card-controls:request-new-card")
            .put(UiRegions.dialogRegion3.name, "app:card-controls:mark-lost-card")
            .put(UiRegions.manageCardRegion.name, "app:card-controls:manage-card")
            .put(UiRegions.p2pTabsRegion.name, "app:p2p-send-money:root")
            .put(UiRegions.eyeverifyInstructionsRegion.name, "app:eyeverify:instructions")
            .put(UiRegions.eyeverifyCaptureRegion2.name, "app:eyeverify:capture")
            .build();

    /**
     * Tries the internal region first, then the web-app one. Returns null when neither matches and
     * an empty string when the region has no feature.
     */
    private static String regionName(String action) {
        UiRegion uiRegion = LangUtils.firstNonNull(UiRegion.getInternal(action), UiRegion.getWebApp(action));
        if (uiRegion == null) {
            return null;
        }
        return uiRegion.feature == null ? "" : normalize(uiRegion.feature.name());
    }

    /**
     * Null becomes an empty string; for example "LOAN_TRANSFER" becomes "loan-transfer".
     */
    private static String normalize(String value) {
        return value == null ? "" : value.toLowerCase().replaceAll("_", "-");
    }

    /**
     * The input must be non-null; "ADV_SETTINGS" becomes "SETTINGS", and anything without that
     * exact prefix is returned unchanged.
     */
    private static String stripAdvPrefix(String input) {
        return input.startsWith("ADV_") ? input.substring(4) : input;
    }
}
