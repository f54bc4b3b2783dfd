/*
 * Builds the settings screen and keeps each switch in step with the stored member, profile and
 * institution state. updateStateOwner inflates the layout once, decides which groups and rows are
 * visible from the static has* checks, and wires each toggle to its handler. onBeforeShow and
 * onRefreshViews then re-read state and re-sync the biometric, People Pay, e-documents and Visa
 * MLC rows. Toggle handlers write the new value into the shared model objects, start
 * settingsChangeNotifier, and may launch background tasks whose progress is picked up on a later
 * refresh. Static helpers reach the live screen through getInstance, so they require this activity
 * to be the current one.
 */
package com.cylavel.mfm.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ListAdapterWrapper;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.UserProfile;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.biometric.BiometricManager;
import com.cylavel.mfm.biometric.EyeScanMethod;
import com.cylavel.mfm.biometric.FingerprintAuthBase;
import com.cylavel.mfm.biometric.MemberBiometricService;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.feature_agreement.AgreementManager;
import com.cylavel.mfm.feature_agreement.AgreementStatus;
import com.cylavel.mfm.feature_agreement.EdocsEnrollmentTask;
import com.cylavel.mfm.feature_agreement.EdocsUnenrollmentTask;
import com.cylavel.mfm.feature_agreement.FeatureAgreementRequest;
import com.cylavel.mfm.feature_agreement.FeatureAgreementViewActivity;
import com.cylavel.mfm.login.AuthResponseHandler;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.p2p.Card;
import com.cylavel.mfm.p2p.P2pHelper;
import com.cylavel.mfm.p2p.PeoplePayService;
import com.cylavel.mfm.personal_profile.PersonalProfileViewActivity;
import com.cylavel.mfm.quick_balance.AccountCheckboxAdapter;
import com.cylavel.mfm.quick_balance.QuickBalanceSession;
import com.cylavel.mfm.ui.ExpandedListView;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.visa_mlc.VisaMlcManager;
import com.cylavel.mfm.wear.WearService;
import com.cylavel.mfm.widget.FeatureSync;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;
import javax.inject.Provider;

import roboguice.inject.InjectView;

public class SettingsActivity extends MfmActivity {
    @InjectView(R.id.personalProfileButton)
    private View personalProfileButton;

    @InjectView(R.id.settingsGroupSecurity)
    private SettingsGroup securityGroup;

    @InjectView(R.id.settingsSwitchFingerprint)
    private BiometricSettingsSwitch fingerprintSwitch;

    @InjectView(R.id.settingsSwitchEyeprint)
    private BiometricSettingsSwitch eyeprintSwitch;

    @InjectView(R.id.requestBiometricsOnStartup)
    private SettingsSwitch biometricsOnStartupSwitch;

    @InjectView(R.id.settingsGroupFeatures)
    private SettingsGroup featuresGroup;

    @InjectView(R.id.settingEdocs)
    private View edocsView;

    @InjectView(R.id.settingsSwitchEdocs)
    private SettingsSwitch edocsSwitch;

    @InjectView(R.id.settingsEdocsErrorContainer)
    private View edocsErrorContainer;

    @InjectView(R.id.settingsEdocsRefreshStatusButton)
    private View edocsRefreshButton;

    @InjectView(R.id.settingPeoplePayAutoClaim)
    private View peoplePayAutoClaimView;

    @InjectView(R.id.settingsSwitchPeoplePayAutoClaim)
    private SettingsSwitch peoplePayAutoClaimSwitch;

    @InjectView(R.id.settingsPeoplePayCardList)
    private LinearLayout peoplePayCardList;

    @InjectView(R.id.settingQuickBalance)
    private View quickBalanceView;

    @InjectView(R.id.settingsSwitchQuickBalance)
    private SettingsSwitch quickBalanceSwitch;

    @InjectView(R.id.settingsQuickBalanceAccountsList)
    private ExpandedListView quickBalanceAccountsList;

    @InjectView(R.id.settingsQuickBalanceAccountsProgress)
    private ProgressBar quickBalanceProgress;

    @InjectView(R.id.settingsSwitchBalanceWidget)
    private SettingsSwitch balanceWidgetSwitch;

    @InjectView(R.id.settingsSwitchWearable)
    private SettingsSwitch wearableSwitch;

    @InjectView(R.id.settingVisaMlc)
    private View visaMlcView;

    @InjectView(R.id.settingsSwitchVisaMlc)
    private SettingsSwitch visaMlcSwitch;

    @InjectView(R.id.visaMlcFaqView)
    private TextView visaMlcFaqView;

