/*
 * The login screen: it builds the username and password form, fills it from the last signed-in
 * saved account, applies the institution's credential storage mode to the save checkbox, may ask
 * for runtime permissions, may start biometric login, and submits credentials. updateStateOwner
 * sets up views and listeners, and onBeforeShow configures the fields. A tap on sign-in runs
 * loginSubmitTask, which can show dialogs before attemptLogin and completeLogin hand off to the
 * password login step. The focus listener, loadUserState and a text watcher share ignoreTextChange
 * and pendingText. The static helpers and dialogs cast Android.getActivity() to LoginActivity, so
 * they expect this screen to be the current activity.
 */
package com.cylavel.mfm.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.MfmApplication;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.PopUpNotifications;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.RootDetector;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.UserProfile;
import com.cylavel.mfm.app_agreement.AgreementStatusProvider;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthCoordinator;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.biometric.BiometricLoginHelper;
import com.cylavel.mfm.biometric.EyeScanMethod;
import com.cylavel.mfm.biometric.FingerprintAuthBase;
import com.cylavel.mfm.check_for_update.AppUpdateChecker;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.CredentialStorage;
import com.cylavel.mfm.iws.IwsServerAddress;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.net.PinnedHostnameVerifier;
import com.cylavel.mfm.quick_balance.QuickBalanceFlow;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SelectableClearableTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.fab.FabBuilder;
import com.cylavel.mfm.util.CurrencyFormatUtils;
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

public class LoginActivity extends MfmActivity {
	/**
	 * Request code that onActivityResultHook checks: an OK result for it relaunches this screen.
	 */
	private static final int LOGIN_REQUEST_CODE = 4;
	private static final int SELECTION_NONE = 0;


	@Inject
	private BiometricLoginHelper biometricHelper;

	@Inject
	private FingerprintAuthBase fingerprintManager;

	@Inject
	private EyeScanMethod eyeVerifyManager;

	/**
	 * Supplies the saved accounts, the credential storage mode, the user id mask and label,
	 * lastLoggedUserId and the permission prompt bookkeeping.
	 */
	@Inject
	private FinancialInstitution loginPreferences;

	@Inject
	private Settings2 appConfig;

	/**
	 * Cleared on first create; completeLogin calls authenticate on it with the entered
	 * credentials.
	 */
	@Inject
	private AuthCoordinator sessionManager;

	@Inject
	private AgreementStore authService;

	@Inject
	private AuthSessionManager authStateTracker;

	/**
	 * Supplies the AccountInfo on which completeLogin records the remember-username and
	 * save-password choices.
	 */
	@Inject
	private Provider<AccountInfo> userProvider;

	@Inject
	private Provider<AgreementStatusProvider> appAgreementProvider;

	/**
	 * A login step is started by executeLatest in completeLogin, cancelled in onPostCreateHook,
	 * and its current value drives setLoadingState in onRefreshViews.
	 */
	@Inject
	private Provider<PasswordLoginStep> sessionProvider;

	@Inject
	private RootDetector navigationHelper;

	@Inject
	private QuickBalanceFlow quickBalanceManager;

	/**
	 * logoutAll is called on every pass through updateStateOwner, not only the first create.
	 */
	@Inject
	private AppBootstrap passwordResetState;

	@Inject
	private Provider<AuthSessionState> credentialsProvider;

	/**
	 * Only its hostname verifier is read, to report a stored certificate pinning error once.
	 */
	@Inject
	private OkHttpClient lastError;

	@InjectView(R.id.loginField)
	private SelectableClearableTextInput loginField;

	@InjectView(R.id.passwordField)
	SelectableClearableTextInput passwordField;

	@InjectView(R.id.loginUsernameIcon)
	private ImageView usernameIcon;

	@InjectView(R.id.loginPasswordIcon)
	private ImageView passwordIcon;

	@InjectView(R.id.login_saveCredsWrapper)
	private View saveCredsWrapper;
	@InjectView(R.id.login_saveCredsCheckbox)
	private CompoundButton saveCredsCheckbox;
	@InjectView(R.id.login_saveCredsLabel)
	private TextView saveCredsLabel;

	@InjectView(R.id.signin_button)
	private Button signinButton;
	@InjectView(R.id.FormLoginFooter)
	private Footer formLoginFooter;
	@InjectView(R.id.loginScreenLinksView)
	private View linksView;
	@InjectView(R.id.loginScreenLinksLeft)
	private TextView linksLeft;
	@InjectView(R.id.loginScreenLinksCenter)
	private TextView linksCenter;
	@InjectView(R.id.loginScreenLinksRight)
	private TextView linksRight;

	@InjectView(R.id.loginQuickBalanceButton)
	private View quickBalanceButton;

	@InjectView(R.id.login_mwVersionLabel)
	private TextView mwVersionLabel;

