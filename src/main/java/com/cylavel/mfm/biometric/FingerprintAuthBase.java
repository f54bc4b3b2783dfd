/*
 * Base for fingerprint sign-in that keeps an AES key in the Android KeyStore and watches for it
 * becoming invalid. The constructor loads the key store and, once the app has started, builds
 * resumeTask and registers a lifecycle callback, so every resumed activity re-checks the key while
 * any biometric is enabled. An invalidated key or a newly enrolled fingerprint disables all
 * methods and logs out. Enrolment creates the key only through a confirming fingerprint
 * authentication when confirmOnEnroll is set; it then clears the new-fingerprint flags and starts
 * the session. Subclasses supply the actual prompt, the enrolment dialog and the
 * enrolled-fingerprint query.
 */
package com.cylavel.mfm.biometric;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import com.cylavel.common.android.ActivityLifecycleAdapter;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.UserProfile;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.ofxclmobile.R;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.inject.Inject;
import javax.inject.Provider;

abstract public class FingerprintAuthBase extends BiometricMethod {
    private static final Log2 log = Log2.LogFactory.create();
    public FingerprintAuthBase() {
        try {
            // Load failures are only logged; if getInstance throws, keyStore stays null.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            log.error(e);
        }

        // Deferred until the app has started, so resumeTask stays null before this runs.
        AppContext.runWhenStarted(new Runnable() {
            @Override
            public void run() {
                resumeTask = new VoidTask() {
                    // Records that probing the key reported it permanently invalidated; it is read
                    // on the success callback.
                    boolean keyInvalidated;
                    @Override
                    protected void doRun() {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The key probe runs only on API 23 and above, where this
                                // exception exists; older devices rely only on
                                // newFingerprintEnrolled.
                                checkKeyValid();
                            }
                        } catch (KeyPermanentlyInvalidatedException e) {
                            keyInvalidated = true;
                        } catch (Exception e) {
                            log.error(e);
                        }
                    }

                    @Override
                    protected void onSuccessCallback() {
                        // Either signal, a failed key probe or the app-wide new-fingerprint flag,
                        // leads to the same disable-and-logout.
                        if (keyInvalidated || MfmApp.newFingerprintEnrolled) {
                            onKeyInvalidated();
                        }
                    }
                };
                AppContext.application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                    @Override
                    public void onActivityResumed(android.app.Activity activity) {
                        // No check is made while nothing is enabled. If the new-fingerprint flag
                        // is already set, invalidation is handled at once without running the key
                        // task.
                        if (isAnyEnabled()) {
                            if (MfmApp.newFingerprintEnrolled) {
                                onKeyInvalidated();
                            } else {
                                resumeTask.executeLatest();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes no follow-up action, so this only disables every method when one is enabled but no
     * fingerprint is enrolled.
     */
    public void showPrompt() {runIfAvailable(null);}

    public abstract boolean hasEnrolledFingerprints();

    @Override
    public boolean isAvailable() {
        // Available means the device supports it and the global user settings allow fingerprint.
        return isSupported() && MfmApp.getUserSettings().fingerprintEnabled;
    }

    @Override
    public boolean isEnrolled(UserProfile offUserProfile) {return isAvailable() && offUserProfile.fingerprintEnabled;}

    @Override
    protected String getDisableTitle() {
        return MfmApp.getUserSettings().biometricSettings.disableTitle;
    }

    @Override
    public boolean isSupported() {
        return ResourceConstants.FINGERPRINT;
    }

    private static final String keyAlias = "fingerprint_key";
    private KeyStore keyStore;

    // Task that checks that the fingerprint key in the KeyStore is still valid
    VoidTask resumeTask;
    @Inject
    private CacheLifecycle session;

    /**
     * The guard makes a second trigger after everything is disabled do nothing, so logout happens
     * once.
     */
    private void onKeyInvalidated() {
        if (isAnyEnabled()) {
            disableAll();
            RootActivity.logoutNewFingerprint();
        }
    }

    /**
     * The key must be unlocked by user authentication for each use, and from API 24 a new
     * fingerprint enrolment invalidates it; checkKeyValid detects that. Below API 23 no key is
     * made, and generation errors are only logged.
     */
    private void createFingerprintKey() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            // Get an instance of KeyGenerator and initialize it with the fingerprint key
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyAlias,
                        KeyProperties.PURPOSE_ENCRYPT |
                        KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            log.error(e);
        }
    }

    @Override
    protected void setEnrolled(UserProfile offUserProfile, boolean enabled) {
        offUserProfile.fingerprintEnabled = enabled;
    }

    @Override
    protected boolean isEnabledFor(UserProfile offUserProfile) {
        return offUserProfile.fingerprintEnabled;
    }

    @Override
    protected String getEnrollPromptText() {
        return Android.getString(R.string.fingerprintSetupPromptText);
    }

    @Override
    protected String getEnrollPromptTitle() {
        return Android.getString(R.string.fingerprintSetupPromptTitle);
    }

    @Override
    protected void enroll(String userNameHash, final Runnable onSuccess, final Runnable onCancel) {
        if (hasEnrolledFingerprints()) {
            if (MfmApp.getUserSettings().biometricSettings.confirmOnEnroll) {
                authenticate(userNameHash, MfmApp.getUserSettings().biometricSettings.enrollPrompt, "ENROLL_FINGERSCAN",
                        () -> enrollAndEnable(userNameHash, onSuccess),
                        () -> runNow(onCancel),
                        null);
            } else {
                setEnabled(userNameHash, true);
                showSuccessDialog(onSuccess);
            }
        } else {
            showEnrollDialog(userNameHash, onSuccess, onCancel);
        }
    }

    private void enrollAndEnable(String userNameHash, Runnable onSuccess) {
        // The key is created and both flags cleared before enabling, so the next resume check
        // neither finds an old invalid key nor sees a stale new-fingerprint flag.
        createFingerprintKey();
        MfmApp.forceRemoveFingerprint = false;
        MfmApp.newFingerprintEnrolled = false;

        session.start();
        setEnabled(userNameHash, true);
        showSuccessDialog(onSuccess);
    }

    private static void runNow(Runnable r) {
        LangUtils.run(r);
    }

    protected abstract void showEnrollDialog(String userNameHash, Runnable onSuccess, Runnable onCancel);

    /**
     * Returns when nothing is enabled or fingerprints exist. When one is enabled but none are
     * enrolled, or when the check throws, it disables every method and then runs the action.
     */
    public void runIfAvailable(Runnable then) {
        try {
            if (!isAnyEnabled() || hasEnrolledFingerprints()) {
                return;
            }
        } catch (Throwable e) {
            log.error(e);
        }
        disableAll();
        LangUtils.run(then);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkKeyValid() throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchPaddingException {
        // Initialising an encrypt cipher with the stored key is the validity probe; on API 23 and
        // above the key store throws KeyPermanentlyInvalidatedException here once the key has been
        // invalidated.
        SecretKey key = (SecretKey)keyStore.getKey(keyAlias, null);
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        cipher.init(Cipher.ENCRYPT_MODE, key);
    }

    @Override
    protected String getDialogName() {
        return "Fingerprint";
    }

    @Override
    protected String getAnalyticsCategory() {
        return "ADV_FINGERPRINT";
    }

    @Override
    protected String getDisableAnalyticsAction() {
        return "DISABLE_FINGERSCAN";
    }

    @Override
    protected String getEnrollAnalyticsAction() {
        return "POPUP_FINGERPRINT_ENABLING";
    }

    /**
     * Variant for devices without fingerprint: isSupported is false, so isAvailable and isEnrolled
     * are always false, and prompts and dialogs do nothing.
     */
    public static class NoOpFingerprintAuth extends FingerprintAuthBase {
        private boolean hintShown;
        @Inject private Provider<FinancialInstitution> settingsProvider;

        @Override
        protected void showEnrollDialog(String userNameHash, Runnable onSuccess, Runnable onCancel) {}

        @Override
        protected void startAuthentication(String userNameHash, String prompt, String analyticsLabel, BiometricCallback listener) {}

        @Override
        public void showPrompt() {
            super.showPrompt();
            // hintShown is per instance, so the not-available event is tracked once per instance,
            // and only on the default platform.
            if (!hintShown && settingsProvider.get().isDefaultPlatform()) {
                AnalyticsFacade.trackEventAlways("ADV_FINGERPRINT", "ENROLL_FINGERSCAN", "FINGERPRINT_NOT_AVAILABLE");
                hintShown = true;
            }
        }

        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public boolean hasEnrolledFingerprints() {
            return false;
        }
    }
}
