/*
 * Fingerprint authentication through the Samsung Pass SDK. Device support is probed once when the
 * class loads, and if that fails, fingerprint and dialog-title support stay off. Enrollment opens
 * the SDK's finger registration and, if a finger is registered afterwards, continues to the
 * inherited enroll step through the activity's state keeper. Authentication shows the SDK identify
 * dialog through a single identifier field; a request that arrives while one is active cancels it
 * and retries on the main thread.
 */
package com.cylavel.mfm.biometric;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.analytics.AnalyticsFacade;

public class SamsungFingerprintProvider extends FingerprintAuthBase {

    private static final Log2 LOG = Log2.LogFactory.create();

    /**
     * Written only in the static block; both stay false if the SDK throws during the probe.
     */
    private static final boolean fingerprintSupported;
    private static final boolean dialogTitleSupported;

    static {
        boolean fingerprintSupported_ = false;
        boolean dialogTitleSupported_ = false;
        // Throwable is caught rather than Exception, so errors as well as exceptions from the SDK
        // only log a warning instead of failing class loading.
        try {
            Spass spass = new Spass();
            spass.initialize(AppContext.application);
            // feature 0: fingerprint, feature 2: custom dialog title
            fingerprintSupported_ = spass.isFeatureEnabled(0);
            dialogTitleSupported_ = spass.isFeatureEnabled(2);
        } catch (Throwable e) {
            LOG.warn(e);
        }
        fingerprintSupported = fingerprintSupported_;
        dialogTitleSupported = dialogTitleSupported_;
    }

    @Override
    public boolean isSupported() {
        return fingerprintSupported && super.isSupported();
    }

    @Override
    public boolean hasEnrolledFingerprints() {
        SpassFingerprint fingerprint = new SpassFingerprint(AppContext.application);
        return fingerprint.hasRegisteredFinger();
    }


    @Override
    protected void showEnrollDialog(final String userId, final Runnable onEnrollSuccess, final Runnable onEnrollFailure) {

        final EnhancedActivity activity = Android.getActivity();
        final ActivityState stateKeeper = activity.getActivityState();

        AnalyticsFacade.trackEventAlways("ADV_FINGERPRINT", "ENROLL_FINGERSCAN", "FINGERPRINT_NOT_ENROLLED");

        final SpassFingerprint fingerprint = new SpassFingerprint(activity);
        // The lambda runs when the SDK reports registration finished, and it rechecks with the
        // same instance instead of assuming a finger was added.
        fingerprint.registerFinger(activity,
                () -> runIfEnrolled(fingerprint, stateKeeper, userId, onEnrollSuccess, onEnrollFailure));
    }

    /**
     * Both outcomes are handed to the ActivityState captured when the dialog opened, instead of
     * running inside the SDK callback.
     */
    private void runIfEnrolled(SpassFingerprint s, ActivityState stateKeeper, String userId, Runnable onEnrollSuccess, Runnable onEnrollFailure) {
        boolean enrolled = s.hasRegisteredFinger();
        if (enrolled) {
            stateKeeper.post(new Runnable() {
                @Override
                public void run() {
                    proceedAfterEnrollCheck(userId, onEnrollSuccess, onEnrollFailure);
                }
            });
        } else {
            stateKeeper.post(onEnrollFailure);
        }
    }

    private void proceedAfterEnrollCheck(String userId, Runnable onEnrollSuccess, Runnable onEnrollFailure) {
        enroll(userId, onEnrollSuccess, onEnrollFailure);
    }

    private SpassFingerprint identifier;

    @Override
    protected void startAuthentication(final String userId, final String title, final String analyticsAction, final BiometricCallback callback) {

        // An identify is still active: cancel it, clear the field and post a retry to the main
        // thread. For example, with two calls in a row, the second cancels the first, and its
        // posted retry finds identifier null and opens a fresh dialog. If cancelling throws, the
        // warning is logged and a new identifier simply replaces the old one.
        if (identifier != null) {
            try {
                identifier.cancelIdentify();
                identifier = null;

                ViewUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        restartIdentify(userId, title, analyticsAction, callback);
                    }
                });
                return;
            } catch (Throwable e) {
                LOG.warn(e);
            }
        }

        identifier = new SpassFingerprint(Android.getActivity());

        if (dialogTitleSupported) {
            identifier.setDialogTitle(title, 0);
        }

        final SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {

            @Override
            public void onFinished(int eventStatus) {
                // Cleared first, so a startAuthentication triggered by the callbacks below starts
                // fresh instead of cancelling.
                identifier = null;

                boolean fingerprintAccepted = false;
                String resultLabel;

                // Spass identify status codes
                switch (eventStatus) {

                    case 0:
                        fingerprintAccepted = true;
                        resultLabel = "SUCCESS";
                        break;

                    case 4:
                    case 8:
                    case 13:
                        resultLabel = "USER_CANCEL";
                        break;

                    // A failed match asks callback.onAttempt; if it returns true, the event is
                    // tracked and neither onSuccess nor onFailure is called. Otherwise the event
                    // is tracked below and onFailure follows.
                    case 16:
                        resultLabel = "AUTHENTICATION_FAILED";
                        if (callback.onAttempt()) {
                            AnalyticsFacade.trackEventAlways("ADV_FINGERPRINT", analyticsAction, resultLabel);
                            return;
                        }
                        break;

                    case 12:
                        resultLabel = "SYSTEM_CANCEL";
                        break;

                    // Any status not listed is tracked as unknown and treated as failure.
                    default:
                        resultLabel = "UNKNOWN_RESULT_CODE";
                }

                AnalyticsFacade.trackEventAlways("ADV_FINGERPRINT", analyticsAction, resultLabel);

                if (fingerprintAccepted) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

            // No work happens on these SDK events; the result is handled entirely in onFinished.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onStarted() {
            }
        };
        identifier.startIdentifyWithDialog(AppContext.application, identifyListener, false);
    }

    /**
     * The posted Runnable re-enters startAuthentication here, which now sees a null identifier.
     */
    private void restartIdentify(final String userId, final String title, final String analyticsAction, final BiometricCallback callback) {
        startAuthentication(userId, title, analyticsAction, callback);
    }

    /**
     * Calls MfmApp.initialize before setting newFingerprintEnrolled and starting the
     * CacheLifecycle obtained from the injector.
     */
    public static class FingerprintEnrolledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MfmApp.initialize();
            MfmApp.newFingerprintEnrolled = true;
            Android.injector.getInstance(CacheLifecycle.class).start();
        }
    }
}
