/*
 * Login screen that, on first creation, wipes stored auth, agreement and session state, asks for
 * missing phone and location permissions when a rationale is due, and handles one-shot flags such
 * as biometric disabling and certificate-pinning errors. Every setup pass lays out a hidden
 * biometric button, contact links from Settings2, the quick-balance button, debug menu items and
 * background images, then calls logoutAll. The sign-in button runs resetSessionState, which
 * restarts the session and executes the latest WizardLoginStep. Permission timing is shared
 * through FinancialInstitution fields that goBack writes and isPermissionRequestDue reads, and
 * LoginFlags.cachedValue is set on first creation and cleared by resetSessionState.
 */
package com.cylavel.mfm.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.MfmApplication;
import com.cylavel.mfm.PopUpNotifications;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.RootDetector;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.auth.AgreementStatus;
import com.cylavel.mfm.auth.AuthCoordinator;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.app_agreement.AgreementStatusProvider;
import com.cylavel.mfm.biometric.BiometricLoginHelper;
import com.cylavel.mfm.biometric.EyeScanMethod;
import com.cylavel.mfm.biometric.FingerprintAuthBase;
import com.cylavel.mfm.check_for_update.AppUpdateChecker;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.IwsServerAddress;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.net.PinnedHostnameVerifier;
import com.cylavel.mfm.quick_balance.QuickBalanceFlow;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.fab.FabBuilder;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;

public class OfmWizardLoginActivity extends MfmActivity {
    /**
     * Request code whose RESULT_OK reply makes onActivityResultHook relaunch this activity.
     */
    private static final int RESTART_REQUEST_CODE = 4;

    /**
     * Ids for the two menu items that are added only when DebugFlags.DEBUG is set;
     * onMenuItemSelected switches on them.
     */
    private static final int DEBUG_INFO_MENU_ID = 0;
    private static final int LOGIN_MENU_ID = 1;

    @InjectView(R.id.signin_button)
    private Button signinButton;

    @InjectView(R.id.FormLoginFooter)
    private Footer footer;

    @InjectView(R.id.loginScreenLinksView)
    private View linksView;
    @InjectView(R.id.loginScreenLinksLeft)
    private TextView linksLeftText;
    @InjectView(R.id.loginScreenLinksCenter)
    private TextView linksCenterText;
    @InjectView(R.id.loginScreenLinksRight)
    private TextView linksRightText;

    @InjectView(R.id.loginQuickBalanceButton)
    private View quickBalanceButton;

    @Inject
    private BiometricLoginHelper biometricManager;
    @Inject
    private FingerprintAuthBase fingerprintManager;
    @Inject
    private EyeScanMethod eyeVerifyManager;
    @Inject
    private FinancialInstitution appState;
    @Inject
    private Settings2 featureFlags;

    @Inject
    private AuthCoordinator sessionManager;
    @Inject
    private AgreementStore agreementManager;
    @Inject
    private AuthSessionManager authManager;
    @Inject
    private Provider<AccountInfo> sessionProvider;
    @Inject
    private Provider<AgreementStatusProvider> agreementProvider;
    @Inject
    private Provider<WizardLoginStep> loginProvider;

    @Inject
    private RootDetector sessionStarter;

    @Inject
    private QuickBalanceFlow quickBalanceManager;

    @Inject
    private AppBootstrap dataRefresher;

    @Inject
    private OkHttpClient httpClient;

    /**
     * Set on the sign-in button by updateAccountMenuItem; it runs resetSessionState.
     */
    private final Runnable backAction;

    public OfmWizardLoginActivity() {
        super(UiRegions.loginOrWizardRegion,
                new MfmActivity.ActivityOptions()
                        .setDrawerArrow(true)
                        .withAltMenu()
                        .withTransparentStatusBar()
                        .setAppbarRatio(MfmActivity.AppbarRatio.EXTENDED));

        this.backAction = () -> resetSessionState();
    }

