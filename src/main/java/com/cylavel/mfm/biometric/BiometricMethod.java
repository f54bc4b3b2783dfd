/*
 * Base for one biometric method, holding the shared dialogs and flows while subclasses supply
 * capture, enrollment and texts. promptEnroll asks the user and then calls enroll; authenticate
 * wraps the caller's runnables in a BiometricCallback, counts failed attempts and locks out at a
 * configured maximum; disableWithPrompt may authenticate before disabling. Enabling and disabling
 * end in setEnabled, which records an analytics event and hands the profile to
 * BiometricManager.updateState.
 */
package com.cylavel.mfm.biometric;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.UserProfile;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

public abstract class BiometricMethod {

    private static final Log2 log = Log2.LogFactory.create();
    @Inject
    private CacheLifecycle store;
    @Inject
    private BiometricManager manager;

    /**
     * Defaults to isSupported(); EyeScanMethod narrows it with an app setting.
     */
    public boolean isAvailable() {
        return isSupported();
    }

    /**
     * The base answer is false for every profile, so getStatus reports at most AVAILABLE unless a
     * subclass overrides this.
     */
    public boolean isEnrolled(UserProfile profile) {
        return false;
    }

    protected abstract void setEnrolled(UserProfile profile, boolean value);

    /**
     * Hook run by disable() before the profile flag is cleared, and by
     * BiometricManager.resetState; empty by default.
     */
    protected void onDisable(String userId) {
    }

    protected abstract boolean isEnabledFor(UserProfile profile);

    protected abstract String getEnrollPromptTitle();

    protected abstract String getEnrollPromptText();

    protected abstract String getDialogName();

    protected abstract String getEnrollAnalyticsAction();

    protected abstract String getDisableAnalyticsAction();

    protected abstract String getDisableTitle();

    protected abstract String getAnalyticsCategory();

    protected abstract void enroll(String userId,
                                   Runnable onSuccess,
                                   Runnable onFailure);

    protected abstract void startAuthentication(String userId,
                                                String title,
                                                String analyticsAction,
                                                BiometricCallback callback);

    public void promptEnroll(final String userId,
                             final Runnable onSuccess,
                             final Runnable onFailure) {
        new DialogBuilder() {
            // The Yes label is kept so onResult can compare the clicked button's tag against it.
            final CharSequence yesLabel = Android.getString(R.string.biometricEnrollYesButton);

            {
                setTag(getDialogName() + " Enroll Dialog");
                setTitle((CharSequence) getEnrollPromptTitle());
                setMessageText(getEnrollPromptText());
                addButton(Android.getString(R.string.biometricEnrollNoButton));
                addButton(yesLabel);
            }

            @Override
            protected void onResult(Object tag) {
                // Any result other than the Yes label, No included, counts as a cancel: it is
                // tracked and onFailure runs.
                if (yesLabel.equals(tag)) {
                    // An exception thrown by enroll while starting is logged and shown as a
                    // service error dialog that is given onFailure.
                    try {
                        enroll(userId, onSuccess, onFailure);
                    } catch (Exception ex) {
                        log.error(ex.getMessage(), ex);
                        DialogBuilder.showError(new ServiceException(
                                                    Android.getString(R.string.biometricServiceFailedError),
                                                    ex),
                                                onFailure);
                    }
                } else {
                    AnalyticsFacade.trackEventAlways("ADV_SETTINGS",
                                                     getEnrollAnalyticsAction(),
                                                     "BUTTON_CANCEL");
                    LangUtils.run(onFailure);
                }
            }
        }.show();
    }

    /**
     * Shown after a successful enrollment; any button result runs onSuccess.
     */
    void showSuccessDialog(final Runnable onSuccess) {

        new DialogBuilder() {
            @Override
            protected void onResult(Object tag) {
                LangUtils.run(onSuccess);
            }
        }
            .setTag("Biometric Success Dialog")
            .setTitle(ViewUtils.fromHtml(Android.getString(R.string.biometricSuccessTitle)))
            .setMessageText(Android.getString(R.string.biometricSuccessText))
            .addOkButton()
            .show();
    }