    @InjectView(R.id.visaMlcWarning)
    private ViewGroup visaMlcWarning;

    @InjectView(R.id.visaMlcWarningMessage)
    private TextView visaMlcWarningMessage;

    @InjectView(R.id.settingsSwitchAccountsTotal)
    private SettingsSwitch accountsTotalSwitch;

    @Inject
    private FinancialInstitution institution;

    @Inject
    private OfxMember userData;

    @Inject
    private AccountInfo preferences;

    @Inject
    private AccountsService accountRepository;

    @Inject
    private FingerprintAuthBase biometricManager;

    @Inject
    private EyeScanMethod eyeprintManager;

    @Inject
    private PeoplePayService peoplePayManager;

    @Inject
    private MemberBiometricService biometricAuthenticator;

    @Inject
    private QuickBalanceSession quickBalanceManager;

    @Inject
    private CacheLifecycle settingsChangeNotifier;

    @Inject
    private AgreementManager agreementManager;

    @Inject
    private BiometricManager biometricCredentialStore;

    @Inject
    private Provider<EdocsEnrollmentTask> edocsEnrollmentProvider;

    @Inject
    private Provider<EdocsUnenrollmentTask> edocsUnenrollmentProvider;

    @Inject
    private VisaMlcManager visaMlcManager;

    @InjectView(com.cylavel.mfm.common.R.id.scrollView)
    private ScrollView scrollView;

    @InjectView(R.id.settingsGroupYourProfile)
    private View yourProfileGroup;

    @RecordManaged
    private boolean peoplePayEnabled;

    private static final int REQUEST_EDOCS_ENROLL = 1;

    @RecordManaged
    private EdocsEnrollmentTask edocsEnrollmentTask;

    @RecordManaged
    private EdocsUnenrollmentTask edocsUnenrollmentTask;

    /**
     * True when at least one section would be shown: the personal profile, security or feature
     * check. A screen with none of them yields false.
     */
    public static boolean goBack() {
        return hasPersonalProfile()
                || hasSecuritySettings()
                || hasFeatureSettings();
    }