	/**
	 * True while the username is longer than userIdMask. The next edit then replaces the whole
	 * field with only the newly typed characters. Example: mask 8 and field "abcdefghij", typing
	 * "x" leaves "x"; a deletion inserts nothing, so the field becomes empty.
	 */
	private boolean ignoreTextChange;
	private CharSequence pendingText;


	/**
	 * Key under which the username focus listener is registered.
	 */
	private static final Object textChangeToken = new Object();

	public LoginActivity() {
		super(UiRegions.loginOrWizardRegion,
				new ActivityOptions()
					.setDrawerArrow(true).withAltMenu()
					.withTransparentStatusBar()
					.setAppbarRatio(AppbarRatio.EXTENDED)
		);
	}

	@Override
	protected void updateStateOwner() {
		MfmApp.initLivePerson();

		// On first create only, the three auth holders are cleared so the form starts without
		// earlier session state.
		if (isFirstCreate()) {
			this.authStateTracker.clear();
			this.authService.clear();
			this.sessionManager.clear();
			boolean postMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

			// Runtime permissions exist from API 23; isPermissionCheckDue throttles how often the
			// prompt comes back.
			if (postMarshmallow && isPermissionCheckDue()) {
				List<String> permissionList = new ArrayList<>();
				// The phone state permission is requested only on API 26 to 28.
				boolean deviceIdNeeded = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						&& Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
				if (deviceIdNeeded && !ViewUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
					permissionList.add(Manifest.permission.READ_PHONE_STATE);
				}

				if (BooleanUtils.isTrue(appConfig.requireLocation) && !ViewUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
					permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
				}

				if (CollectionUtils.isNotEmpty(permissionList)) {
					int messageResId;
					// Two entries means both permissions are missing; otherwise the single entry
					// picks the message.
					if (permissionList.size() == 2) {
						messageResId = R.string.permissonLoginLocationAndPhoneShortMesage;
					} else if (permissionList.get(0).equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
						messageResId = R.string.permissonLoginLocationShortMesage;
					} else {
						messageResId = R.string.permissonLoginPhoneShortMesage;
					}
					new PermissionRequestDialog(messageResId, permissionList.toArray(new String[0])).show();
					// The time and activityDepth are recorded so isPermissionCheckDue can hold
					// back the next prompt.
					this.loginPreferences.permissionsRationaleShownTime = System.currentTimeMillis();
				    this.loginPreferences.permissionsRationaleLaunchNumber = Android.activityDepth;
				}
			}
		}

		// The injected views used below are bound only after the layout is set, so this must come
		// before any access to them.
		setContentView(R.layout.login_activity);

		if (isFirstCreate()) {
			updateAccountMenuItem();
		}

		// With no stored server address and no activation screen, the bundled activation id
		// becomes the address.
		if (StringUtils.isEmpty(IwsServerAddress.getAddress()) && !ResourceConstants.SHOW_ACTIVATION) {
			IwsServerAddress.setAddress(Android.getString(R.string.activationID));
		}

		CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setAnchorId(R.id.appbarLayout);
		lp.gravity = Gravity.BOTTOM | Gravity.END;
		lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin16);
		// The biometric button is anchored to the bottom end of the app bar. It starts INVISIBLE,
		// keeping its space, and logLifecycle later decides whether to show it.
		showFloatingButton(new FabBuilder(R.drawable.mask_fingerprint)
				.setLayoutParams(lp)
				.setContentDescription(getString(R.string.accessibilityBiometricLoginButton)));
		ImageView fab = findViewById(R.id.floatingActionButton);
		if (fab != null) {
			fab.setVisibility(View.INVISIBLE);
		}

		updateLinksRow();

		if (appConfig.quickBalanceAllowed) {
			ViewListeners.setOnClickListener(this.quickBalanceButton, this::openQuickBalance);
		} else {
			this.quickBalanceButton.setVisibility(View.GONE);
		}