    public void authenticate(
        final String userId,
        final String title,
        final String analyticsAction,
        final Runnable onSuccess,
        final Runnable onFailure,
        final Runnable onLockout) {
        // Captured when authenticate is called, so every callback result is posted through the
        // activity that started authentication.
        final ActivityState activityState = Android.getActivity().getActivityState();
        BiometricCallback callback = new BiometricCallback() {

            @Override
            public void onSuccess() {
                // A successful match resets the profile's failed-attempt counter to 0.
                UserProfile userProfile = MfmApp.getInstitution().findAccountByHash(userId);
                userProfile.biometricFailedAttempts = 0;
                store.start();
                activityState.post(onSuccess);
            }

            @Override
            public void onFailure() {
                activityState.post(onFailure);
            }

            @Override
            public boolean onAttempt() {
                // Attempts count only when lockout is enabled in user settings and the caller
                // passed onLockout; disableWithPrompt passes null, so it never locks out.
                boolean lockedOut = false;
                if (MfmApp.getUserSettings().biometricSettings.lockoutEnabled &&
                    onLockout != null) {
                    UserProfile profile = MfmApp.getInstitution().findAccountByHash(userId);
                    profile.biometricFailedAttempts++;
                    // Example with maxFailedAttempts 3: the counter goes 1, 2, 3, and the third
                    // attempt returns true, clears all biometric settings through resetState and
                    // posts the lockout dialog.
                    if (profile.biometricFailedAttempts >=
                        MfmApp.getUserSettings().biometricSettings.maxFailedAttempts) {
                        lockedOut = true;
                    }
                    if (lockedOut) {
                        manager.resetState(profile);
                    }
                    // Runs whether or not this attempt locked out.
                    store.start();
                    if (lockedOut) {
                        activityState.post(new Runnable() {
                            @Override
                            public void run() {
                                new DialogBuilder() {
                                    @Override
                                    protected void onResult(Object tag) {
                                        // onLockout runs only once the lockout dialog gets a
                                        // result.
                                        LangUtils.run(onLockout);
                                    }
                                }.setTag("Biometric Lockout Dialog")
                                 .setTitle(ViewUtils.fromHtml(Android.getString(R.string.biometricLockoutTitle)))
                                 .setMessageText(Android.getString(R.string.biometricLockoutText))
                                 .addOkButton()
                                 .show();
                            }
                        });
                    }
                }
                return lockedOut;
            }
        };
        // An exception while starting capture ends in an error dialog given onFailure instead of
        // propagating.
        try {
            startAuthentication(userId, title, analyticsAction, callback);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            DialogBuilder.showError(new ServiceException(
                                        Android.getString(R.string.biometricServiceFailedError),
                                        ex),
                                    onFailure);
        }
    }

    /**
     * Disables biometric authentication for the given user. Prompts for authentication first, if required.
     */
    public void disableWithPrompt(
        final String userId,
        final Runnable onSuccess,
        final Runnable onCancel) {
        // With authenticateToDisable set, disabling happens only after a successful
        // authentication; a failure runs onCancel and leaves the method enabled.
        if (MfmApp.getUserSettings().biometricSettings.authenticateToDisable) {
            authenticate(userId, getDisableTitle(), getDisableAnalyticsAction(), new Runnable() {
                             @Override
                             public void run() {
                                 disable(userId);
                                 LangUtils.run(onSuccess);
                             }
                         },
                         new Runnable() {
                             @Override
                             public void run() {
                                 LangUtils.run(onCancel);
                             }
                         },
                         null);
        } else {
            disable(userId);
            LangUtils.run(onSuccess);
        }
    }

    /**
     * Returns false when the institution has no accounts.
     */
    public boolean isAnyEnabled() {
        for (UserProfile userProfile : MfmApp.getInstitution().accounts.values()) {
            if (isEnabledFor(userProfile)) { return true; }
        }
        return false;
    }

    public abstract boolean isSupported();

    /**
     * Disables the method for each account of the institution, keyed by userNameHash.
     */
    public void disableAll() {
        for (UserProfile userProfile : MfmApp.getInstitution().accounts.values()) {
            disable(userProfile.userNameHash);
        }
    }

    /**
     * Subclass cleanup runs first, then the profile flag is cleared through setEnabled.
     */
    private void disable(String userId) {
        onDisable(userId);
        setEnabled(userId, false);
    }

    /**
     * Package-private entry into BiometricManager.updateState; the analytics event is recorded
     * before the profile changes, and the profile is looked up by the same hash used as userId
     * elsewhere.
     */
    void setEnabled(String userId, boolean enabled) {
        AnalyticsFacade.trackEventAlways(getAnalyticsCategory(), enabled ? "ENABLED" : "DISABLED", "");
        manager.updateState(this, MfmApp.getInstitution().findAccountByHash(userId), enabled);
    }
}
