/*
 * Runs an eye-biometric capture screen that either enrolls or verifies a user through an
 * EVServiceClient; the IS_ENROLLMENT extra chooses which. updateStateOwner reads the extras, sets
 * the license and waits for the preview view's first layout before connecting the client. The SDK
 * then calls the inner EyeCallbacks, which starts enrollUser or verifyUser when its window appears
 * and feeds eye-status changes and numeric event codes into the progress bar, counter and message
 * texts. Failures pass through handleAbort and showError to an ErrorType, and showState then sets
 * which texts and buttons are visible. Success waits one second in notifySuccess, stores the two
 * lock objects as an extra and finishes.
 */
package com.cylavel.mfm.biometric;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eyeverify.evserviceinterface.aidl.data.EVServiceHelper;
import com.eyeverify.evserviceinterface.client.EVEnrollCompletion;
import com.eyeverify.evserviceinterface.client.EVLicense;
import com.eyeverify.evserviceinterface.client.EVMonitorLogData;
import com.eyeverify.evserviceinterface.client.EVRegisterCompletion;
import com.eyeverify.evserviceinterface.client.EVServiceBusyException;
import com.eyeverify.evserviceinterface.client.EVServiceClient;
import com.eyeverify.evserviceinterface.client.EVServiceListener;
import com.eyeverify.evserviceinterface.client.EVVerifyCompletion;
import com.eyeverify.evserviceinterface.client.event.EVEyeStatusChangedEvent;
import com.eyeverify.evserviceinterface.client.event.EVEyeStatusChangedListener;
import com.eyeverify.evserviceinterface.constants.EVEnums;
import com.eyeverify.evserviceinterface.constants.EVEvents;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.settings.SettingsActivity;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import roboguice.inject.InjectView;

public class EyeverifyCaptureActivity extends MfmActivity {
    
    private static final Log2 log4 = Log2.LogFactory.create();
    /**
     * Extra key under which the abort reason is passed to SettingsActivity when an enrollment is
     * aborted for one of the license reasons.
     */
    private static final String LICENSE_ERROR_KEY = "LICENSE_ERROR";
    /**
     * On success notifySuccess stores completionLock as an extra keyed by successLock, just before
     * the activity finishes.
     */
    public static final Object successLock = new Object();
    public static final Object completionLock = new Object();
    /**
     * Intent extra keys read in updateStateOwner; IS_ENROLLMENT is cast and unboxed directly, so
     * it must be present as a Boolean.
     */
    static final String USER_ID_KEY = "USER_ID";
    static final String IS_ENROLLMENT_KEY = "IS_ENROLLMENT";

    /**
     * These hold the last values passed to updateProgress, so updateAccountMenuItem can redraw the
     * same progress when Scan Again is pressed.
     */
    private int stepCompleted;
    private int totalSteps;
    private int stepsRemaining;
    /**
     * Set by some SDK event codes and cleared by others; if it is true when the activity resumes,
     * a toast is shown and the activity finishes.
     */
    private boolean sessionIncomplete;
    /**
     * Taken from the SERVICE_LISTENER extra; in the NOT_VERIFIED case its onAttempt result decides
     * whether the screen closes at once.
     */
    private BiometricCallback serviceListener;
    /**
     * When true, enrollUser is used instead of verifyUser and the enrollment UI region is chosen.
     */
    private boolean enrolling = false;

    /**
     * Used both as the camera surface passed to connect and as the view whose first layout
     * triggers that connect.
     */
    @InjectView(R.id.videoPreview)
    private View previewView;

    @InjectView(R.id.captureTargetBox)
    private TargetRectangle targetBox;

    @InjectView(R.id.captureCounterText)
    private TextView counterText;

    @InjectView(R.id.captureCompleteCheckmark)
    private ImageView completeCheckmark;

    @InjectView(R.id.captureEnrollProgress)
    private ProgressBar enrollProgress;

    @InjectView(R.id.captureNotificationText)
    private TextView notificationText;

