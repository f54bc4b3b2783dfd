/*
 * Drives biometric sign-in from the login screen and sets up the biometric button shown there.
 * startBiometricLogin looks up the account by user name hash and tries fingerprint first, then eye
 * scan. A fingerprint success chains into an eye scan when that is also enabled; otherwise it sets
 * loginPending and completes the login on the current LoginActivity. updateBiometricButton picks
 * the button icon and installs one IntentAction, which is also kept in clickHandler so
 * handleActivityResult can replay the same action with an activity result Intent. runWithBiometric
 * runs a caller's callback after the enabled methods' prompts and then reports feature statuses,
 * and consumeLoginPending reads and clears the flag set by a fingerprint-only success.
 */
package com.cylavel.mfm.biometric;

import android.content.Intent;
import android.text.Spanned;
import android.widget.ImageView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.UserProfile;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.login.LoginActivity;
import com.cylavel.mfm.login.LoginManager;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class BiometricLoginHelper {
    private static final Log2 log = Log2.LogFactory.create();

    /**
     * Action that serves both as a click listener and as an activity-result handler: a click runs
     * it with a null Intent, while handleActivityResult passes the received Intent on to the
     * dialog it shows.
     */
    abstract private static class IntentAction implements Runnable {
        @Override
        public void run() {handle(null);}
        
        abstract void handle(Intent result);
    }

    @Inject private Provider<IwsBiometricService> callbackProvider;
    @Inject private BiometricManager loginDataMapper;
    @Inject private FingerprintAuthBase fingerprintAuth;
    @Inject private EyeScanMethod eyeScanAuth;
    @Inject private Provider<AuthSessionState> authSettingsProvider;
    @Inject private Provider<FinancialInstitution> adProvider;

    /**
     * Set only by a fingerprint success with no eye scan step, just before completeLogin; read and
     * reset by consumeLoginPending.
     */
    private boolean loginPending;
    /**
     * The action most recently installed on the biometric button; every setClickHandler call
     * replaces it, and handleActivityResult reuses it.
     */
    private IntentAction clickHandler;

    /**
     * verify is true when the user asks explicitly, as the button action does, so the prompt
     * starts at once; with false the account's biometricOnStartup flag decides, and fingerprint
     * waits for the key check first.
     */
    public void startBiometricLogin(final String userNameHash, boolean verify) {
        AccountInfo accountInfo = adProvider.get().getActiveAccounts().get(userNameHash);

        //Unless requested explicitly, only start when automatic biometric sign-in is enabled
        if (verify || accountInfo.biometricOnStartup) {
            // Fingerprint wins whenever it is available and enabled; eye scan is tried only when
            // fingerprint is not usable for this account.
            if (fingerprintAuth.isAvailable() && accountInfo.fingerprintEnabled) {
                if (verify) {
                    startFingerprintLogin(fingerprintAuth, eyeScanAuth, accountInfo);
                } else {
                    //Check the fingerprint key first, then start the login
                    fingerprintAuth.resumeTask.executeAndGet().addListener(() -> retryBiometricLogin(accountInfo));
                }
            } else if (eyeScanAuth.isAvailable() && accountInfo.eyeverifyEnabled) {
                startEyeScanLogin(eyeScanAuth, accountInfo);
            }
        }
    }

    /**
     * Runs after resumeTask's key check, which can call disableAll through onKeyInvalidated, so
     * fingerprintEnabled is read again and only a still-enabled fingerprint gets a prompt.
     */
    private void retryBiometricLogin(AccountInfo o) {
        if (o.fingerprintEnabled) startFingerprintLogin(fingerprintAuth, eyeScanAuth, o);
    }

    /**
     * Fingerprint also needs agreementAccepted on the session settings, and an unknown hash gives
     * -1. Example: fingerprint available and enabled but agreement not accepted, with eye scan
     * enabled, gives 0.
     */
    public int getLoginMode(String userNameHash) {
        UserProfile user = adProvider.get().getActiveAccounts().get(userNameHash);
        AuthSessionState authSettings = authSettingsProvider.get();

        // 1: fingerprint, 0: eye scan, -1: user name and password
        int loginMode;
        if (user != null && fingerprintAuth.isAvailable() && user.fingerprintEnabled && authSettings.agreementAccepted) {
            loginMode = 1;
        } else if (eyeScanAuth.isAvailable() && user != null && user.eyeverifyEnabled) {
            loginMode = 0;
        } else {
            loginMode = -1;
        }
        return loginMode;
    }

    /**
     * Eye scan step with an empty prompt text. Success records EYESCAN and completes the login
     * with the stored name, password and save flag. Failure clears all recorded login types, so a
     * fingerprint type recorded earlier in the chain is dropped too. The third callback logs the
     * lifecycle for the user name.
     */
    private static void startEyeScanLogin(final EyeScanMethod eyeScanAuth, final AccountInfo accountInfo) {
        eyeScanAuth.authenticate(
                accountInfo.userNameHash,
                "",
                "AUTH_EYESCAN",
                new Runnable() {
                    @Override
                    public void run() {
                        Android.injector.getInstance(LoginManager.class).addLoginType(LoginManager.LoginType.EYESCAN);
                        ((LoginActivity)Android.getActivity()).completeLogin(accountInfo.userName, accountInfo.password, true, accountInfo.savePassword);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        Android.injector.getInstance(LoginManager.class).clearLoginTypes();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        ((LoginActivity)Android.getActivity()).logLifecycle(accountInfo.userName);

                    }
                }
        );
    }

    /**
     * Fingerprint step using the fingerprintSigninTitle prompt. On success FINGERPRINT is recorded
     * first, so when eye scan follows, both types accumulate before completeLogin. Failure clears
     * every recorded type.
     */
    private static void startFingerprintLogin(final FingerprintAuthBase fingerprintAuth, final EyeScanMethod eyeScanAuth, final AccountInfo accountInfo) {
        fingerprintAuth.authenticate(
                accountInfo.userNameHash,
                Android.getString(R.string.fingerprintSigninTitle),
                "AUTH_FINGERSCAN",
                new Runnable() {
                    @Override
                    public void run() {
                        Android.injector.getInstance(LoginManager.class).addLoginType(LoginManager.LoginType.FINGERPRINT);
                        if (accountInfo.eyeverifyEnabled) {
                            startEyeScanLogin(eyeScanAuth, accountInfo);
                        } else {
                            // The method is static, so it reaches the helper through the injector;
                            // because the class is a @Singleton, this is the same instance whose
                            // consumeLoginPending reads the flag.
                            Android.injector.getInstance(BiometricLoginHelper.class).loginPending = true;
                            ((LoginActivity)Android.getActivity()).completeLogin(accountInfo.userName, accountInfo.password, true, accountInfo.savePassword);
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        Android.injector.getInstance(LoginManager.class).clearLoginTypes();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        ((LoginActivity)Android.getActivity()).logLifecycle(accountInfo.userName);
                    }
                }
        );
    }

    /**
     * Chooses the icon and click action from two facts: whether each method is available on the
     * device and whether it is enabled for this account. Example: fingerprint available, eye scan
     * not, and fingerprint off for the account gives the fingerprint icon, with the info dialog
     * when fingerprints are enrolled and the fingerprint-disabled dialog otherwise.
     */
    public void updateBiometricButton(final String userNameHash, ImageView button) {
        if (button == null) return;
        button.setTag(R.id.analyticsLabel, Android.getString(R.string.analyticsFabBiometric));
        boolean fingerprintAvailable = fingerprintAuth.isAvailable();
        boolean eyeScanAvailable = eyeScanAuth.isAvailable();
        boolean buttonEnabled = fingerprintAvailable || eyeScanAvailable;
        ViewUtils.setVisible(button, buttonEnabled);
        if (!buttonEnabled) {
            return;
        }

        AccountInfo accountInfo = adProvider.get().getActiveAccounts().get(userNameHash);
        boolean fingerprintEnabled = fingerprintAvailable && (accountInfo != null) && accountInfo.fingerprintEnabled;
        boolean eyeScanEnabled = eyeScanAvailable && (accountInfo != null) && accountInfo.eyeverifyEnabled;

        // Nothing is set up for this account, so the button shows what the device offers and only
        // explains it; a click never starts a login here.
        if (accountInfo == null || (!fingerprintEnabled && !eyeScanEnabled)) {
            if (fingerprintAvailable && eyeScanAvailable) {
                button.setImageResource(R.drawable.mask_mixed_biometric);
                setInfoClickHandler(button);
            } else if (fingerprintAvailable) {
                button.setImageResource(R.drawable.mask_fingerprint);
                final boolean hasEnrolledFingerprints;
                try {
                    // If this check throws, an error dialog is shown and dismissing it logs out
                    // and restarts the app; the return skips installing a handler, so clickHandler
                    // keeps its previous action.
                    hasEnrolledFingerprints = fingerprintAuth.hasEnrolledFingerprints();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    DialogBuilder.showError(
                        new ServiceException(Android.getString(R.string.biometricServiceFailedError), e),
                        new Runnable() {
                            @Override
                            public void run() {
                                RootActivity.logoutRestartingApp();
                            }
                        }
                    );
                    return;
                }
                if (hasEnrolledFingerprints) {
                    setInfoClickHandler(button);
                } else {
                    setClickHandler(
                        button,
                        new IntentAction() {
                            @Override
                            public void handle(Intent result) {
                                Spanned messageText = ViewUtils.fromHtml(Android.getString(R.string.fingerprintDisabledDescription));
                                new DialogBuilder()
                                    .setTag("Fingerprint Disabled Dialog")
                                    .setMessageText(messageText)
                                    .addOkButton()
                                    .showWithIntent(result);
                            }
                        }
                    );
                }
            } else {
                button.setImageResource(R.drawable.mask_eyescan);
                setInfoClickHandler(button);
            }
        } else {
            // At least one method is enabled here, so the icon reflects exactly the enabled ones.
            if (fingerprintEnabled) {
                if (eyeScanEnabled) {
                    button.setImageResource(R.drawable.mask_mixed_biometric);
                } else {
                    button.setImageResource(R.drawable.mask_fingerprint);
                }
            } else if (eyeScanEnabled) {
                button.setImageResource(R.drawable.mask_eyescan);
            }

            // A null stored password makes the button show a warning instead of starting biometric
            // login.
            if (accountInfo != null && accountInfo.password == null) {
                setClickHandler(
                    button,
                    new IntentAction() {
                        @Override
                        void handle(Intent result) {showEmptyPasswordDialog(result);}
                    }
                );
            } else {
                setClickHandler(
                    button,
                    new IntentAction() {
                        // Passes verify as true, so the prompt starts even when biometricOnStartup
                        // is off.
                        @Override
                        public void handle(Intent result) {startBiometricLogin(userNameHash, true);}
                    }
                );
            }
        }
    }

    private void setInfoClickHandler(ImageView button) {
        setClickHandler(
            button,
            new IntentAction() {
                @Override
                public void handle(Intent result) {showBiometricInfoDialog(result);}
            }
        );
    }

    private void showBiometricInfoDialog(Intent result) {
        new DialogBuilder()
            .setTag("Biometric Login Alert Dialog")
            .setMessageText(Android.getString(R.string.biometricInfoAlertText))
            .addOkButton()
            .showWithIntent(result);
    }

    private void showEmptyPasswordDialog(Intent result) {
        new DialogBuilder()
            .setTag("Biometric Login Alert Dialog")
            .setMessageText(Android.getString(R.string.biometricEmptyPasswordWarning))
            .addOkButton()
            .showWithIntent(result);
    }

    /**
     * If the name has no active profile, the caller's callback runs directly and no statuses are
     * reported. Otherwise fingerprint goes first and its prompt chains into eye scan when that is
     * enabled, so the wrapped callback runs once, after the last step. Support is tested with
     * isSupported, not isAvailable.
     */
    public void runWithBiometric(String userName, final Runnable callback) {
        final UserProfile profile = adProvider.get().getActiveAccounts().get(userName);
        if (profile == null) {
            LangUtils.run(callback);
            return;
        }
        // Wraps the caller's callback so the feature statuses for this profile are reported right
        // after it runs.
        final Runnable callBack = new Runnable() {
            @Override
            public void run() {
                LangUtils.run(callback);
                callbackProvider.get().notifyFeatureStatuses(loginDataMapper.getStatuses(profile));
            }
        };
        if (fingerprintAuth.isSupported() && profile.fingerprintEnabled) {
            enrollFingerprint(fingerprintAuth, eyeScanAuth, profile, callBack);
        } else if (eyeScanAuth.isSupported() && profile.eyeverifyEnabled) {
            enrollEyeScan(eyeScanAuth, profile, callBack);
        } else {
            LangUtils.run(callBack);
        }
    }

    /**
     * Replays the last installed button action with the activity result; it does nothing when no
     * button has been configured yet.
     */
    public void handleActivityResult(Intent result) {
        IntentAction clickHandler = this.clickHandler;
        if (clickHandler != null)
            clickHandler.handle(result);
    }

    /**
     * The same object acts as the button's listener and as the stored handler, so a click and a
     * later activity result run the same action.
     */
    private void setClickHandler(ImageView button, IntentAction clickHandler) {
        this.clickHandler = clickHandler;
        ViewListeners.setOnClickListener(button, clickHandler);
    }

    /**
     * The eye scan prompt step; callBack goes to disableWithPrompt to run when that step
     * completes.
     */
    private static void enrollEyeScan(EyeScanMethod eyeScanAuth, UserProfile profile, Runnable callBack) {
        eyeScanAuth.disableWithPrompt(profile.userNameHash, callBack, null);
    }

    /**
     * Once the fingerprint prompt completes, the eye scan prompt follows when it is enabled, so
     * callBack runs only after the final step.
     */
    private static void enrollFingerprint(final FingerprintAuthBase fingerprintAuth, final EyeScanMethod eyeScanAuth, final UserProfile profile, final Runnable callBack) {
        fingerprintAuth.disableWithPrompt(
                profile.userNameHash,
                new Runnable() {
                    @Override
                    public void run() {
                        if (profile.eyeverifyEnabled) {
                            enrollEyeScan(eyeScanAuth, profile, callBack);
                        } else {
                            LangUtils.run(callBack);
                        }
                    }
                },
                null
        );
    }

    /**
     * Read-and-clear, so each fingerprint-only success is reported as true at most once.
     */
    public boolean consumeLoginPending() {
        boolean b = loginPending;
        loginPending = false;
        return b;
    }
}
