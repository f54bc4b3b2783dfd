/*
 * Fingerprint sign-in through the platform FingerprintManager. Support needs API 23, the base
 * resource flag and detected hardware. Authentication opens GoogleFpAuthenticationDialog with the
 * prompt title, the listener and the analytics label. When no fingerprint is enrolled, the
 * enrolment dialog can send the user to the security settings.
 */
package com.cylavel.mfm.biometric;

import android.annotation.TargetApi;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ParcelableHolder;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

@TargetApi(23)
public class SystemFingerprintAuth extends FingerprintAuthBase {
    @Inject private FingerprintManager fingerprintManager;

    @Override
    public boolean isSupported() {
        // The SDK check comes first, so the manager is never queried on releases before API 23.
        if (Build.VERSION.SDK_INT < 23 || !super.isSupported()) return false;
        FingerprintManager manager = fingerprintManager;
        return manager != null && manager.isHardwareDetected();
    }

    @Override
    public boolean hasEnrolledFingerprints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    protected void showEnrollDialog(final String userNameHash, final Runnable onSuccess, final Runnable onCancel) {
        AnalyticsFacade.trackEventAlways("ADV_FINGERPRINT", "ENROLL_FINGERSCAN", "FINGERPRINT_NOT_ENROLLED");
        // onCancel is stored on the current activity's state rather than called from the dialog;
        // the dialog only handles the OK result.
        Android.getActivity().getActivityState().setCancelAction(onCancel);
        new DialogBuilder() {

            @Override
            protected void onResult(Object result) {
                // Compared by identity with okText, so only the OK button opens the security
                // settings.
                if (result == okText) {
                    Android.getActivity().startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));
                }
            }
        }
            .setTag("Fingerprint Disabled Dialog")
            .setMessageText(Android.getString(R.string.fingerprintDisabledDescription))
            .addButton(Android.getString(R.string.menuOK))
            .show();
    }

    @Override
    protected void startAuthentication(
        String userNameHash,
        String prompt,
        String analyticsLabel,
        BiometricCallback listener) {
        Intent intent = new Intent(AppContext.application, GoogleFpAuthenticationDialog.class);
        intent.putExtra("TITLE", prompt);
        // Wrapped in a ParcelableHolder so the listener can travel as an Intent extra to the
        // dialog activity.
        intent.putExtra("SERVICE_LISTENER", new ParcelableHolder(listener));
        intent.putExtra("COMPOUND_ANALYTICS_ACTION", analyticsLabel);
        Android.getActivity().startActivity(intent);
    }
}