    @Override
    protected void updateStateOwner() {
        MfmApp.initLivePerson();

        // Only the first creation clears the three stores and checks permissions; the same test
        // further down guards the flag, warning and pinning-error handling.
        if (isFirstCreate()) {
            authManager.clear();
            agreementManager.clear();
            sessionManager.clear();

            goBack();
        }

        setContentView(R.layout.activity_ofm_wizard_login);

        // With no stored activation address and the activation screen disabled, the address falls
        // back to the built-in activationID string.
        if (StringUtils.isEmpty(IwsServerAddress.getAddress())) {
            if (!ResourceConstants.SHOW_ACTIVATION) {
                IwsServerAddress.setAddress(Android.getString(R.string.activationID));
            }
        }

        // Anchors the fingerprint FAB to the bottom-end corner of the app bar, with a right margin
        // from the margin16 dimension.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setAnchorId(R.id.appbarLayout);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin16);
        showFloatingButton(new FabBuilder(R.drawable.mask_fingerprint)
                .setLayoutParams(layoutParams)
                .setContentDescription(getString(R.string.accessibilityBiometricLoginButton)));
        // INVISIBLE rather than GONE hides the button while keeping its space in the layout.
        ImageView biometricButton = findViewById(R.id.floatingActionButton);
        if (biometricButton != null) {
            biometricButton.setVisibility(View.INVISIBLE);
        }
        // Binds the three contact links from featureFlags.linksConfig.
        notifyHeightListeners();

        if (featureFlags.quickBalanceAllowed) {
            ViewListeners.setOnClickListener(quickBalanceButton, this::onQuickBalanceClicked);
        } else {
            // Without the quick-balance flag the button is removed with GONE and takes no space.
            quickBalanceButton.setVisibility(View.GONE);
        }

        if (MfmApplication.DebugFlags.DEBUG) {
            addMenuItem(Menu.NONE, DEBUG_INFO_MENU_ID, Menu.NONE, R.string.menuDebugInfo, 0);
            addMenuItem(Menu.NONE, LOGIN_MENU_ID, 1, R.string.labelLogin, 0);
        }

        // Seasonal background image, when enabled
        if (featureFlags.seasonalTheme) {
            // Joda months run 1 to 12: 3 to 5 map to spring, 6 to 8 to summer, 9 to 11 to fall,
            // and 12, 1 and 2 fall through to winter. For example, month 10 gives "fall".
            int month = org.joda.time.LocalDate.now().getMonthOfYear();
            int monthDrawableId;

            if ((month >= 3) && (month <= 5)) {
                monthDrawableId = Android.getDrawableId("spring");
            } else if ((month >= 6) && (month <= 8)) {
                monthDrawableId = Android.getDrawableId("summer");
            } else if ((month >= 9) && (month <= 11)) {
                monthDrawableId = Android.getDrawableId("fall");
            } else {
                monthDrawableId = Android.getDrawableId("winter");
            }

            setBackgroundImage(monthDrawableId, true);
        }

        // The logo is set on every pass, whether or not a seasonal image was set.
        setBackgroundImage(R.drawable.logo, false);

        if (isFirstCreate()) {
            // Computed only while null: true when this launch's logout reason is a user sign-off.
            // resetSessionState sets it back to null, so a later first creation reads the intent
            // again.
            if (LoginFlags.cachedValue == null) {
                LoginFlags.cachedValue = RootActivity.LogoutReason.USER_CLICKED_SIGNOFF_BUTTON.equals(
                        ViewUtils.getExtra(getIntent(), RootActivity.LOGOUT_REASON_EXTRA));
            }

            // Skipped after a user sign-off; otherwise each pending biometric disable runs and
            // clears its MfmApp flag, so it does not repeat, before its warning is shown.
            if (!LoginFlags.cachedValue) {
                if (MfmApp.isLegacyVersion && eyeVerifyManager.isAnyEnabled()) {
                    eyeVerifyManager.disableAll();
                    MfmApp.isLegacyVersion = false;
                    // show only after eyeverify disabling
                    MfmApp.showMessage(Android.getString(R.string.eyeverifyUpdateWarning));
                }

                if (MfmApp.forceRemoveFingerprint && fingerprintManager.isAnyEnabled()) {
                    fingerprintManager.disableAll();
                    MfmApp.forceRemoveFingerprint = false;
                    // show only after fingerprint disabling
                    MfmApp.showMessage(Android.getText(R.string.fingerprintUpdateWarning));
                }

                AuthResponseHandler.runAfterLogin(LangUtils.NO_OP);
            }


            // Reads the intent directly, not the cached flag, so the pop-up depends only on this
            // launch's logout reason.
            if (RootActivity.LogoutReason.USER_CLICKED_SIGNOFF_BUTTON.equals(ViewUtils.getExtra(getIntent(), RootActivity.LOGOUT_REASON_EXTRA))) {
                PopUpNotifications.showNextPopUp();
            }

            sessionStarter.showRootWarningIfNeeded();

            // A pinning error recorded by the hostname verifier is shown once and then cleared, so
            // later creations do not show it again.
            if (httpClient.hostnameVerifier() instanceof PinnedHostnameVerifier) {
                PinnedHostnameVerifier hostnameVerifier = (PinnedHostnameVerifier) httpClient.hostnameVerifier();
                if (hostnameVerifier.lastError != null) {
                    DialogBuilder.showErrorDetails(Pair.of(null, Android.getString(R.string.errorDuringCertificatePinningMessage)), hostnameVerifier.lastError, null);
                    hostnameVerifier.lastError = null;
                }
            }
        }

        // Runs on every setup pass, not only on first creation.
        dataRefresher.logoutAll();
    }

