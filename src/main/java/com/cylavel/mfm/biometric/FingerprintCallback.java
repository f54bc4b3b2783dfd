/*
 * Receives FingerprintManager results for one prompt and shows them on an icon and a status text.
 * start begins authenticating under a new CancellationSignal, and stop cancels it. Errors and help
 * messages show in the warning colour for 1600 ms before hintResetter restores the hint. A success
 * shows for 1300 ms before listener.onSuccess runs. Failed attempts are reported to
 * listener.onAttempt, which can lock the callback out so later errors are ignored, and a
 * cancellation ends in listener.onFailure.
 */
package com.cylavel.mfm.biometric;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.ofxclmobile.R;

@TargetApi(23)
public
class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
    private static final long errorDelayMs = 1600;
    private static final long successDelayMs = 1300;
    private final ImageView icon;
    private final TextView statusText;
    private final BiometricCallback listener;
    private final String analyticsLabel;
    /**
     * Non-null only between start and stop, so a second stop does nothing.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Once set, onAuthenticationError returns at once; nothing in this class resets it.
     */
    private boolean lockedOut;
    /**
     * Decides whether an error ends the prompt through listener.onFailure or only shows its
     * message.
     */
    private boolean cancelled;
    private final FingerprintManager fingerprintManager;
    FingerprintCallback(String analyticsLabel, ImageView icon, TextView statusText, BiometricCallback listener) {
        this.analyticsLabel = analyticsLabel;
        this.fingerprintManager = AppContext.application.getSystemService(FingerprintManager.class);
        this.icon = icon;
        this.statusText = statusText;
        this.listener = listener;
    }

    /**
     * Posted errorDelayMs after an error to put back the hint text, colour and icon.
     */
    private Runnable hintResetter = new Runnable() {

        @Override
        public void run() {
            statusText.setTextColor(Android.getColor(R.color.hint_color));
            statusText.setText(Android.getText(R.string.fingerprint_hint));
            icon.setImageResource(R.drawable.google_fp_icon);
        }
    };

    void start() {
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        // Authenticates with no crypto object, no flags and no handler, so results are not tied to
        // the KeyStore key.
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
        icon.setImageResource(R.drawable.google_fp_icon);
    }

    void stop() {
        if (cancellationSignal != null) {
            // Set before cancelling, so the error callback that follows is treated as a
            // cancellation and calls onFailure instead of showing a message.
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (lockedOut) return;
        // The switch only picks the analytics label; only a user cancel sets cancelled. Example: a
        // timeout tracks SYSTEM_CANCEL and shows errString, unless stop was called earlier.
        switch (errorCode) {
            default:
                AnalyticsFacade.trackEventAlways("ADV_FINGERPRINT", analyticsLabel, "UNKNOWN_RESULT_CODE");
                break;
            case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                cancelled = true;
                AnalyticsFacade.trackEventAlways("ADV_FINGERPRINT", analyticsLabel, "USER_CANCEL");
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                AnalyticsFacade.trackEventAlways("ADV_FINGERPRINT", analyticsLabel, "USER_CANCEL");
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                AnalyticsFacade.trackEventAlways("ADV_FINGERPRINT", analyticsLabel, "SYSTEM_CANCEL");
                break;
        }
        if (cancelled) {
            listener.onFailure();
        } else {
            showError(errString);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {showError(helpString);}

    @Override
    public void onAuthenticationFailed() {
        AnalyticsFacade.trackEventAlways("ADV_FINGERPRINT", analyticsLabel, "AUTHENTICATION_FAILED");
        // A true result from the listener locks this callback out, so later error callbacks are
        // ignored.
        if (listener.onAttempt()) {
            lockedOut = true;
        }
        showError(Android.getText(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        AnalyticsFacade.trackEventAlways("ADV_FINGERPRINT", analyticsLabel, "SUCCESS");
        // Removes any pending hint reset so it cannot overwrite the success state during the
        // delay.
        statusText.removeCallbacks(hintResetter);
        icon.setImageResource(R.drawable.ic_fingerprint_success);
        statusText.setTextColor(Android.getColor(R.color.success_color));
        statusText.setText(Android.getText(R.string.fingerprint_success));
        // The delay keeps the success state visible for 1300 ms before the listener moves on.
        icon.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        }, successDelayMs);
    }

    private void showError(CharSequence error) {
        icon.setImageResource(R.drawable.ic_fingerprint_error);
        statusText.setText(error);
        AccessibilityUtils.announce(statusText, error);
        statusText.setTextColor(Android.getColor(R.color.warning_color));
        // Removing before posting makes each new error restart the 1600 ms timer instead of
        // queuing several resets.
        statusText.removeCallbacks(hintResetter);
        statusText.postDelayed(hintResetter, errorDelayMs);
    }
}