    /**
     * Registers the screen under the settings region and turns on the drawer arrow option.
     */
    public SettingsActivity() {
        super(UiRegions.settingsRegion, new ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        // The layout is set first because every step below reads views from it.
        setContentView(R.layout.settings_activity);
        setTitle(R.string.titleSettings);
        ViewUtils.setVisible(yourProfileGroup, hasPersonalProfile());
        ViewListeners.setOnClickListener(personalProfileButton, SettingsActivity::openPersonalProfile);
        ViewUtils.setVisible(securityGroup, hasSecuritySettings());
        // Each biometric switch is shown only when its method reports itself available.
        boolean hasFingerprint = biometricManager.isAvailable();
        boolean hasEyeprint = eyeprintManager.isAvailable();
        ViewUtils.setVisible(fingerprintSwitch, hasFingerprint);
        ViewUtils.setVisible(eyeprintSwitch, hasEyeprint);

        if (hasFingerprint) {
            // Both biometric switches pass biometricChangeAction and refreshSettingsAction as the
            // two callbacks to the method's prompt, so the switches are re-synced whatever the
            // outcome. biometricChangeAction also pushes fresh feature statuses.
            fingerprintSwitch.runBiometricAction(biometricManager, biometricChangeAction, refreshSettingsAction);
            // The eyeprint switch gets its checked state only in refreshSwitches, which
            // onBeforeShow calls.
            fingerprintSwitch.setCheckedSilently(institution.getSelectedAccount().fingerprintEnabled);
        }

        if (hasEyeprint) {
            eyeprintSwitch.runBiometricAction(eyeprintManager, biometricChangeAction, refreshSettingsAction);
        }

        // The handler stores the startup preference. The row itself is shown or hidden by
        // refreshSwitches, depending on whether any biometric method is active.
        ViewListeners.setOnCheckedChangeListener2(biometricsOnStartupSwitch.toggle, this::onBiometricAutoLoginToggled);

        ViewUtils.setVisible(featuresGroup, hasFeatureSettings());
        ViewUtils.setVisible(edocsView, hasEdocs());
        ViewListeners.setOnCheckedChangeListener2(edocsSwitch.toggle, this::onEdocsToggled);
        ViewListeners.setOnClickListener(edocsRefreshButton, this::onEdocsRetry);

        ViewUtils.setVisible(peoplePayAutoClaimView, hasPeoplePay());

        if (hasPeoplePay()) {
            // Load the cards on first creation if none are known yet
            if (isFirstCreate()) {
                if (peoplePayManager.cards.isEmpty()) {
                    // Cards are fetched here only when the list is empty. While cardsTask has
                    // pending work, updatePeoplePaySection shows the switch as loading.
                    peoplePayManager.cardsTask.executeAndGet();
                }
            }

            ViewListeners.setOnCheckedChangeListener2(peoplePayAutoClaimSwitch.toggle, this::onPeoplePayToggled);
        }

        // The quick balance row, its switch and the balance widget wiring below all depend on
        // quickBalanceAllowed.
        ViewUtils.setVisible(quickBalanceView, institution.settings.quickBalanceAllowed.booleanValue());
        if (institution.settings.quickBalanceAllowed) {
            // Quick balance counts as on only when it is enabled and bound to this user. The
            // userName must match, and the member-number hashes must be equal. userData.userName
            // must be non-null for equals to be called.
            final boolean qbEnabled = institution.quickBalanceEnabled
                    && ((userData.userName).equals(institution.quickBalanceUserId))
                    && ((LangUtils.isEqual(userData.memberNumberHash, institution.quickBalanceMemberHash)));

            // Example: quickBalanceEnabled is true and the userName matches, but memberNumberHash
            // differs from quickBalanceMemberHash. qbEnabled is then false, so the switch shows
            // off and the account list stays hidden.
            quickBalanceSwitch.setCheckedSilently(qbEnabled);
            // updateQuickBalance reads the switch's checked state, so it must run after the state
            // is set above.
            updateQuickBalance();
            quickBalanceSwitch.setTitle(institution.settings.quickBalance.featureName);
            ViewListeners.setOnCheckedChangeListener2(quickBalanceSwitch.toggle, quickBalanceToggleAction);

            if (ResourceConstants.BALANCE_WIDGET) {
                // The widget switch follows quick balance. It is enabled only when qbEnabled is
                // true, and it is checked only when both the stored widget flag and qbEnabled are
                // true.
                balanceWidgetSwitch.toggle.setEnabled(qbEnabled);
                ViewListeners.setOnCheckedChangeListener2(balanceWidgetSwitch.toggle,
                        this::onBalanceWidgetToggled
                );
                balanceWidgetSwitch.toggle.setChecked(institution.balanceWidgetEnabled && qbEnabled);
            }
        }
        // Visibility depends on the constant alone, not on quickBalanceAllowed.
        ViewUtils.setVisible(balanceWidgetSwitch, ResourceConstants.BALANCE_WIDGET);
        ViewUtils.setVisible(wearableSwitch, WearService.isSupported());
        if (WearService.isSupported()) {
            wearableSwitch.toggle.setChecked(institution.wearEnabled);
            ViewListeners.setOnCheckedChangeListener2(wearableSwitch.toggle, this::onWearableToggled);
        }

        // The warning's children are hidden from accessibility, and their combined text becomes
        // the container's description, so a screen reader reads the warning as one item.
        AccessibilityUtils.hideChildrenFromAccessibility(visaMlcWarning);
        visaMlcWarning.setContentDescription(AccessibilityUtils.collectText(visaMlcWarning));

        boolean showVisaMlc = visaMlcManager.isFeatureAvailable();
        ViewUtils.setVisible(visaMlcView, showVisaMlc);
        ViewUtils.setVisible(visaMlcWarning, visaMlcManager.shouldShowLocationWarning());

        // shouldEnroll is a reference type. When it is null, the Visa MLC switch, FAQ link and
        // warning links are left unwired.
        if (showVisaMlc && userData.shouldEnroll != null) {
            visaMlcSwitch.setDescription(MfmApp.resolveString(R.string.visaMlcSwitchDescription));
            visaMlcFaqView.setText(ViewUtils.fromHtml(MfmApp.resolveString(R.string.visaMlcViewFaq)));
            // Any link in the FAQ text is routed to openFaqLink, and any link in the warning
            // message opens the location settings.
            ViewUtils.setLinkClickListenerUnderlined(visaMlcFaqView, this::openFaqLink, false);
            ViewUtils.setLinkClickListenerUnderlined(visaMlcWarningMessage, SettingsActivity::openLocationSettings, false);

            // When the warning text holds a link, a tap on the container or the message calls
            // followWarningLink. That method forwards the tap to the span only while accessibility
            // is enabled.
            URLSpan url = ViewUtils.getFirstUrlSpan(visaMlcWarningMessage.getText());
            if (url != null) {
                ViewListeners.setOnClickListeners(() -> followWarningLink(url),
                        new View[]{visaMlcWarning, visaMlcWarningMessage});
            }

            visaMlcSwitch.setCheckedSilently(userData.shouldEnroll);
            ViewListeners.setOnCheckedChangeListener2(visaMlcSwitch.toggle, this::onVisaMlcToggled);
            UserInteractionTracker.setAnalyticsLabel(visaMlcSwitch, getString(R.string.featureNameVisaMlc));
        }

        // The accounts total switch is always hidden on this screen.
        ViewUtils.setVisible(accountsTotalSwitch, false);
    }

    private static void openPersonalProfile() {
        ActivityNavigator.startActivity(PersonalProfileViewActivity.class);
    }

    /**
     * Runs after a biometric enroll or disable prompt. It first re-syncs the switches, then
     * reports the statuses that biometricCredentialStore derives from preferences to
     * biometricAuthenticator. refreshSettingsAction is static, so it is already set when this
     * instance field is created, even though it is declared further down.
     */
    private final Runnable biometricChangeAction = new Runnable() {
        @Override
        public void run() {
            refreshSettingsAction.run();
            biometricAuthenticator.notifyFeatureStatuses(biometricCredentialStore.getStatuses(preferences));
        }
    };

    /**
     * Stores the choice on the selected account profile and logs it. It starts
     * settingsChangeNotifier on every toggle, without the change check that notifyIfChanged
     * applies.
     */
    private void onBiometricAutoLoginToggled() {
        Boolean on = ViewOverride.getSecondaryFlag();
        AnalyticsFacade.trackEventAlways("ADV_BIOMETRIC", "AUTOLOGIN", on ? "ENABLED" : "DISABLED");
        MfmApp.getInstitution().getSelectedAccount().biometricOnStartup = on;
        settingsChangeNotifier.start();
    }

    /**
     * Turning on with status NOT_ACCEPTED clears any earlier task and opens the agreement screen;
     * onActivityResultHook handles its result. Turning off with status ACCEPTED runs a fresh task
     * from edocsEnrollmentProvider, whose outcome updateEdocsSection reports on later refreshes.
     * With any other status the toggle does nothing here.
     */
    private void onEdocsToggled() {
        AgreementStatus status = agreementManager.getStatus(InternalFeature.EDOCS.name());
        if (ViewOverride.getSecondaryFlag()) {
            if (status == AgreementStatus.NOT_ACCEPTED) {
                edocsEnrollmentTask = null;
                ActivityNavigator.create().withExtra(new FeatureAgreementRequest(InternalFeature.EDOCS.name(), null)).startForResult(FeatureAgreementViewActivity.class, REQUEST_EDOCS_ENROLL);
            }
        } else if (status == AgreementStatus.ACCEPTED) {
            edocsEnrollmentTask = edocsEnrollmentProvider.get();
            edocsEnrollmentTask.executeFor(InternalFeature.EDOCS.name());
        }
    }

    /**
     * The refresh button acts only in the ERROR state, where it runs a fresh task from
     * edocsUnenrollmentProvider. Errors from that task surface through updateEdocsSection.
     */
    private void onEdocsRetry() {
        AgreementStatus status = agreementManager.getStatus(InternalFeature.EDOCS.name());
        if (status == AgreementStatus.ERROR) {
            edocsUnenrollmentTask = edocsUnenrollmentProvider.get();
            edocsUnenrollmentTask.executeFor(InternalFeature.EDOCS.name());
        }
    }

    /**
     * The switch state is stored in peoplePayEnabled before the refresh, so a refresh that reaches
     * updatePeoplePaySection sees it in isAutoClaim. This keeps the card list open while no
     * auto-delivery card is chosen yet. Turning on restores the scroll offset read before the
     * refresh. Turning off calls removeCard only when cards exist and an auto-delivery card is
     * set.
     */
    private void onPeoplePayToggled() {
        peoplePayEnabled = peoplePayAutoClaimSwitch.toggle.isChecked();
        int scrollY = scrollView.getScrollY();
        ActivityState.refresh();
        if (peoplePayEnabled) {
            scrollView.smoothScrollTo(0, scrollY);
        } else {
            if (!peoplePayManager.cards.isEmpty()) {
                if (peoplePayManager.getAutoDeliveryCard() != null) {
                    removeCard();
                }
            }
        }
    }

    /**
     * Saves the widget flag and notifies only on a real change. It resyncs FeatureSync only while
     * the switch is enabled, which setBalanceWidgetEnabled ties to quick balance being on.
     */
    private void onBalanceWidgetToggled() {

        boolean oldValue = institution.balanceWidgetEnabled;
        boolean newValue = ViewOverride.getSecondaryFlag();
        institution.balanceWidgetEnabled = newValue;
        notifyIfChanged(oldValue, newValue);

        if (balanceWidgetSwitch.toggle.isEnabled()) {
            FeatureSync.reset();
            FeatureSync.update();
        }
    }

    private void onWearableToggled() {
        // The switch's current state is passed straight to WearService together with the
        // institution.
        WearService.setEnabled(institution, wearableSwitch.toggle.isChecked());
    }

    /**
     * Logs the tap, then passes the span's URL to deepLinkRouter, which is inherited from
     * MfmActivity.
     */
    private void openFaqLink(URLSpan urlSpan) {
        AnalyticsFacade.trackSimpleEvent("SETTINGS", "USER_INTERACTION", "BUTTON_VIEW_FAQS");
        deepLinkRouter.handleUserLink(urlSpan.getURL());
    }

    /**
     * The span is not read: any link in the warning message opens the system location settings.
     */
    private static void openLocationSettings(URLSpan urlSpan) {
        Android.getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void followWarningLink(URLSpan urlSpan) {
        if (AccessibilityUtils.isAccessibilityEnabled()) {
            // Forwards the tap to the first URL span, using the container as the clicked view.
            urlSpan.onClick(visaMlcWarning);
        }
    }

    /**
     * Updates shouldEnroll, notifies only on a change, shows the loading state and runs the Visa
     * MLC service. onRefreshViews later sets the loading state to whether the service is still
     * running.
     */
    private void onVisaMlcToggled() {
        boolean oldValue = userData.shouldEnroll;
        boolean newValue = ViewOverride.getSecondaryFlag();
        userData.shouldEnroll = newValue;
        notifyIfChanged(oldValue, newValue);
        visaMlcSwitch.setLoading(true);
        visaMlcManager.service.execute(false);
    }

    /**
     * Stores the accounts total option and notifies only if the value changed.
     */
    private void onAccountOptionToggled() {
        boolean oldValue = userData.accountsTotalEnabled;
        boolean newOptionValue = ViewOverride.getSecondaryFlag();
        userData.accountsTotalEnabled = newOptionValue;
        notifyIfChanged(oldValue, newOptionValue);
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, android.content.Intent data) {
        // Only a successful return from the e-documents agreement screen shows the enrollment
        // message, for 30000 ms.
        if (requestCode == REQUEST_EDOCS_ENROLL && resultCode == RESULT_OK) {
            Snackbar.make(edocsSwitch, R.string.edocsEnrollmentMessage, 30000).show();
        }

    }

    @Override
    protected void onBeforeShow() {
        biometricManager.runIfAvailable(null);
        AuthResponseHandler.runAfterLogin(null);
        // The biometric switches are re-read from the selected profile each time the screen is
        // shown.
        refreshSwitches();
        if (isFirstCreate()) {
            // Reset the scroll position
            scrollView.smoothScrollTo(0, 0);
        }
        // Paired with the unregister in onStopInternal. Android throws if a receiver that is not
        // registered gets unregistered, so the two calls must stay matched.
        registerReceiver(locationProvidersReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    protected void onStopInternal() {
        unregisterReceiver(locationProvidersReceiver);
    }

    @Override
    public void onRefreshViews() {
        // Re-syncs the rows that change after background work: the profile group, the People Pay
        // cards, the Visa MLC loading state and warning, and the e-documents status.
        ViewUtils.setVisible(yourProfileGroup, hasPersonalProfile());
        if (hasPeoplePay()) {
            updatePeoplePaySection();
        }

        if (visaMlcManager.isFeatureAvailable()) {
            visaMlcSwitch.setLoading(visaMlcManager.service.isRunning());
            boolean visibleBefore = ViewUtils.isVisible(visaMlcWarning);
            // The warning is hidden while the service runs, even if location is off.
            ViewUtils.setVisible(visaMlcWarning, !visaMlcManager.service.isRunning() && visaMlcManager.shouldShowLocationWarning());
            // The warning is announced only when it changes from hidden to shown, so refreshes
            // while it stays visible stay silent.
            if (!visibleBefore && ViewUtils.isVisible(visaMlcWarning)) {
                AccessibilityUtils.announce(visaMlcWarning,
                        getString(R.string.visaMlcWarningAccessibilityMessage));
            }
        }

        updateEdocsSection();
    }

    /**
     * Being static, this callback holds no activity. When run, it finds the current screen through
     * getInstance.
     */
    private static final Runnable refreshSettingsAction = SettingsActivity::refreshSettingsActivity;

    private static void refreshSettingsActivity() {
        getInstance().refreshSwitches();
    }

    private void updateEdocsSection() {
        // Example: with status ERROR the switch is hidden and the error container with its refresh
        // button is shown. With WRITE_IN_PROGRESS the switch stays visible, shows loading and is
        // unchecked, because only ACCEPTED checks it.
        AgreementStatus status = agreementManager.getStatus(InternalFeature.EDOCS.name());

        ViewUtils.setVisible(edocsView, hasEdocs());

        ViewUtils.setVisible(edocsSwitch,
                status != AgreementStatus.ERROR &&
                        status != AgreementStatus.OBTAINING_INITIAL_VALUE &&
                        status != AgreementStatus.NOT_SUPPORTED);

        ViewUtils.setVisible(edocsErrorContainer, status == AgreementStatus.ERROR);
        edocsSwitch.setLoading(status == AgreementStatus.READ_AFTER_ERROR_IN_PROGRESS
                || status == AgreementStatus.WRITE_IN_PROGRESS);

        edocsSwitch.setCheckedSilently(status == AgreementStatus.ACCEPTED);

        // The progress overlay with the edocsSwitchOffLoader text shows while the task started by
        // onEdocsToggled runs.
        setProgressResource(edocsEnrollmentTask != null && edocsEnrollmentTask.isRunning(), R.string.edocsSwitchOffLoader);

        // A succeeded task is cleared, so its message shows once. A failed task stays in the field
        // and is passed to showErrorResource on each refresh until a new toggle replaces it.
        if (edocsEnrollmentTask != null) {
            if (edocsEnrollmentTask.isSucceeded()) {
                edocsEnrollmentTask = null;
                Snackbar.make(edocsSwitch, R.string.edocsUnenrollmentMessage, 30000).show();
            } else if (edocsEnrollmentTask.getError() != null) {
                showErrorResource(edocsEnrollmentTask, R.string.edocsUnenrollmentError);
            }
        }

        // The retry task is never cleared here, so its error is passed to showErrorResource on
        // every refresh.
        if (edocsUnenrollmentTask != null) {
            if (edocsUnenrollmentTask.getError() != null) {
                showErrorResource(edocsUnenrollmentTask, R.string.settings_edocsSwitchError);
            }
        }
    }

    /**
     * Re-reads availability and the selected profile on each call.
     */
    private void refreshSwitches() {
        boolean hasFingerprint = biometricManager.isAvailable();
        boolean hasEyeprint = eyeprintManager.isAvailable();

        UserProfile profile = institution.getSelectedAccount();

        if (hasFingerprint) {
            fingerprintSwitch.setCheckedSilently(profile.fingerprintEnabled);
        }

        if (hasEyeprint) {
            eyeprintSwitch.setCheckedSilently(profile.eyeverifyEnabled);
        }

        ViewUtils.setVisible(fingerprintSwitch, hasFingerprint);
        ViewUtils.setVisible(securityGroup, hasSecuritySettings());
        boolean fingerprintActive = hasFingerprint && profile.fingerprintEnabled;
        boolean eyeprintActive = hasEyeprint && profile.eyeverifyEnabled;
        // The startup switch appears only when at least one available method is enabled. For
        // example, fingerprint available but disabled, with eyeprint unavailable, hides it.
        ViewUtils.setVisible(biometricsOnStartupSwitch, fingerprintActive || eyeprintActive);
        biometricsOnStartupSwitch.toggle.setChecked(profile.biometricOnStartup);
    }

    /**
     * Tapping the card already set to auto-accept does nothing. A card that P2pHelper flags as
     * expiring soon goes through a dialog whose accept action calls acceptCardNow. Other cards are
     * accepted at once.
     */
    private static void onCardSelected(final Card card) {
        if (card.autoAccept) {
            return; //Ignore
        }

        if (P2pHelper.isExpiringSoon(card)) {
            new P2pHelper.ExpiringCardDialog(card,
                    () -> acceptCardNow(card),
                    null,
                    R.plurals.textCardExpiredWarningOnSettings,
                    R.string.textCardExpiredWarningOnSettings)
                    .addButton(Android.getString(R.string.buttonYesUseThisCard))
                    .addButton(Android.getString(R.string.buttonNoSelectAnother))
                    .show();
        } else {
            acceptCard(card);
        }
    }

    private static void acceptCardNow(Card card) {
        acceptCard(card);
    }

    private void updatePeoplePaySection() {
        // While cards are loading, the switch shows loading and is unchecked, and the list is
        // hidden.
        final boolean cardsLoading = peoplePayManager.cardsTask.hasPending();
        // Example: cards are loaded, none is set for auto-delivery, and peoplePayEnabled is true.
        // isAutoClaim is then true, so the switch is checked and the list is shown so a card can
        // be picked.
        final boolean isAutoClaim = peoplePayEnabled || peoplePayManager.getAutoDeliveryCard() != null;

        peoplePayAutoClaimSwitch.setLoading(cardsLoading);
        peoplePayAutoClaimSwitch.setCheckedSilently(!cardsLoading && isAutoClaim);
        ViewUtils.setVisible(peoplePayCardList, !cardsLoading && isAutoClaim);

        // An empty card list overrides the states set above: the switch is disabled, unchecked and
        // explained, and the list is hidden.
        if (peoplePayManager.cards.isEmpty()) {
            peoplePayAutoClaimSwitch.setEnabled(false);
            peoplePayAutoClaimSwitch.setDescription(Android.getString(R.string.msgPeoplePayNoCardsAvailable));
            peoplePayAutoClaimSwitch.setCheckedSilently(false);
            ViewUtils.setVisible(peoplePayCardList, false);
        } else {
            peoplePayAutoClaimSwitch.setEnabled(true);
            peoplePayAutoClaimSwitch.setDescription(Android.getString(R.string.settingsPeoplePaySwitchSummary));
            // The list is rebuilt from scratch on each refresh. The scroll offset is saved around
            // the rebuild so the view scrolls back to where it was.
            peoplePayCardList.removeAllViews();
            int scrollY = scrollView.getScrollY();
            addPeoplePayCards();
            scrollView.smoothScrollTo(0, scrollY);
        }
    }

    private void addPeoplePayCards() {
        for (final Card card : peoplePayManager.cards) {
            // Each row is inflated into the list and then taken as its last child, so rows keep
            // the order of peoplePayManager.cards. Each row is bound with its card's autoAccept
            // flag.
            ViewListeners.inflateAndPrepareAttached(R.layout.peoplepay_card, peoplePayCardList);
            View child = ViewUtils.getLastChild(peoplePayCardList);
            P2pHelper.bindCardView(child, card, card.autoAccept);
            ViewListeners.setOnClickListener(child, () -> onCardSelected(card));
        }
    }

    /**
     * Sets the card for auto-delivery inside a ServiceProgressController. The screen refreshes in
     * onFinally, so it redraws whether the call succeeds or fails.
     */
    private static void acceptCard(Card card) {
        new ServiceProgressController() {
            @Inject
            private PeoplePayService peoplePayService;

            @Override
            protected void execute() {
                peoplePayService.setAutoDeliveryCard(card);
            }

            @Override
            public void onFinally() {
                ActivityState.refresh();
            }
        }.start();
    }

    /**
     * Clears the auto-delivery card. Unlike acceptCard, the screen refreshes only in onSuccess.
     */
    private static void removeCard() {
        new ServiceProgressController() {
            @Inject
            private PeoplePayService peoplePayService;

            @Override
            protected void execute() {
                peoplePayService.disableAutoDeliveryCard();
            }

            @Override
            public void onSuccess() {
                ActivityState.refresh();
            }
        }.start();
    }

    /**
     * Turning quick balance on needs a stored password. If the profile already has
     * passwordAutocomplete, the change applies at once; otherwise a confirm dialog asks first. The
     * analytics event records the switch position at tap time, before any answer to the dialog.
     */
    private static final Runnable quickBalanceToggleAction = new Runnable() {
        @Override
        public void run() {
            final boolean isActive = getInstance().quickBalanceSwitch.toggle.isChecked();
            if (isActive) {
                if (MfmApp.getInstitution().getSelectedAccount().passwordAutocomplete) {
                    applyQuickBalanceState(true);
                } else {
                    MfmApp.showConfirmDialog(
                            Android.getText(R.string.quickBalanceTextStorePassword),
                            null,
                            this::onSaveConfirmed, this::onSaveCancelled
                    );
                }
            } else {
                applyQuickBalanceState(false);
            }
            UserInteractionTracker.trackEvent("QB_SWITCH", isActive ? "QB_ENABLED" : "QB_DISABLED");
        }

        private void onSaveConfirmed() {
            // Re-checks the switch before applying, so the list shown by updateQuickBalance
            // matches the switch.
            getInstance().quickBalanceSwitch.setCheckedSilently(true);
            applyQuickBalanceState(true);
            UserInteractionTracker.trackEvent("POPUP_SAVE_PASSWORD_WARNING", "OK");
        }

        private void onSaveCancelled() {
            // Unchecks the switch and leaves the quick balance state as it was.
            getInstance().quickBalanceSwitch.setCheckedSilently(false);
            UserInteractionTracker.trackEvent("POPUP_SAVE_PASSWORD_WARNING", "CANCEL");
        }

        // setActive runs before updateQuickBalance, which reads the switch state.
        // setBalanceWidgetEnabled(false) also unchecks the widget, so the widget cannot stay on
        // while quick balance is off. When enabling, the saved scroll offset is restored and the
        // shown account list is announced.
        private void applyQuickBalanceState(boolean enabled) {
            SettingsActivity me = getInstance();
            int scrollY = me.scrollView.getScrollY();

            me.quickBalanceManager.setActive(enabled);
            me.updateQuickBalance();
            me.setBalanceWidgetEnabled(enabled);

            if (enabled) {
                me.scrollView.smoothScrollTo(0, scrollY);
                AccessibilityUtils.announce(me.quickBalanceSwitch,
                        Android.getString(R.string.accessibilityQuickBalanceAccountListShown));
            }
        }
    };

    /**
     * Builds a new adapter on each call, over the accounts that pass isQuickBalanceAccount. For
     * example, an account with isHidden true is left out. The progress bar is always hidden here.
     */
    private void updateQuickBalance() {
        final boolean isActive = quickBalanceSwitch.toggle.isChecked();

        ViewUtils.setVisible(quickBalanceProgress, false);
        ViewUtils.setVisible(quickBalanceAccountsList, isActive);

        if (!isActive) {
            return;
        }

        AccountCheckboxAdapter adapter = new AccountCheckboxAdapter(userData);
        ViewListeners.setListAdapter(quickBalanceAccountsList,
                new ListAdapterWrapper(adapter));
        adapter.setItems(CollectionHelper.filter(accountRepository.accounts, SettingsActivity::isQuickBalanceAccount));
    }

    private static boolean isQuickBalanceAccount(Account a) {
        // Only visible accounts that are not limited to cross-account transfers
        return !a.isForCrossAccountTransferOnly && !a.isHidden;
    }

    private void setBalanceWidgetEnabled(boolean enabled) {
        if (!enabled) {
            balanceWidgetSwitch.toggle.setChecked(false);
        }
        balanceWidgetSwitch.toggle.setEnabled(enabled);
    }


    /**
     * A single static receiver is shared by all instances. It refreshes the current screen, so the
     * Visa MLC location warning follows the location setting.
     */
    private static BroadcastReceiver locationProvidersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refresh the screen when location providers are switched on or off
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                ActivityState.refresh();
            }
        }
    };


    /**
     * LangUtils.isEqual compares boxed values, so the notifier starts only on a real change.
     * Setting the same value again sends nothing.
     */
    private void notifyIfChanged(Object oldValue, Object newValue) {
        // Example: moving shouldEnroll from true to true sends nothing, while true to false starts
        // the notifier once.
        if (!LangUtils.isEqual(oldValue, newValue)) {
            settingsChangeNotifier.start();
        }
    }


    private static SettingsActivity getInstance() {
        // The cast throws ClassCastException if another activity is current when a static helper
        // calls this.
        return (SettingsActivity) Android.getActivity();
    }

    private static boolean hasPersonalProfile() {
        // The has* checks are static and resolve their services through Android.injector, so
        // goBack can call them without an instance.
        return Android.injector.getInstance(MemberSettings.class).isFeatureEligible(InternalFeature.PERSONAL_PROFILE.name());
    }

    private static boolean hasSecuritySettings() {
        return Android.injector.getInstance(FingerprintAuthBase.class).isAvailable()
                || Android.injector.getInstance(EyeScanMethod.class).isAvailable();
    }

    /**
     * Any one of these makes the features group visible.
     */
    private static boolean hasFeatureSettings() {
        return hasEdocs() || hasPeoplePay()
                || MfmApp.getUserSettings().quickBalanceAllowed
                || ResourceConstants.BALANCE_WIDGET
                || WearService.isSupported()
                || Android.injector.getInstance(VisaMlcManager.class).isFeatureAvailable();
    }

    private static boolean hasEdocs() {
        AgreementStatus status = Android.injector.getInstance(AgreementManager.class).getStatus(InternalFeature.EDOCS.name());
        // ERROR still counts as having e-documents, so the row stays visible and can show its
        // retry button.
        return status != AgreementStatus.NOT_SUPPORTED
                && status != AgreementStatus.OBTAINING_INITIAL_VALUE;
    }

    private static boolean hasPeoplePay() {
        // All three conditions must hold: the app-level P2P flag, the user setting and
        // registration with PeoplePayService.
        return P2pHelper.isP2pEnabled()
                && MfmApp.getUserSettings().p2pEnabled
                && Android.injector.getInstance(PeoplePayService.class).isRegistered();
    }
}