    private void onQuickBalanceClicked() {
        quickBalanceManager.handleIntent(null);
    }

    /**
     * Acts only on API 23 and above, and only when isPermissionRequestDue allows; it requests only
     * permissions not yet granted.
     */
    private void goBack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isPermissionRequestDue()) {

                List<String> permissions = new ArrayList<>();
                // Below API 26 READ_PHONE_STATE is requested; from API 26 on, holding either
                // READ_PHONE_STATE or READ_PHONE_NUMBERS is enough, and READ_PHONE_NUMBERS is what
                // gets requested.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (!ViewUtils.hasPermission(Manifest.permission.READ_PHONE_STATE))
                        permissions.add(Manifest.permission.READ_PHONE_STATE);
                } else {
                    if (!ViewUtils.hasAnyPermission(
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_PHONE_NUMBERS))
                        permissions.add(Manifest.permission.READ_PHONE_NUMBERS);
                }

                // BooleanUtils.isTrue treats a null requireLocation as false.
                if (BooleanUtils.isTrue(featureFlags.requireLocation) && !ViewUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                if (CollectionUtils.isNotEmpty(permissions)) {
                    // Two entries means phone and location; a single entry picks the location or
                    // phone message by its value. For example, [ACCESS_FINE_LOCATION] gives the
                    // location message.
                    final int messageResId = permissions.size() == 2 ? R.string.permissonLoginLocationAndPhoneShortMesage
                            : permissions.get(0).equals(Manifest.permission.ACCESS_FINE_LOCATION) ? R.string.permissonLoginLocationShortMesage
                            : R.string.permissonLoginPhoneShortMesage;

                    // The dialog is built before this request's time is recorded below.
                    new PermissionDialog(messageResId, permissions.toArray(new String[0])).show();

                    // isPermissionRequestDue reads these two values: the wall-clock time and the
                    // Android.activityDepth at this showing.
                    appState.permissionsRationaleShownTime = System.currentTimeMillis();
                    appState.permissionsRationaleLaunchNumber = Android.activityDepth;
                }
            }
        }
    }

    @Override
    protected void onBeforeShow() {
        updateAccountMenuItem();
        AppUpdateChecker.showUpdatePrompt(MfmApp.getUserSettings(), appState);
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem item) {
        // Every item, known or not, is reported as handled by returning true.
        switch (item.getItemId()) {
            case DEBUG_INFO_MENU_ID:
                MfmApp.showMessageWithTitle("ActivationID: " + IwsServerAddress.getAddress()
                        + "\nVersionCode: " + AppContext.versionCode
                        + "\nDevice manufacturer: " + Build.MANUFACTURER
                        + "\nUserAgent: " + Android.appName, getString(R.string.menuDebugInfo));
                return true;
            case LOGIN_MENU_ID:
                ActivityNavigator.startActivity(LoginActivity.class);
                return true;
        }
        return true;
    }

    @Override
    protected void handleBackPressedDefault() {
        // Back does more than close the screen: it logs out and restarts the app.
        RootActivity.logoutRestartingApp();
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESTART_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            relaunchActivity(OfmWizardLoginActivity.class);
        }
    }

    private void updateAccountMenuItem() {
        setTitle(R.string.titleAccountLogin);
        ViewListeners.setOnClickListener(signinButton, backAction);
        // Both the footer HTML and the footer text come from the login section of the user app
        // settings.
        CurrencyFormatUtils.setFooterText(footer,
                MfmApp.getUserSettings().appSettings.login.footerHtml,
                MfmApp.getUserSettings().appSettings.login.footerText);
    }

    @Override
    protected void onRefreshViews() {
        setLoadingState(LangUtils.get(loginProvider));
    }

    private void notifyHeightListeners() {
        Settings2.ContactInfoSettings contactInfoSettings = featureFlags.linksConfig;
        Settings2.AddressSettings left = contactInfoSettings.left;
        Settings2.AddressSettings center = contactInfoSettings.center;
        Settings2.AddressSettings right = contactInfoSettings.right;
        boolean hideAll = contactInfoSettings.missing;

        // The whole row hides when the config or all three links are marked missing; otherwise a
        // link shows only if both its url and its text are non-blank.
        if (hideAll || (left.missing && center.missing && right.missing)) {
            ViewUtils.setVisible(linksView, false);
            return;
        }

        boolean leftEnabled = StringUtils.isNotBlank(left.url) && StringUtils.isNotBlank(left.text);
        boolean centerEnabled = StringUtils.isNotBlank(center.url) && StringUtils.isNotBlank(center.text);
        boolean rightEnabled = StringUtils.isNotBlank(right.url) && StringUtils.isNotBlank(right.text);

        // Display the links if any are enabled
        ViewUtils.setVisible(linksView, leftEnabled || centerEnabled || rightEnabled);

        bindLinkView(linksLeftText, left, leftEnabled);
        bindLinkView(linksCenterText, center, centerEnabled);
        bindLinkView(linksRightText, right, rightEnabled);

        // The center link wraps its content when it is the only one shown
        boolean isCenterOnly = !leftEnabled && centerEnabled && !rightEnabled;
        // For example, center alone gives WRAP_CONTENT, and center together with left or right
        // gives width 0.
        linksCenterText.getLayoutParams().width = (isCenterOnly ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    /**
     * Disabled views are only hidden; their earlier text and click listener are left in place.
     */
    private static void bindLinkView(TextView textView, Settings2.AddressSettings addressSettings, boolean enabled) {
        ViewUtils.setVisible(textView, enabled);
        if (enabled) {
            textView.setText(ViewUtils.fromHtml(addressSettings.text));
            ViewListeners.setOnClickListener(textView, logState(addressSettings.url));
        }
    }

    /**
     * Captures the url now; on click, logLifecycle strips surrounding whitespace and passes the
     * result to DeepLinkManager.handleUserLink.
     */
    private static Runnable logState(String url) {
        return () -> logLifecycle(url);
    }

    private static void logLifecycle(String strip) {
        // Fetches DeepLinkManager from the injector at click time, because these methods are
        // static and have no injected fields.
        Android.injector.getInstance(DeepLinkManager.class).handleUserLink(StringUtils.strip(strip));
    }

    /**
     * Restarts the session, then clears LoginFlags.cachedValue so the next first creation re-reads
     * the logout reason, marks the agreement accepted, executes the latest login step and starts
     * the cache lifecycle service.
     */
    private void resetSessionState() {
        sessionManager.restart();
        LoginFlags.cachedValue = null;
        agreementManager.setAgreementStatus(AgreementStatus.ACCEPTED);

        loginProvider.get().executeLatest();

        ServiceLocator.cacheLifecycleService.start();
    }

    @Override
    protected void onPostCreateHook() {
        // Cancels any background work of the provided login step and clears the
        // AuthResponseHandler caches.
        BackgroundTask.cancelProvided(loginProvider);
        AuthResponseHandler.clearAllCaches();
    }

    /**
     * Permission prompt with a message chosen by goBack; it adds an open-settings button only when
     * a rationale time is already stored and the rationale check returns false for these
     * permissions.
     */
    private static class PermissionDialog extends DialogBuilder {

        static final CharSequence OPEN_SETTINGS_TEXT = Android.getText(R.string.permissionsOpenApplicationDetailsSettings);

        final String[] permissions;

        @StringRes
        final int messageResId;

        PermissionDialog(@StringRes int messageResId, String[] permissions) {
            this.permissions = permissions;
            this.messageResId = messageResId;
            setMessageText(MfmApp.resolveString(messageResId));
            if (MfmApp.getInstitution().permissionsRationaleShownTime != null &&
                    !ViewUtils.shouldShowPermissionRationale(Android.getActivity(), permissions)) {
                addButton(OPEN_SETTINGS_TEXT);
            }
            addOkButton();
            // A click on the settings button opens app settings and returns true; any other button
            // returns false.
            setButtonFilter(PermissionDialog::handleSettingsClick);
        }

        private static boolean handleSettingsClick(CharSequence text) {
            if (OPEN_SETTINGS_TEXT.equals(text)) {
                Android.getActivity().startActivity(ViewUtils.appSettingsIntent);
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onResult(Object tag) {
            // On result, the current activity shows an error for the same message and permissions.
            MfmApp.getCurrentActivity().showErrorMessage(messageResId, permissions);
        }
    }

    /**
     * Due when no rationale has been shown yet, or when the elapsed days or the growth in
     * Android.activityDepth since then reaches its Settings2 threshold. For example, 3.5 days
     * elapsed with days = 3 gives 3.5 ≥ 3, so the request is due.
     */
    private boolean isPermissionRequestDue() {
        if (appState.permissionsRationaleShownTime != null) {
            // Dividing milliseconds by 86400000d gives fractional days.
            if ((System.currentTimeMillis() - appState.permissionsRationaleShownTime) / 86400000d >= featureFlags.permissionRationale.days) {
                return true;
            } else if (Android.activityDepth - appState.permissionsRationaleLaunchNumber >= featureFlags.permissionRationale.launches) {
                return true;
            }
            return false;
        }
        return true;
    }
}
