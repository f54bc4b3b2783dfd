/*
 * Implements eye scan on the EyeVerify SDK through one static EVServiceClient shared by every
 * call. initSdk creates and connects that client and checks the license once; enrollment and
 * authentication both wait for it, then start a capture activity, passing the BiometricCallback as
 * an intent extra and deciding success from the activity result. An SDK error drops the client so
 * the next call initialises again.
 */
package com.cylavel.mfm.biometric;

import android.os.Build;

import com.eyeverify.evserviceinterface.client.EVEnrollCompletion;
import com.eyeverify.evserviceinterface.client.EVLicense;
import com.eyeverify.evserviceinterface.client.EVMonitorLogData;
import com.eyeverify.evserviceinterface.client.EVRegisterCompletion;
import com.eyeverify.evserviceinterface.client.EVRootedDeviceException;
import com.eyeverify.evserviceinterface.client.EVServiceClient;
import com.eyeverify.evserviceinterface.client.EVServiceException;
import com.eyeverify.evserviceinterface.client.EVServiceListener;
import com.eyeverify.evserviceinterface.client.EVVerifyCompletion;
import com.eyeverify.evserviceinterface.constants.EVError;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.UserProfile;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EyeVerifySdkMethod extends EyeScanMethod {
    private static final Log2 log = Log2.LogFactory.create();
    /**
     * Read from resources when the class loads; EyeVerifyUserRemover reuses it for its own client.
     */
    static final String licenseKey = com.cylavel.common.android.Android.getString(R.string.eyeverifyLicense);
    /**
     * Set in initSdk before the compliance check and cleared by showSdkError or a cancelled check;
     * while non-null, initSdk skips setup entirely.
     */
    private static EVServiceClient                  client;
    /**
     * Options handed to client.connect for each new client.
     */
    static final   HashMap<String, String>          sdkOptions;

    static {
        sdkOptions = new HashMap<String, String>();
        sdkOptions.put("LivenessLevel", "Balanced");
        sdkOptions.put("MatchingSecurityLevel", "Balanced");
        sdkOptions.put("EyeBoxTopMargin", "30");
        sdkOptions.put("EyeBoxHeight", "140");
    }

    @Inject
    private EyeVerifySdkMethod() {
    }

    @Override
    public boolean isSupported() {
        // Requires KitKat (API 19) or later as well as the build flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && super.isSupported();
    }

    @Override
    public boolean isEnrolled(UserProfile profile) {
        // Unlike the base, reports the profile flag, but only while eye scan is available.
        return isAvailable() && profile.eyeverifyEnabled;
    }

    @Override
    public void promptEnroll(final String userId,
                             final Runnable onSuccess,
                             final Runnable onFailure) {
        // The SDK must initialise before the dialog appears; if it fails, onFailure runs and no
        // prompt is shown.
        initSdk(new Runnable() {
            @Override
            public void run() {
                EyeVerifySdkMethod.super.promptEnroll(userId, onSuccess, onFailure);
            }
        }, onFailure);
    }

    private static void showSdkError(Runnable onFailure,
                                     @Nullable String message,
                                     @Nullable Throwable ex) {
        // Dropping the client makes the next initSdk build a new one.
        client = null;
        AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", "ENROLL_EYESCAN", "NOT_SUPPORTED");
        // A caller-supplied non-blank message wins; otherwise the text depends on whether the
        // exception reports a rooted device.
        CharSequence errorText = ViewUtils.fromHtml(Android.getString(ex instanceof EVRootedDeviceException ?
                                                                      R.string.eyeverifyRootedDeviceMessage :
                                                                      R.string.captureErrorNotStarted));
        DialogBuilder.showError(new ServiceException(
                                    StringUtils.isBlank(message) ? errorText.toString() : message,
                                    ex),
                                onFailure);
    }

    @Override
    protected void enroll(final String userId, final Runnable onSuccess,
                          final Runnable onFailure) {
        final ActivityState activityState = Android.getActivity().getActivityState();
        // Enrollment capture: on success the flag is set on the activity's side before the success
        // dialog, and onAttempt returns false so enrollment never counts toward lockout.
        launchCapture(userId, new BiometricCallback() {
            @Override
            public void onSuccess() {
                activityState.post(new Runnable() {
                    @Override
                    public void run() {
                        setEnabled(userId, true);
                        showSuccessDialog(onSuccess);
                    }
                });
            }

            @Override
            public void onFailure() {
                activityState.post(onFailure);
            }

            @Override
            public boolean onAttempt() {
                return false;
            }
        }, "ENROLL_EYESCAN", true);
    }

    @Override
    protected void startAuthentication(String userId,
                                       String title,
                                       String analyticsAction,
                                       BiometricCallback callback) {
        // Authentication capture; the callback built in BiometricMethod.authenticate handles
        // attempts and lockout.
        launchCapture(userId, callback, analyticsAction, false);
    }

    @Override
    protected void onDisable(final String userId) {
        // The remover's constructor removes the SDK user at once; with the setEnabled call here,
        // disable() reaches updateState twice, both times with false.
        new EyeVerifyUserRemover(userId);
        setEnabled(userId, false);
    }

    private static void launchCapture(final String userId,
                                      final BiometricCallback callback,
                                      final String analyticsAction,
                                      final boolean enrollment) {
        initSdk(new Runnable() {
            @Override
            public void run() {
                try {
                    // During authentication, if the SDK no longer knows the user, a message is
                    // shown whose action disables eye scan for that user and reports failure;
                    // capture is not started.
                    if (!enrollment && !client.isUserEnrolled(userId)) {
                        MfmApp.showMessageWithAction(com.cylavel.common.android.Android.getText(R.string.eyeverifyUpdateWarning),
                                                     new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             Android.injector.getInstance(
                                                                 EyeScanMethod.class)
                                                                             .onDisable(userId);
                                                             callback.onFailure();
                                                         }
                                                     });
                        return;
                    }
                } catch (EVServiceException ex) {
                    showSdkError(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    }, null, ex);
                    return;
                }
                Class<?> activity;
                // The instructions screen is used only for enrollment and only when the setting
                // asks for it.
                if (MfmApp.getUserSettings().biometricSettings.showEyeverifyInstructions && enrollment) {
                    activity = EyeverifyInstructionsActivity.class;
                } else {
                    activity = EyeverifyCaptureActivity.class;
                }
                // The callback and analytics action travel as extras under BiometricManager's
                // keys.
                ActivityNavigator
                    .create()
                    .putExtra("IS_ENROLLMENT", enrollment)
                    .putExtra("USER_ID", userId)
                    .putExtra(BiometricManager.serviceListenerKey, callback)
                    .putExtra(BiometricManager.analyticsActionKey, analyticsAction)
                    .onResult(new Consumer<Map<Object, Object>>() {
                        @Override
                        public void accept(Map<Object, Object> data) {
                            // Success requires the value under successLock to be the very same
                            // object as completionLock (reference comparison); any other value, or
                            // none, is a failure.
                            if (data.get(EyeverifyCaptureActivity.successLock)
                                == EyeverifyCaptureActivity.completionLock) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    })
                    .startForResult(activity, 0);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    private static void initSdk(final Runnable onSuccess,
                                final Runnable onFailure) {
        // With a client already present, no license or compliance check runs again.
        if (client != null) {
            LangUtils.run(onSuccess);
            return;
        }
        try {
            // Set before the client is constructed, as EyeVerifyUserRemover also does.
            EVLicense.setLicenseCertificate(licenseKey);
            client = new EVServiceClient(new NoOpEyeVerifyListener());
            client.connect(AppContext.application.getApplicationContext(), sdkOptions);
            // The compliance check runs in execute and its outcome is judged in onFinally; a
            // thrown error is logged and becomes failureMessage, while problems the SDK reports
            // land in errors.
            new ServiceProgressController() {
                String failureMessage;
                HashSet<EVError> errors = new HashSet<>();

                @Override
                protected void execute() {
                    try {
                        client.checkCompliance(
                            AppContext.application.getApplicationContext(),
                            "Android Validate License",
                            errors);
                    } catch (Throwable ex) {
                        failureMessage = "Failed to check license.";
                        log.error(ex);
                    }
                }

                @Override
                protected void onFinally() {
                    // Cancelling runs onFailure with no dialog and drops the client.
                    if (isCancelled()) {
                        LangUtils.run(onFailure);
                        client = null;
                        return;
                    }
                    if (StringUtils.isNotEmpty(failureMessage)) {
                        showSdkError(onFailure, failureMessage, null);
                        return;
                    }
                    // Only an invalid license or an unsupported device fail initialisation; other
                    // reported errors are ignored.
                    for (EVError error : errors) {
                        if (error == EVError.EVInvalidLicenseError || error == EVError.EVUnsupportedDeviceError) {
                            showSdkError(onFailure, error.getDescription(), null);
                            return;
                        }
                    }
                    LangUtils.run(onSuccess);
                }
            }.setConfirmCancel(false).start();
        } catch (Throwable ex) {
            // Any throwable while setting the license, building or connecting the client ends
            // here.
            log.error("Failed to initialize EyeVerify SDK", ex);
            showSdkError(onFailure, null, ex);
            // If the device is rooted, disable eye scan.
            if (ex instanceof EVRootedDeviceException) {
                Android.injector.getInstance(EyeScanMethod.class).disableAll();
            }
        }
    }

    /**
     * Passed to each EVServiceClient this code creates; every event is ignored, as results reach
     * this code through the capture activity's result and the BiometricCallback.
     */
    public static class NoOpEyeVerifyListener implements EVServiceListener {
        public void handleEvent(int event, Map<String, String> data) {
        }

        public void enrollmentCompleted(EVEnrollCompletion completion) {
        }

        public void verificationCompleted(EVVerifyCompletion completion) {
        }

        public void registrationCompleted(EVRegisterCompletion completion) {
        }

        public void onMonitorLog(EVMonitorLogData data) {
        }

        public void onServiceAvailable() {
        }

        public void onWindowAdded() {
        }

        public void onWindowRemoved() {
        }

        public void onWindowFailure() {
        }

        public void onShowDarkScreen() {
        }

        public void onHideDarkScreen() {
        }
    }
}