		// Each username edit recolours the icon and refreshes the biometric button and the enabled
		// state of the save checkbox for the typed user. Clearing the field also clears the
		// password.
		ViewListeners.addTextWatcher(this.loginField.getEditText(),
				new SimpleTextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						logLifecycle(s.toString());
						usernameIcon.setColorFilter(
								Android.getColor(StringUtils.isEmpty(s) ? R.color.textHint : R.color.textPrimaryOnBackground),
								PorterDuff.Mode.SRC_IN);
						updateSaveCheckboxEnabled(loginPreferences.getActiveAccounts().get(s.toString()));

						if (s.length() == 0) {
							clearPasswordTask.run();
						}
					}
				});
		ViewListeners.addTextWatcher(this.passwordField.getEditText(), new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				passwordIcon.setColorFilter(
						Android.getColor(StringUtils.isEmpty(s) ? R.color.textHint : R.color.textPrimaryOnBackground),
						PorterDuff.Mode.SRC_IN);
			}
		});

		if (appConfig.showMwVersion) {
			this.mwVersionLabel.setText("MW " + MwRestClient.apiVersion());
		} else {
			this.mwVersionLabel.setVisibility(View.GONE);
		}

		if (MfmApplication.DebugFlags.DEBUG) {
			addMenuItem(0, 0, 0, R.string.menuDebugInfo, 0);
		}

		if (appConfig.seasonalTheme) {
			// getMonthOfYear runs 1 to 12. For example 12, 1 and 2 all fall through to the winter
			// image.
			int month = org.joda.time.LocalDate.now().getMonthOfYear();
			int drawable = month >= 3 && month <= 5 ? Android.getDrawableId("spring") // Spring: Mar, Apr, May
					: month >= 6 && month <= 8 ? Android.getDrawableId("summer") // Summer: June, Jul, Aug
					: month >= 9 && month <= 11 ? Android.getDrawableId("fall") // Fall: Sep, Oct, Nov
					: Android.getDrawableId("winter"); // Winter: Dec, Jan, Feb

			setBackgroundImage(drawable, true);
		}

		setBackgroundImage(R.drawable.logo, false);

		if (isFirstCreate()) {
			// Computed once from the logout reason and kept until completeLogin resets it to null.
			// After a user sign-off, re-creations skip the biometric start and warning block until
			// the next login.
			if (LoginFlags.cachedValue == null) {
				LoginFlags.cachedValue = RootActivity.LogoutReason.USER_CLICKED_SIGNOFF_BUTTON.equals(ViewUtils.getExtra(getIntent(), RootActivity.LOGOUT_REASON_EXTRA));
			}
			if (!LoginFlags.cachedValue) {
				// Eye verification is disabled once for a legacy version, and the flag is cleared
				// so the warning shows only once.
				if (MfmApp.isLegacyVersion && this.eyeVerifyManager.isAnyEnabled()) {
					this.eyeVerifyManager.disableAll();
					MfmApp.isLegacyVersion = false;
					MfmApp.showMessage(Android.getString(R.string.eyeverifyUpdateWarning));
				}

				if (MfmApp.forceRemoveFingerprint && this.fingerprintManager.isAnyEnabled()) {
					this.fingerprintManager.disableAll();
					MfmApp.forceRemoveFingerprint = false;
					MfmApp.showMessage(Android.getText(R.string.fingerprintUpdateWarning));
				}

				AuthResponseHandler.runAfterLogin(this.clearPasswordTask);

				String username = this.loginField.getEditText().getText().toString();

				// The username is normally non-empty here only if updateAccountMenuItem restored
				// the last signed-in saved user.
				if (StringUtils.isNotBlank(username)) {
					// start biometric login unless a new fingerprint was enrolled or the logout was automatic
					RootActivity.LogoutReason reason = (RootActivity.LogoutReason) ViewUtils.getExtra(getIntent(), RootActivity.LOGOUT_REASON_EXTRA);
					if (reason == RootActivity.LogoutReason.NEW_FINGERPRINT_ENROLLED) {
						MfmApp.showMessage(MfmApp.resolveString(R.string.fingerprintNewFingerprintEnrolled));
					} else if (!RootActivity.LogoutReason.AUTO_LOGOUT.equals(reason)) {
						biometricHelper.startBiometricLogin(username, false);
					}
				}
			}

			if (RootActivity.LogoutReason.USER_CLICKED_SIGNOFF_BUTTON.equals(ViewUtils.getExtra(getIntent(), RootActivity.LOGOUT_REASON_EXTRA))) {
				PopUpNotifications.showNextPopUp();
			}

			this.navigationHelper.showRootWarningIfNeeded();

			if (this.lastError.hostnameVerifier() instanceof PinnedHostnameVerifier) {
				PinnedHostnameVerifier verifier = (PinnedHostnameVerifier) this.lastError.hostnameVerifier();
				// The pinning error is shown once and then nulled so later screens do not repeat
				// it.
				if (verifier.lastError != null) {
					DialogBuilder.showErrorDetails(
							Pair.of(null, Android.getString(R.string.errorDuringCertificatePinningMessage)),
							verifier.lastError, null);
					verifier.lastError = null;
				}
			}
		}
		this.passwordResetState.logoutAll();

		// Only loginField gets this watcher. onTextChanged keeps the inserted text while the flag
		// is set, and afterTextChanged clears the flag before rewriting the field, so the rewrite
		// is not caught again.
		ViewListeners.addTextWatcherToLayouts(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (ignoreTextChange) {
					pendingText = s.subSequence(start,start+count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (ignoreTextChange) {
					ignoreTextChange = false;
					s.clear();
					s.append(pendingText);
				}
			}
		}, new TextInputLayout[]{this.loginField});

		// Losing or gaining focus re-evaluates whether the username exceeds the mask.
		ViewListeners.putOnFocusChangeListener(this.loginField.getEditText(), textChangeToken, this::refreshLengthFlag);
	}

	private void openQuickBalance() {
		this.quickBalanceManager.handleIntent((Intent) null);
	}

	private void refreshLengthFlag() {
		this.ignoreTextChange = this.isUsernameTooLong();
	}

	@Override
	protected void onBeforeShow() {
		this.configureFields();
		// The biometric button is refreshed only when the fingerprint manager reports that it is
		// available.
		this.fingerprintManager.runIfAvailable(this::refreshUsernameState);
		AuthResponseHandler.runAfterLogin(this.clearPasswordTask);
		AppUpdateChecker.showUpdatePrompt(MfmApp.getUserSettings(), this.loginPreferences);
	}

	private void refreshUsernameState() {
		logLifecycle(this.loginField.getEditText().getText().toString());
	}

	@Override
	protected boolean onMenuItemSelected(MenuItem item) {
		// Id 0 is the debug info item, which is added only in debug builds. The method returns
		// true for every item.
		if (item.getItemId() == 0) {// debug info menu item
			MfmApp.showMessageWithTitle("ActivationID: " + IwsServerAddress.getAddress() +
					"\nVersionCode: " + AppContext.versionCode +
					"\nDevice manufacturer: " + Build.MANUFACTURER +
					"\nUserAgent: " + Android.appName,
					getString(R.string.menuDebugInfo));
		}
		return true;
	}

	@Override
	protected void handleBackPressedDefault() {
		// Back on the login screen restarts the app through logout instead of closing the screen
		// normally.
		RootActivity.logoutRestartingApp();
	}

	/**
	 * Looks up the last signed-in user among the saved accounts. A known user fills the username
	 * and moves focus to the password; otherwise the empty username field gets focus.
	 */
	private void updateAccountMenuItem() {
		UserProfile activeUser = this.loginPreferences.getActiveAccounts().get(this.loginPreferences.lastLoggedUserId);

		(activeUser == null ? this.loginField : this.passwordField).requestFocus();

		loadUserState(activeUser == null ? null : activeUser.userName);
	}

	@Override
	protected void onActivityResultHook(int request, int result, Intent data) {
		if (request == LOGIN_REQUEST_CODE &&
				result == RESULT_OK) {
			relaunchActivity(LoginActivity.class);
		}
	}

	/**
	 * Decides the remember-username flag given to completeLogin: false when disabled, the checkbox
	 * state in the two remember-username modes, and true for SAVE_PASSWORD and USERNAME_ONLY.
	 */
	private boolean notifyHeightListeners() {
		switch (this.loginPreferences.credentialStorage) {
			case DISABLED:
				return false;
			case REMEMBER_USERNAME_DEFAULT_ON:
			case REMEMBER_USERNAME_DEFAULT_OFF:
				return this.saveCredsCheckbox.isChecked();
			case SAVE_PASSWORD:
			case USERNAME_ONLY:
				return true;
			default:
				return false;
		}
	}

	private boolean isSavePasswordChecked() {
		// A password is saved only in SAVE_PASSWORD mode with the box checked.
		return this.loginPreferences.credentialStorage == CredentialStorage.SAVE_PASSWORD && this.saveCredsCheckbox.isChecked();
	}

	private void configureFields() {
		setTitle(R.string.titleAccountLogin);

		// The username is displayed through a partial mask sized by userIdMask.
		loginField.setTransformationMethod(new PartialPasswordTransformation(loginPreferences.userIdMask));
		loginField.getEditText().setHint(loginPreferences.userIdLabel);
		loginField.setHint(loginPreferences.userIdLabel);

		loginField.setArrowContentDescription(getString(R.string.accessibilitySelectUserButton));
		loginField.setOnClearClickListener(this::onClearUsernameClick);

		// The keyboard action on the password field and the sign-in button both run
		// loginSubmitTask.
		ViewListeners.setOnEditorActionListener(this.passwordField.getEditText(), R.integer.imeActionId, this.loginSubmitTask, true);
		this.passwordField.setTransformationMethod(new PasswordRevealTransformation());
		// The inline hint is the password label with its colons removed, while the floating hint
		// keeps them.
		this.passwordField.getEditText().setHint(StringUtils.replace(getString(R.string.labelPassword), ":", ""));
		this.passwordField.setHint(getString(R.string.labelPassword));
		ViewListeners.setOnClickListener(this.signinButton, this.loginSubmitTask);

		updateUsernameArrow();

		// DISABLED and USERNAME_ONLY hide the save row. The other modes show it with a label
		// matching what is saved.
		switch (this.loginPreferences.credentialStorage) {
			case DISABLED:
			case USERNAME_ONLY:
				ViewUtils.setVisible(saveCredsWrapper, false);
				break;
			case REMEMBER_USERNAME_DEFAULT_ON:
			case REMEMBER_USERNAME_DEFAULT_OFF:
				showSaveCredentialsRow(Android.getText(R.string.labelSaveUserId));
				break;
			case SAVE_PASSWORD:
				showSaveCredentialsRow(this.loginPreferences.settings.savePasswordLabel);
				break;
		}

		CurrencyFormatUtils.setFooterText(this.formLoginFooter,
				MfmApp.getUserSettings().appSettings.login.footerHtml,
				MfmApp.getUserSettings().appSettings.login.footerText);
	}

	private void onClearUsernameClick() {
		loadUserState(null);
	}

	@Override
	protected void onRefreshViews() {
		String userName = this.loginField.getEditText().getText().toString();
		String password = this.passwordField.getEditText().getText().toString();
		logLifecycle(userName);
		usernameIcon.setColorFilter(
				Android.getColor(StringUtils.isEmpty(userName) ? R.color.textHint : R.color.textPrimaryOnBackground),
				PorterDuff.Mode.SRC_IN);
		passwordIcon.setColorFilter(
				Android.getColor(!StringUtils.isEmpty(password) ? R.color.textPrimaryOnBackground : R.color.textHint),
				PorterDuff.Mode.SRC_IN);
		updateUsernameArrow();
		updateSaveCheckboxEnabled(loginPreferences.getActiveAccounts().get(userName));
		setLoadingState(LangUtils.get(sessionProvider));
	}

	private void updateUsernameArrow() {
		// The dropdown arrow shows and acts only when saved accounts exist; with none, its click
		// does nothing.
		this.loginField.setArrowVisible(!MfmApp.getInstitution().getActiveAccounts().isEmpty());
		this.loginField.setOnArrowClickListener(MfmApp.getInstitution().getActiveAccounts().isEmpty() ? LangUtils.NO_OP : LoginActivity::showUsernameDropdown);
	}

	private static void showUsernameDropdown() {
		new UsernameDropdownDialog().show();
	}

	private void updateLinksRow() {
		Settings2.ContactInfoSettings linksConfig = this.appConfig.linksConfig;
		Settings2.AddressSettings leftLink = linksConfig.left;
		Settings2.AddressSettings centerLink = linksConfig.center;
		Settings2.AddressSettings rightLink = linksConfig.right;
		// The row is hidden when the links config, or all three links, are flagged missing.
		if (!linksConfig.missing &&
				(!leftLink.missing || !centerLink.missing || !rightLink.missing)) {
			// A link is shown only when both its URL and its text are non-blank.
			boolean showLeft = StringUtils.isNotBlank(leftLink.url) && StringUtils.isNotBlank(leftLink.text);
			boolean showCenter = StringUtils.isNotBlank(centerLink.url) && StringUtils.isNotBlank(centerLink.text);
			boolean showRight = StringUtils.isNotBlank(rightLink.url) && StringUtils.isNotBlank(rightLink.text);

			ViewUtils.setVisible(this.linksView, showLeft || showCenter || showRight);

			bindLinkView(this.linksLeft, leftLink, showLeft);
			bindLinkView(this.linksCenter, centerLink, showCenter);
			bindLinkView(this.linksRight, rightLink, showRight);

			// The center link wraps its content only when it is the sole link shown; otherwise its
			// width is set to 0.
			this.linksCenter.getLayoutParams().width = !showLeft && showCenter && !showRight ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		} else {
			ViewUtils.setVisible(this.linksView, false);
		}
	}

	private static void bindLinkView(TextView view, Settings2.AddressSettings link, boolean shown) {
		ViewUtils.setVisible(view, shown);
		if (shown) {
			view.setText(ViewUtils.fromHtml(link.text));
			ViewListeners.setOnClickListener(view, LoginActivity.openDeepLink(link.url));
		}
	}

	/**
	 * Returns a click action that captures the URL. The URL is stripped of surrounding whitespace
	 * before DeepLinkManager handles it.
	 */
	private static Runnable openDeepLink(String url) {
		return () -> LoginActivity.openDeepLink2(url);
	}

	private static void openDeepLink2(String url) {
		Android.injector.getInstance(DeepLinkManager.class).handleUserLink(StringUtils.strip(url));
	}

	/**
	 * The label doubles as the content description for accessibility. A tap on the wrapper toggles
	 * the box, and a tap on the box itself runs the uncheck handling.
	 */
	private void showSaveCredentialsRow(CharSequence label) {
		ViewUtils.setVisible(saveCredsWrapper, true);
		saveCredsLabel.setText(label);
		saveCredsCheckbox.setContentDescription(label);
		saveCredsWrapper.setContentDescription(label);
		ViewListeners.setOnClickListener(saveCredsWrapper, this::toggleSaveCredentials);
		ViewListeners.setOnClickListener(saveCredsCheckbox, this::onSaveCredentialsChanged);
	}

	private void toggleSaveCredentials() {
		saveCredsCheckbox.toggle();
	}

	private void onSaveCredentialsChanged() {
		if (!this.saveCredsCheckbox.isChecked()) {
			clearSavedPassword();
		}
	}

	/**
	 * Runs when the save box is unchecked. In the remember-username modes it goes to
	 * rememberUsername. For a saved user it turns off password autocomplete and starts the cache
	 * lifecycle service.
	 */
	private void clearSavedPassword() {
		String username = this.loginField.getEditText().getText().toString().trim();

		if (this.loginPreferences.credentialStorage == CredentialStorage.REMEMBER_USERNAME_DEFAULT_OFF
				|| this.loginPreferences.credentialStorage == CredentialStorage.REMEMBER_USERNAME_DEFAULT_ON) {
			rememberUsername(username);
		}

		UserProfile user = this.loginPreferences.getActiveAccounts().get(username);

		if (user != null) {
			user.passwordAutocomplete = false;
			ServiceLocator.cacheLifecycleService.start();
		}
	}

	private void rememberUsername(String username) {
		// Re-checks the box without firing its listeners. The callback given to the biometric
		// helper then refreshes the biometric button and unchecks it again.
		ViewListeners.setCheckedKeepingListeners(saveCredsCheckbox, true);
		this.biometricHelper.runWithBiometric(username, () -> restoreSaveCheckbox(username));
	}

	private static void restoreSaveCheckbox(String username) {
		// Static callback that finds the screen through the current activity rather than a
		// captured reference.
		LoginActivity activity = (LoginActivity) Android.getActivity();
		activity.logLifecycle(username);
		ViewListeners.setCheckedKeepingListeners(activity.saveCredsCheckbox, false);
	}

	/**
	 * A null name clears the username field. The cast assumes saved accounts are AccountInfo
	 * objects.
	 */
	private void loadUserState(String userName) {
		setUsernameSilently(userName);

		AccountInfo user = (AccountInfo) this.loginPreferences.getActiveAccounts().get(userName);

		switch (this.loginPreferences.credentialStorage) {
			case REMEMBER_USERNAME_DEFAULT_ON:
				// Unchecked only for a known user who did not keep the user id. DEFAULT_OFF below
				// checks only a known user who did.
				this.saveCredsCheckbox.setChecked(user == null || user.hasUserId);
				break;
			case REMEMBER_USERNAME_DEFAULT_OFF:
				this.saveCredsCheckbox.setChecked(user != null && user.hasUserId);
				break;
			case SAVE_PASSWORD:
				this.saveCredsCheckbox.setChecked(user != null && user.savePassword);
				break;
		}

		// The password is prefilled only in SAVE_PASSWORD mode for a saved user who chose to save
		// it; otherwise it is cleared.
		this.passwordField.setText(this.loginPreferences.credentialStorage != CredentialStorage.SAVE_PASSWORD
				|| user == null
				|| !user.savePassword ? "" : user.password);
		updateSaveCheckboxEnabled(user);
		logLifecycle(userName);

		// Re-evaluated because the username was just replaced, possibly with one longer than the
		// mask.
		this.ignoreTextChange = this.isUsernameTooLong();
	}

	private void updateSaveCheckboxEnabled(UserProfile user) {
		// Saving a password is blocked for a known user who has fingerprint or eye verification
		// enabled, and the box is then unchecked silently.
		boolean disable = user != null
				&& this.loginPreferences.credentialStorage == CredentialStorage.SAVE_PASSWORD
				&& (user.fingerprintEnabled || user.eyeverifyEnabled);
		this.saveCredsCheckbox.setEnabled(!disable);
		this.saveCredsLabel.setEnabled(!disable);
		this.saveCredsWrapper.setEnabled(!disable);
		if (disable) {
			ViewListeners.setCheckedKeepingListeners(this.saveCredsCheckbox, false);
		}
	}

	/**
	 * Hands the username and the floating button to the biometric helper, which updates the button
	 * for that user.
	 */
	public void logLifecycle(String userName) {
		this.biometricHelper.updateBiometricButton(userName, findViewById(R.id.floatingActionButton));
	}

	private void attemptLogin() {
		// The username is trimmed but the password is passed exactly as typed.
		completeLogin(this.loginField.getEditText().getText().toString().trim(),
				this.passwordField.getEditText().getText().toString(),
				notifyHeightListeners(),
				isSavePasswordChecked());
	}

	public void completeLogin(String userName, String password, boolean rememberUsername, boolean savePassword) {

		// Credentials go to the coordinator before the user flags are set and the login step
		// starts.
		this.sessionManager.authenticate(userName, password);

		this.loginPreferences.lastLoggedUserId = userName;

		AccountInfo user = this.userProvider.get();
		user.hasUserId = rememberUsername;
		user.savePassword = savePassword;

		// Reset so the next login screen reads the logout reason again.
		LoginFlags.cachedValue = null;

		this.authService.setAgreementStatus(this.appAgreementProvider.get().currentStatus());

		AuthSessionState credentials = this.credentialsProvider.get();
		// consumeLoginPending is read once here and stored as the agreement-accepted flag.
		credentials.agreementAccepted = this.biometricHelper.consumeLoginPending();

		this.sessionProvider.get().executeLatest();

		ServiceLocator.cacheLifecycleService.start();
	}

	@Override
	protected void onPostCreateHook() {
		// Any running login step is cancelled and the response caches are cleared.
		BackgroundTask.cancelProvided(this.sessionProvider);
		AuthResponseHandler.clearAllCaches();
	}

	private static void showNoLockScreenDialog() {
		// Confirm opens the system screen for setting a device lock; cancel unchecks the save box.
		DialogBuilder.showConfirmation(null, Android.getString(R.string.msgNoLockScreenPwd),
				LoginActivity::openSetNewPasswordScreen,
				LoginActivity::cancelSavePassword);
	}

	private static void openSetNewPasswordScreen() {
		// Marks the app as backgrounded before the system settings screen is launched.
		Android.injector.getInstance(AppBootstrap.class).backgrounded = true;
		Android.getActivity().startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
	}

	private static void cancelSavePassword() {
		((LoginActivity) Android.getActivity()).saveCredsCheckbox.setChecked(false);
	}

	/**
	 * Clears the password. In SAVE_PASSWORD mode it also unchecks the save box so an empty field
	 * is not saved.
	 */
	private final Runnable clearPasswordTask = new Runnable() {
		@Override
		public void run() {
			if (LoginActivity.this.loginPreferences.credentialStorage == CredentialStorage.SAVE_PASSWORD) {
				LoginActivity.this.saveCredsCheckbox.setChecked(false);
			}
			LoginActivity.this.passwordField.setText("");
		}
	};

	private final Runnable loginSubmitTask = new Runnable() {
		@Override
		public void run() {
			String username = LoginActivity.this.loginField.getText().toString().trim();
			// The trimmed username is written back with the flag off, so the length watcher does
			// not rewrite it.
			LoginActivity.this.setUsernameSilently(username);

			boolean savePassword = isSavePasswordChecked();

			// Checks run in order: empty fields, then a required lock screen missing when saving,
			// then a first save warning for this username, then the login.
			if (StringUtils.isEmpty(username) ||
				StringUtils.isEmpty(LoginActivity.this.passwordField.getEditText().getText().toString())) {
				UserInteractionTracker.setPopupLabel("EMPTY_LOGIN_FIELDS");
				MfmApp.showMessageWithTitle(
						String.format(Android.getString(R.string.msgVerifyEmpty2),
								StringUtils.replace(LoginActivity.this.loginPreferences.userIdLabel, ":", "") + " " + Android.getString(R.string.msgUserIDPassword)),
						Android.getString(R.string.titleAccountLogin));
			} else if (savePassword && MfmApp.getUserSettings().lockScreenRequired && !ViewUtils.isDeviceSecure()) {
				showNoLockScreenDialog();
			} else if (savePassword && !LoginActivity.this.loginPreferences.userIdsNoSavePasswordWarning.contains(username)) {
				UserInteractionTracker.setPopupLabel("SAVE_PASSWORD_WARNING");
				new SaveCredentialsDialog().show();
			} else {
				if (!savePassword) {
					// Logging in without saving removes the username from the no-warning set, so
					// saving again later shows the warning again.
					LoginActivity.this.loginPreferences.userIdsNoSavePasswordWarning.remove(username);
				}
				LoginActivity.this.attemptLogin();
			}
		}
	};

	/**
	 * Returns false only when a prompt was recorded and both fewer days and fewer activityDepth
	 * steps than configured have passed. Example: days 7 and launches 5, shown 2 days and 3 steps
	 * ago gives false; shown 8 days ago gives true.
	 */
	private boolean isPermissionCheckDue() {
		if (this.loginPreferences.permissionsRationaleShownTime != null) {
			if ((System.currentTimeMillis() - this.loginPreferences.permissionsRationaleShownTime) / (1000.0 * 60 * 60 * 24) < this.appConfig.permissionRationale.days // not enough days elapsed
					&& Android.activityDepth - this.loginPreferences.permissionsRationaleLaunchNumber < this.appConfig.permissionRationale.launches) { // not enough app launches
				return false;
			}
		}
		return true;
	}

	/**
	 * Explains missing permissions. An open-settings button is added only after an earlier prompt
	 * was recorded and the rationale check returns false. The caller records the time after
	 * show(), so the first prompt never has that button.
	 */
	private static class PermissionRequestDialog extends DialogBuilder {
		static final CharSequence openSettingsLabel = Android.getText(R.string.permissionsOpenApplicationDetailsSettings);
		final String[] permissions;

		@StringRes
		final int messageResId;

		PermissionRequestDialog(@StringRes int messageResId, String[] permissions) {
			super();

			this.permissions = permissions;
			this.messageResId = messageResId;
			setMessageText(MfmApp.resolveString(messageResId));
			if (MfmApp.getInstitution().permissionsRationaleShownTime != null
					&& !ViewUtils.shouldShowPermissionRationale(Android.getActivity(), permissions)) {
				addButton(openSettingsLabel);
			}
			addOkButton();
			setButtonFilter(PermissionRequestDialog::handleOpenSettings);
		}

		/**
		 * Used as the button filter: the open-settings label launches app settings and returns
		 * true, and any other button returns false.
		 */
		private static boolean handleOpenSettings(CharSequence button) {
			if (openSettingsLabel.equals(button)) {
				Android.getActivity().startActivity(ViewUtils.appSettingsIntent);
				return true;
			}
			return false;
		}

		@Override
		protected void onResult(Object button) {
			// Hands the message and the requested permissions to the current activity's
			// showErrorMessage.
			MfmApp.getCurrentActivity().showErrorMessage(this.messageResId, this.permissions);
		}
	}

	private boolean isUsernameTooLong() {
		// A mask of 0 or less turns the check off. Example: mask 4 and a 6-character username
		// gives true.
		return this.loginPreferences.userIdMask > 0
				&& this.loginField.getEditText().getEditableText().length() > this.loginPreferences.userIdMask;
	}

	/**
	 * Turns the flag off around a programmatic setText so the watcher leaves it alone, then
	 * restores the earlier value without recomputing it.
	 */
	private void setUsernameSilently(CharSequence username) {
		boolean iignoreTextChange = ignoreTextChange;
		ignoreTextChange = false;
		this.loginField.setText(username);
		ignoreTextChange = iignoreTextChange;
	}

	/**
	 * First time warning for saving a password. OK adds the username to the no-warning set and
	 * logs in; any other result unchecks the box.
	 */
	private static class SaveCredentialsDialog extends DialogBuilder {
		private SaveCredentialsDialog() {
			super();

			setTitle(Android.getString(R.string.titleAccountLogin));

			setMessageText(MfmApp.getUserSettings().savePasswordWarn);

			addCancelButton();
			addOkButton();
			setAccessibilityMessageParts(Android.getString(R.string.accessibilityConfirmationDialogMessage),
					MfmApp.getUserSettings().savePasswordWarn);
		}

		@Override
		protected void onResult(Object button) {
			LoginActivity activity = (LoginActivity) Android.getActivity();

			if (button == okText) {
				MfmApp.getInstitution().userIdsNoSavePasswordWarning.add(activity.loginField.getEditText().getText().toString().trim());
				activity.attemptLogin();
			} else {
				activity.saveCredsCheckbox.setChecked(false);
			}
		}
	}

	private static class UsernameDropdownDialog extends DialogBuilder {
		private SavedUsersAdapter adapter;

		private UsernameDropdownDialog() {
			super();

			setTitleResource(R.string.labelSelectUserLogin);
			setNoContentPadding();
			setTitleStyle(R.style.Body1_TextDisabledOnBackground);
			setFinishIfUnavailable();
			setFinishOnTouchOutside();
			setAccessibilityMessage(Android.getString(R.string.accessibilitySelectUserDialog));
		}

		@Override
		protected void addMessageView(ViewGroup parent) {
			ListView list = (ListView) ViewListeners.inflateAndPrepareAttached(R.layout.login_username_dropdown_dialog, null);

			this.adapter = new SavedUsersAdapter();
			ViewListeners.setListAdapter(list, this.adapter);
			ViewListeners.setOnItemClickListener(list, this::onUserPicked);

			parent.addView(list);
		}

		/**
		 * The chosen username is returned as the dismiss extra, and onResult receives it.
		 */
		private void onUserPicked() {
			UserProfile user = (UserProfile) this.adapter.getItem(ViewOverride.getPosition());
			Android.getActivity().putExtra(DialogActivity.dismissKey, user.userName).finish();
		}

		@Override
		protected void onResult(Object result) {
			LoginActivity activity = (LoginActivity) Android.getActivity();
			String userName = null;

			// A null result means the list closed without a pick. If the current username was
			// deleted from the list, the field is cleared, and the arrow is refreshed because the
			// list may be empty now.
			if (result == null) {
				String currentText = activity.loginField.getEditText().getText().toString().trim();
				if (this.adapter.getDeletedUsernames().contains(currentText)) {
					userName = "";
				}
				activity.updateUsernameArrow();
			} else {
				userName = result.toString();
			}

			if (userName != null) {
				activity.loadUserState(userName);

				if (StringUtils.isEmpty(userName)) {
					activity.loginField.requestFocus();
				}
			}
		}
	}
}
