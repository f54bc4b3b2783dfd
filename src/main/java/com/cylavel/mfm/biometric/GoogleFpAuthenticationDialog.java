/*
 * Dialog-style screen that runs fingerprint authentication through a FingerprintCallback and
 * passes the outcome to the BiometricCallback given as SERVICE_LISTENER. Scanning starts on resume
 * and stops on pause. The activity is itself the callback for FingerprintCallback: success or
 * failure just finishes the screen, and the listener is told the result when the activity stops,
 * based on the two recorded flags.
 */
package com.cylavel.mfm.biometric;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

@TargetApi(Build.VERSION_CODES.M)
public class GoogleFpAuthenticationDialog extends MfmActivity implements BiometricCallback {
    private FingerprintCallback fingerprintUi;

    private BiometricCallback serviceListener;

    @InjectView(R.id.cancelButton)
    private Button cancelButton;

    @InjectView(R.id.fingerprintIcon)
    private ImageView fingerprintIcon;

    @InjectView(R.id.fingerprintStatus)
    private TextView fingerprintStatus;

    @InjectView(R.id.fingerprintDescription)
    private TextView fingerprintDescription;

    public GoogleFpAuthenticationDialog() {
        super(UiRegions.googleFpAuthRegion, new ActivityOptions().flat());
    }

    /**
     * fingerprintAccepted records that the listener took an attempt, and authenticated records a
     * match; onStopInternal reads both to decide what to report.
     */
    private boolean fingerprintAccepted;
    private boolean authenticated;

    @Override
    public void updateStateOwner() {
        setContentView(R.layout.fingerprint_dialog_activity);
        CharSequence title = (CharSequence) getExtra("TITLE");
        setTitle(title);

        serviceListener = (BiometricCallback) getExtra("SERVICE_LISTENER");

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fingerprintDescription.setText(title);

        fingerprintUi = new FingerprintCallback((String) getExtra("COMPOUND_ANALYTICS_ACTION"),
                fingerprintIcon, fingerprintStatus, this);
    }

    @Override
    public void onResumeInternal() {
        fingerprintUi.start();
    }

    @Override
    public void onPauseInternal() {
        fingerprintUi.stop();
    }

    @Override
    protected void onStopInternal() {
        // No failure is reported when the listener accepted an attempt, since it has already acted
        // on it. Cancel, failure, or the screen stopping for any other reason all end in
        // onFailure.
        if (authenticated) {
            serviceListener.onSuccess();
        } else {
            if (!fingerprintAccepted) {
                serviceListener.onFailure();
            }
        }
    }


    @Override
    public void onSuccess() {
        authenticated = true;
        finish();
    }

    @Override
    public void onFailure() {
        finish();
    }

    @Override
    public boolean onAttempt() {
        // The listener decides whether an attempt is enough; if it accepts, the screen closes, and
        // its answer is returned to the caller unchanged.
        fingerprintAccepted = serviceListener.onAttempt();
        if (fingerprintAccepted)
            finish();
        return fingerprintAccepted;
    }
}