    @InjectView(R.id.captureLargeNotificationText)
    private TextView largeNotificationText;

    @InjectView(R.id.captureSubNotificationText)
    private TextView subNotificationText;

    @InjectView(R.id.captureScanAgainButton)
    private Button scanAgainButton;

    @InjectView(R.id.captureCancelButton)
    private Button cancelButton;

    /**
     * Overlay that the SDK's dark-screen callbacks show and hide.
     */
    @InjectView(R.id.darkscreenCapture)
    private View darkScreen;

    private EVServiceClient eyeClient;

    private String userId;

    /**
     * Latest status from the eye-status callback, starting at None; handleAbort reads it for abort
     * reasons that have no case of their own.
     */
    private EVEnums.EyeStatus eyeStatus = EVEnums.EyeStatus.None;

    /**
     * Action label from the COMPOUND_ANALYTICS_ACTION extra; it is sent with every ADV_EYEPRINT
     * analytics event.
     */
    private String analyticsAction;

    /**
     * Failure kinds that showError turns into message text, an analytics report and a
     * MessageState.
     */
    private enum ErrorType {
        NOT_ENROLLED, NOT_VERIFIED, DISTANCE, NO_EYE, QUALITY, SYSTEM, LICENSE_INVALID, LICENSE_EXPIRED, LICENSE_LIMITED, INTERNET, ENROLLMENT_MATCH, CHAFF, APP_BACKGROUND, LOW_LIGHTING, NOT_SUPPORTED
    }

    /**
     * Visibility layouts applied by showState after it first hides the messages, the counter and
     * the scan-again button.
     */
    private enum MessageState {
        ALERT, NEW_SESSION, ERROR, ABORT
    }
    
    /**
     * Becomes true on the preview's first layout, just before connect is tried; onResumeInternal
     * finishes the activity once this is true.
     */
    private boolean layoutReady;

    /**
     * Starts in eyeverifyCaptureRegion2 with flat options; updateStateOwner switches to
     * eyeverifyCaptureRegion for enrollment.
     */
    public EyeverifyCaptureActivity() {
        super(UiRegions.eyeverifyCaptureRegion2, new ActivityOptions().flat());
    }

    @Override
    protected void updateStateOwner() {
        // The cast unboxes the extra, so a missing IS_ENROLLMENT extra fails here with a
        // NullPointerException.
        enrolling = (Boolean)getExtra(IS_ENROLLMENT_KEY);
        if (enrolling) {
            setRegion(UiRegions.eyeverifyCaptureRegion);
        }

        // The injected view fields are used from here on, so the layout is set before any of them
        // is touched.
        setContentView(R.layout.eyeverify_capture);

        analyticsAction = (String)getExtra("COMPOUND_ANALYTICS_ACTION");
        serviceListener = (BiometricCallback)getExtra("SERVICE_LISTENER");

        // The license certificate is set before the client is built and later connected.
        EVLicense.setLicenseCertificate(EyeVerifySdkMethod.licenseKey);
        eyeClient = new EVServiceClient(new EyeCallbacks());
        userId = (String)getExtra(USER_ID_KEY);

        // connect needs the preview view laid out; the listener removes itself on the first layout
        // change, so it triggers at most one connect.
        previewView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v,
                    int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                previewView.removeOnLayoutChangeListener(this);
                layoutReady = true;
                try {
                    // Any failure in connect is only logged, and the screen stays open with no
                    // capture session.
                    eyeClient.connect(getApplicationContext(), previewView, EyeVerifySdkMethod.sdkOptions);
                } catch (Throwable e) {
                    log4.error(e);
                }
            }
        });

        // Scan Again redraws the last progress, asks the SDK to continue and clears the messages;
        // if continueAuth throws, a toast reports it and the screen stays open.
        ViewListeners.setOnClickListener(scanAgainButton, new Runnable() {
            public void run() {
                try {
                    updateAccountMenuItem();
                    eyeClient.continueAuth();
                    resetMessages();
                } catch (Throwable e) {
                    CharSequence text = Android.getText(R.string.captureFailedToContinue);
                    log4.error(text.toString(), e);
                    ViewUtils.showToast(text);
                }
            }
        });

        // Cancel records USER_CANCEL and finishes; both are skipped while already finishing, so
        // repeated taps send the event only once.
        ViewListeners.setOnClickListener(cancelButton, new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", analyticsAction, "USER_CANCEL");
                    finish();
                }
            }
        });

        // Cancel stays disabled until onWindowAdded enables it when the SDK window appears.
        cancelButton.setEnabled(false);
    }

    @Override
    protected void onResumeInternal() {
        // Each resume resets the bar to 0 of 10 and hides the scan-again button and the checkmark.
        updateProgress(0, 10, 0);
        scanAgainButton.setVisibility(View.GONE);
        completeCheckmark.setVisibility(View.GONE);
        // An incomplete session finishes with a toast, and a resume after the preview has already
        // laid out finishes without one; only a resume before that first layout keeps the screen
        // open.
        if (sessionIncomplete) {
            ViewUtils.showToastResource(R.string.captureClosedIncompleteMessage);
            finish();
        } else if (layoutReady) {
            finish();
        }
    }

    @Override
    protected void onPauseInternal() {
        try {
            // The camera is released before disconnecting; any Throwable is caught and logged, so
            // pausing goes on even if the SDK fails here.
            eyeClient.releaseCamera();
            eyeClient.disconnect();
        } catch (Throwable e) {
            log4.error("Failed to disconnect.", e);

        }
    }

    @Override
    protected void handleBackPressedDefault() {
        // Default back handling runs first, then the cancel is recorded under the same USER_CANCEL
        // label as the Cancel button.
        super.handleBackPressedDefault();
        AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", analyticsAction, "USER_CANCEL");
    }

    /**
     * Redraws the progress from the stored step fields without changing them.
     */
    private void updateAccountMenuItem() {
        updateProgress(stepCompleted, totalSteps, stepsRemaining);
    }

    /**
     * Stores the three counts, then draws them. Example: 3 of 8 steps gives (3*100)/8 = 37 by
     * integer division, 8 or more gives 100, and 0 or less gives 0. The division runs only when 0
     * < stepCompleted < totalSteps, so totalSteps is positive there.
     */
    private void updateProgress(int stepCompleted, int totalSteps, int stepsRemaining) {
        this.stepCompleted = stepCompleted;
        this.totalSteps = totalSteps;
        this.stepsRemaining = stepsRemaining;
        enrollProgress.setMax(100);
        // The secondary bar is cleared here, and showError fills it to 100 for a failed
        // verification.
        enrollProgress.setSecondaryProgress(0);

        notificationText.setTextColor(Android.getColor(R.color.textPrimaryOnBackground));
        final int progress;
        if (stepCompleted <= 0) {
            progress = 0;
        } else if (stepCompleted >= totalSteps) {
            progress = enrollProgress.getMax();
        } else {
            progress = (stepCompleted * enrollProgress.getMax()) / totalSteps;
        }
        enrollProgress.setProgress(progress);
        // A full bar switches the notification text to the on-primary colour; otherwise it uses
        // the on-background colour.
        if (progress == enrollProgress.getMax()) {
            notificationText.setTextColor(Android.getColor(R.color.textPrimaryOnPrimary));
        } else {
            notificationText.setTextColor(Android.getColor(R.color.textPrimaryOnBackground));
        }

        // The counter is hidden when no steps remain or the bar is full; for example, 3 remaining
        // at 37 shows "3".
        if (stepsRemaining < 1 || progress == enrollProgress.getMax()) {
            counterText.setVisibility(View.GONE);
        } else {
            counterText.setVisibility(View.VISIBLE);
            counterText.setText(String.valueOf(stepsRemaining));
        }
    }

    /**
     * Blanks all three message texts and restores the large text colour that showError turns
     * negative.
     */
    private void notifyHeightListeners() {
        notificationText.setText("");
        largeNotificationText.setText("");
        largeNotificationText.setTextColor(Android.getColor(R.color.textPrimaryOnBackground));
        subNotificationText.setText("");
    }

    /**
     * After blanking the texts, shows the counter again and hides the scan-again button, as when a
     * new capture round begins.
     */
    private void resetMessages() {
        notifyHeightListeners();
        counterText.setVisibility(View.VISIBLE);
        scanAgainButton.setVisibility(View.GONE);
    }

    /**
     * Implements both SDK listener interfaces and drives the outer activity's views and state from
     * their callbacks.
     */
    private class EyeCallbacks implements EVServiceListener, EVEyeStatusChangedListener {

        // Starts enrollment or verification once the capture window is shown.
        public void onWindowAdded() {
            // A busy service shows a toast and closes the screen; any other exception shows its
            // message and is logged, leaving the screen open.
            try {
                cancelButton.setEnabled(true);
                if (enrolling) {
                    // Enrollment passes null as the second argument, while verification passes
                    // challenge bytes made from EVServiceHelper.generate(8) with the default
                    // charset.
                    eyeClient.enrollUser(userId, null);
                } else {
                    byte[] challenge = EVServiceHelper.generate(8).getBytes();
                    eyeClient.verifyUser(userId, challenge);
                }
            } catch (EVServiceBusyException e) {
                Toast.makeText(getApplicationContext(), Android.getText(R.string.evServiceBusyError), Toast.LENGTH_SHORT)
                        .show();
                finish();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG)
                        .show();
                log4.error(e.getMessage(),e);
            }
        }

        /**
         * A camera window failure is reported as SYSTEM_ERROR and closes the screen.
         */
        public void onWindowFailure() {
            ViewUtils.showToastResource(R.string.evCameraFailureError);
            AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", analyticsAction, "SYSTEM_ERROR");
            finish();
        }

        /**
         * Window removal needs no handling here.
         */
        public void onWindowRemoved() {}

        public void onShowDarkScreen() { darkScreen.setVisibility(View.VISIBLE); }

        public void onHideDarkScreen() { darkScreen.setVisibility(View.GONE); }

        // This is the callback that is called when the status of the eye changes
        public void handleEvent(EVEyeStatusChangedEvent e) {
            // The status is stored before the null check, so handleAbort always sees the latest
            // value delivered.
            eyeStatus = e.getEyeStatus();
            log4.debug("Handle EVEyeStatusChangedEvent: status=" + eyeStatus);

            if (eyeStatus == null) { return; }
            // The box is turned off first so that only Okay turns it back on; statuses without a
            // case leave the previous message text in place.
            targetBox.setActive(false);
            switch (eyeStatus) {
                case Okay:
                    targetBox.setActive(true);
                    notificationText.setText("");
                    break;
                case NoEye:
                    notificationText.setText(getString(R.string.captureMessageAlign));
                    break;
                case TooClose:
                    notificationText.setText(getString(R.string.captureMessageTooClose));
                    break;
                case TooFarAway:
                    notificationText.setText(getString(R.string.captureMessageTooFar));
                    break;
                default:
                    break;
            }
        }

        // This is the callback that is called with SDK event codes and their parameters
        public void handleEvent(int eventCode, Map<String, String> data) {
            // Event codes are handled by their number, and codes without a case are ignored.
            switch (eventCode) {
                case 160:
                    // Codes 160 and 166 clear the messages and mark the session incomplete; 166
                    // also resets the bar to 0 of 10.
                    notifyHeightListeners();
                    sessionIncomplete = true;
                    break;
                case 169:
                    // Codes 169 and 165 clear the incomplete flag, so a later resume finishes
                    // without the toast.
                    sessionIncomplete = false;
                    break;
                case 166:
                    notifyHeightListeners();
                    sessionIncomplete = true;
                    updateProgress(0, 10, 0);
                    break;
                case 161:
                    // Code 161 shows the session_steps_remaining count, then resetMessages makes
                    // the counter visible and hides scan again.
                    counterText.setText(String.valueOf((Integer)EVEvents.getParameter("session_steps_remaining", data, Integer.class)));
                    resetMessages();
                    break;
                case 162:
                    // Code 162 shows the new-session prompt with Scan Again only when is_finished
                    // is false; in both cases the counter and the target box are turned off.
                    boolean isFinished = (Boolean)EVEvents.getParameter("is_finished", data, Boolean.class);
                    if (!isFinished) {
                        showState(MessageState.NEW_SESSION);
                    }
                    counterText.setVisibility(View.GONE);
                    targetBox.setActive(false);
                    break;
                case 164:
                    // Code 164 carries the step counts for updateProgress; for example, 2 of 10
                    // with 8 remaining gives a bar of 20 and a counter of 8.
                    final int completedSteps = (Integer)EVEvents.getParameter("step_completed", data, Integer.class);
                    final int totalSteps = (Integer)EVEvents.getParameter("total_steps", data, Integer.class);
                    final int stepsRemaining = (Integer)EVEvents.getParameter("session_steps_remaining", data, Integer.class);
                    updateProgress(completedSteps, totalSteps, stepsRemaining);
                    break;
                case 165:
                    counterText.setVisibility(View.GONE);
                    sessionIncomplete = false;
                    break;
                default:
                    break;
            }
        }

        // This is called for enrollment after the enrollment has been completed.
        public void enrollmentCompleted(EVEnrollCompletion completion) {
            // Any Throwable while updating the views is reported as SYSTEM_ERROR and logged
            // instead of being passed back to the SDK.
            try {
                scanAgainButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                log4.debug("Starting enrollmentCompleted: success=" + completion.isSuccess());

                // Success shows the checkmark, hides the large and sub texts and lets
                // notifySuccess finish the screen after a one-second delay.
                if (completion.isSuccess()) {
                    completeCheckmark.setVisibility(View.VISIBLE);
                    notificationText.setText(getString(R.string.enrollCompletedMessage));
                    subNotificationText.setText(getString(R.string.enrollDoneMessage));
                    largeNotificationText.setVisibility(View.GONE);
                    subNotificationText.setVisibility(View.GONE);
                    notifySuccess();
                } else {
                    // An incomplete enrollment reports SYSTEM_ERROR and returns without calling
                    // showError, so no scan-again button is shown from here.
                    if (completion.isIncomplete()) {
                        notificationText.setText(getString(R.string.enrollIncompleteMessage));
                        subNotificationText.setText(getString(R.string.enrollRetryMessage));
                        AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", analyticsAction, "SYSTEM_ERROR");
                        return;
                    }

                    if (completion.wasAborted()) {
                        final EVEnums.abort_reason abortResult = completion.getAbortResult();

                        // License aborts open SettingsActivity with the abort reason under
                        // LICENSE_ERROR and finish this screen; handleAbort still runs afterwards,
                        // so the license message is also drawn and reported.
                        if (isLicenseAbort(abortResult)) {
                            Intent i = new Intent(EyeverifyCaptureActivity.this, SettingsActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            i.putExtra(LICENSE_ERROR_KEY, completion.getAbortResult());
                            EyeverifyCaptureActivity.this.startActivity(i);
                            EyeverifyCaptureActivity.this.finish();
                        }
                        handleAbort(completion.getAbortResult());
                        return;
                    }

                    // zero_images and no_eyes both map to NO_EYE, and any result not listed maps
                    // to NOT_ENROLLED.
                    switch (completion.getEnrollmentResult()) {
                    case low_lighting:
                        showError(ErrorType.LOW_LIGHTING);
                        break;
                    case bad_quality:
                        showError(ErrorType.QUALITY);
                        break;
                    case error:
                        showError(ErrorType.SYSTEM);
                        break;
                    case http_error:
                        showError(ErrorType.INTERNET);
                        break;
                    case bad_match:
                        showError(ErrorType.ENROLLMENT_MATCH);
                        break;
                    case zero_images:
                    case no_eyes:
                        showError(ErrorType.NO_EYE);
                        break;
                    default:
                        showError(ErrorType.NOT_ENROLLED);
                        break;
                    }
                    log4.debug("Finished enrollmentCompleted: success=" + completion.isSuccess());
                }
            } catch (Throwable e) {
                AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", analyticsAction, "SYSTEM_ERROR");
                log4.debug("Failed to complete enrollment.", e);
            }
        }

        // This is called for verification after the verification has been completed.
        public void verificationCompleted(EVVerifyCompletion completion) {
            try {
                scanAgainButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                // Success fills the bar to 100 directly instead of through updateProgress, then
                // schedules the delayed finish.
                if (completion.isSuccess()) {

                    notificationText.setText(getString(R.string.main_verify_success));
                    notificationText.setTextColor(Android.getColor(R.color.textPrimaryOnPrimary));
                    enrollProgress.setProgress(100);
                    largeNotificationText.setVisibility(View.GONE);
                    subNotificationText.setVisibility(View.GONE);
                    completeCheckmark.setVisibility(View.VISIBLE);
                    notifySuccess();
                } else {
                    // An abort is reported as SYSTEM_ERROR here, and handleAbort may report it
                    // again through showError.
                    if (completion.wasAborted()) {
                        AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", analyticsAction, "SYSTEM_ERROR");
                        handleAbort(completion.getAbortResult());
                        return;
                    }

                    // The results grouped at the top show nothing and leave the screen as it is;
                    // unlisted results fall to NOT_VERIFIED, which consults
                    // serviceListener.onAttempt.
                    switch (completion.getVerificationResult()) {
                    case cannot_compute_feature:
                    case key_gen_failed:
                    case no_enrollments:
                    case match_with_enroll:
                    case no_server_auth_data:
                    case noop:
                    case aborted:
                    case liveness_failed:
                        break;
                    case bad_quality:
                        showError(ErrorType.QUALITY);
                        break;
                    case error:
                        showError(ErrorType.SYSTEM);
                        break;
                    case http_error:
                        showError(ErrorType.INTERNET);
                        break;
                    case zero_images:
                        showError(ErrorType.NO_EYE);
                        break;
                    default:
                        showError(ErrorType.NOT_VERIFIED);
                    }
                }
            } catch (Throwable e) {
                AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", analyticsAction, "SYSTEM_ERROR");
                log4.debug("Failed to complete verification.", e);
            }
        }

        /**
         * Monitor logs, service availability and registration completion are ignored.
         */
        public void onMonitorLog(EVMonitorLogData logData) {}

        public void onServiceAvailable() {}

        public void registrationCompleted(EVRegisterCompletion completion) {}

    }

    /**
     * True only for the three license reasons; enrollment uses it to redirect to settings before
     * handleAbort runs.
     */
    private static boolean isLicenseAbort(EVEnums.abort_reason abortReason) {
        return abortReason == EVEnums.abort_reason.license_expired
                || abortReason == EVEnums.abort_reason.license_invalid
                || abortReason == EVEnums.abort_reason.license_limited;
    }

    /**
     * Turns the large text negative and visible, fills the texts for the given type, reports
     * SYSTEM_ERROR unless the type sends its own event, then applies a state. ERROR, which offers
     * Keep Scanning, is the default; INTERNET, the license types and NOT_SUPPORTED use ABORT,
     * which has no button.
     */
    private void showError(ErrorType e) {
        final boolean shouldBeReported;
        // Returns before touching any view if the injected views are not present.
        if (largeNotificationText == null) { return; }
        largeNotificationText.setTextColor(Android.getColor(R.color.textNegative));
        largeNotificationText.setVisibility(View.VISIBLE);
        subNotificationText.setVisibility(View.VISIBLE);
        MessageState state = MessageState.ERROR;
        switch (e) {
        case NO_EYE:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureNoeyeError));
            subNotificationText.setText(getString(R.string.captureSuggestionNoEye));
            break;
        case QUALITY:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureErrorQuality));
            subNotificationText.setText(getString(R.string.captureSuggestionQuality));
            break;
        case SYSTEM:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureErrorSystem));
            subNotificationText.setText(getString(R.string.captureSuggestionSystem));
            break;
        case DISTANCE:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureErrorDistance));
            subNotificationText.setText(getString(R.string.captureSuggestionDistance));
            break;
        case NOT_ENROLLED:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureErrorNotEnrolled));
            subNotificationText.setText(getString(R.string.captureSuggestionWipeCamera));
            break;
        case NOT_VERIFIED:
            AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", analyticsAction, "AUTHENTICATION_FAILED");
            shouldBeReported = false;
            // If onAttempt returns true the screen finishes; the break still leads on to showState
            // below.
            if (serviceListener.onAttempt()) {
                finish();
                break;
            }
            // Otherwise the secondary bar is filled and the text depends on whether the client
            // reports an enrollment.
            enrollProgress.setSecondaryProgress(100);
            notificationText.setText(getString(eyeClient.isEnrollment() ? R.string.captureErrorNotEnrolled
                    : R.string.captureErrorNotVerified));
            notificationText.setTextColor(Android.getColor(R.color.textPrimaryOnPrimary));
            subNotificationText.setText(getString(R.string.captureSuggestionWipeCamera));
            break;
        case APP_BACKGROUND:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureErrorBackground));
            subNotificationText.setText(getString(R.string.captureSuggestionBackground));
            break;
        case CHAFF:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureErrorChaff));
            subNotificationText.setText(getString(R.string.captureSuggestionChaff));
            break;
        case ENROLLMENT_MATCH:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureErrorEnrollmentMatch));
            subNotificationText.setText(getString(R.string.captureSuggestionEnrollmentMatch));
            break;
        case INTERNET:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureErrorInternet));
            subNotificationText.setText(getString(R.string.captureSuggestionInternet));
            state = MessageState.ABORT;
            break;
        case LICENSE_INVALID:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureLicenseInvalidSuggestion));
            subNotificationText.setText("");
            state = MessageState.ABORT;
            break;
        case LICENSE_EXPIRED:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureLicenseExpiredSuggestion));
            subNotificationText.setText("");
            state = MessageState.ABORT;
            break;
        case LICENSE_LIMITED:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureLicenseLimitedSuggestion));
            subNotificationText.setText("");
            state = MessageState.ABORT;
            break;
        case LOW_LIGHTING:
            shouldBeReported = true;
            largeNotificationText.setText(getString(R.string.captureErrorLowLighting));
            subNotificationText.setText(getString(R.string.captureSuggestionLowLighting));
            break;
        case NOT_SUPPORTED:
            AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", analyticsAction, "NOT_SUPPORTED");
            shouldBeReported = false;
            largeNotificationText.setText(getString(R.string.captureErrorNotSupported));
            subNotificationText.setText(getString(R.string.captureSuggestionNotSupported));
            state = MessageState.ABORT;
            break;
        // Every ErrorType has its own case; this branch makes sure the final local
        // shouldBeReported is assigned on every path, as the compiler requires.
        default:
            shouldBeReported = true;
            enrollProgress.setSecondaryProgress(100);
            notificationText.setText(getString(eyeClient.isEnrollment() ? R.string.captureErrorNotEnrolled
                    : R.string.captureErrorNotVerified));
            notificationText.setTextColor(Android.getColor(R.color.textPrimaryOnPrimary));
            subNotificationText.setText(getString(R.string.captureSuggestionWipeCamera));
        }

        if (shouldBeReported) {
            AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", analyticsAction, "SYSTEM_ERROR");
        }
        showState(state);
    }

    /**
     * Everything is hidden first, so each state only lists what it shows; ALERT shows just the
     * scan-again button with its current label.
     */
    private void showState(MessageState state) {
        largeNotificationText.setVisibility(View.INVISIBLE);
        subNotificationText.setVisibility(View.INVISIBLE);
        counterText.setVisibility(View.GONE);
        scanAgainButton.setVisibility(View.GONE);
        switch (state) {

        case NEW_SESSION:
            largeNotificationText.setVisibility(View.VISIBLE);
            // The prompt depends on how far the bar is; for example, 37 gives the new-session text
            // and 60 gives the almost-done text.
            if (enrollProgress.getProgress() < 50) {
                largeNotificationText.setText(getString(R.string.captureEnrollmentNewSession));
            } else {
                largeNotificationText.setText(getString(R.string.captureEnrollmentNewSessionAlmostDone));
            }
            subNotificationText.setVisibility(View.VISIBLE);
            subNotificationText.setText(getString(R.string.captureSuggestionEnrollmentNewSession));
            scanAgainButton.setVisibility(View.VISIBLE);
            scanAgainButton.setText(getString(R.string.captureScanAgainButton));
            break;
        case ALERT:
            scanAgainButton.setVisibility(View.VISIBLE);
            break;
        case ERROR:
            largeNotificationText.setVisibility(View.VISIBLE);
            subNotificationText.setVisibility(View.VISIBLE);
            // ERROR relabels the shared button to Keep Scanning, while NEW_SESSION sets it back to
            // Scan Again.
            scanAgainButton.setText(getString(R.string.captureKeepScanningButton));
            scanAgainButton.setVisibility(View.VISIBLE);
            break;
        case ABORT:
            largeNotificationText.setVisibility(View.VISIBLE);
            subNotificationText.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Maps an abort reason to an error; user_cancel shows nothing. Reasons without a case fall
     * back on the last eye status, and then on whether the client reports an enrollment.
     */
    private void handleAbort(EVEnums.abort_reason reason) {
        switch (reason) {
        case license_expired:
            showError(ErrorType.LICENSE_EXPIRED);
            break;
        case license_invalid:
            showError(ErrorType.LICENSE_INVALID);
            break;
        case license_limited:
            showError(ErrorType.LICENSE_LIMITED);
            break;
        case abort_low_lighting:
            showError(ErrorType.LOW_LIGHTING);
            break;
        case internet_required:
            showError(ErrorType.INTERNET);
            break;
        case unsupported_device:
            showError(ErrorType.NOT_SUPPORTED);
            break;
        case system_timeout:
            showError(ErrorType.NO_EYE);
            break;
        case user_cancel:
            break;
        default:
            switch (eyeStatus) {
            case NotSteady:
            case NoGaze:
            case NoEye:
                showError(ErrorType.NO_EYE);
                break;
            case TooFarAway:
            case TooClose:
                showError(ErrorType.DISTANCE);
                break;
            default:
                showError(eyeClient.isEnrollment() ? ErrorType.NOT_ENROLLED : ErrorType.NOT_VERIFIED);
            }
            break;
        }
    }

    /**
     * Acts only when the current activity is this class: after one second it posts through the
     * captured ActivityState, fetches the current activity again, and if that one is not finishing
     * it records SUCCESS, stores the lock pair as an extra and finishes. The cast in the posted
     * task expects the current activity to still be this one.
     */
    private static void notifySuccess() {
        final EnhancedActivity activity = Android.getActivity();
        if (activity instanceof EyeverifyCaptureActivity) {
            final ActivityState activityState = activity.getActivityState();
            MfmApp.scheduledExecutor.schedule(new Runnable() {
                public void run() {
                    activityState.post(new Runnable() {
                        public void run() {
                            final EyeverifyCaptureActivity activity = (EyeverifyCaptureActivity)Android.getActivity();
                            if (!activity.isFinishing()) {
                                AnalyticsFacade.trackEventAlways("ADV_EYEPRINT", activity.analyticsAction, "SUCCESS");
                                activity.putExtra(successLock, completionLock);
                                activity.finish();
                            }
                        }
                    });
                }
            }, 1, TimeUnit.SECONDS);
        }
    }
}
