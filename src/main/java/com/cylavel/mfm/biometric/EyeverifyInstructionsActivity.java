/*
 * Shows the eye-verification instructions and, when start is pressed, launches
 * EyeverifyCaptureActivity in enrollment mode, forwarding the user id, service listener and
 * analytics action it was given. When the capture screen returns, its successLock result is copied
 * into this activity's extras and this screen closes, so its own caller receives that value. The
 * enrollmentStarted flag links the click to the next onBeforeShow, so coming back from capture
 * plays the reverse slide animation.
 */
package com.cylavel.mfm.biometric;

import android.widget.Button;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.Map;

import roboguice.inject.InjectView;

/**
 *
 * Displays instructions screen
 *
 */
public class EyeverifyInstructionsActivity extends MfmActivity {
    public EyeverifyInstructionsActivity() {
        super(UiRegions.eyeverifyInstructionsRegion, new MfmActivity.ActivityOptions().flat());
    }

    @InjectView(R.id.instructionsStartButton)
    private Button startButton;

    private boolean enrollmentStarted;

    @Override
    public void updateStateOwner() {
        setContentView(R.layout.eyeverify_instructions);
        setFinishOnTouchOutside(false);
        setTitleText(Android.getText(R.string.instructionsAccessibilityTitle));

        ViewListeners.setOnClickListener(startButton, new Runnable() {
            @Override
            public void run() {
                enrollmentStarted = true;

                // IS_ENROLLMENT is set to true here, while the other three extras are copied from
                // this activity's own extras.
                ActivityNavigator.create().putExtra("IS_ENROLLMENT", true)
                        .putExtra("USER_ID", getExtra("USER_ID"))
                        .putExtra("SERVICE_LISTENER", getExtra("SERVICE_LISTENER"))
                        .putExtra("COMPOUND_ANALYTICS_ACTION", getExtra("COMPOUND_ANALYTICS_ACTION"))
                        .onResult(new Consumer<Map<Object, Object>>() {
                            @Override
                            public void accept(Map<Object, Object> result) {
                                putExtra(EyeverifyCaptureActivity.successLock, result.get(EyeverifyCaptureActivity.successLock));
                                finish();
                            }
                        }).start(EyeverifyCaptureActivity.class);

                // Applied right after start, so the capture screen slides in from the right.
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });
    }

    @Override
    protected void onBeforeShow() {
        // The flag is reset after use, so a later show that did not follow a click keeps the
        // default animation.
        if (enrollmentStarted) {
            overridePendingTransition(R.anim.left_slide_out, R.anim.left_slide_in);
        }

        enrollmentStarted = false;
    }

    /**
     * Back counts as cancel: the event is tracked before closing, and no successLock extra is set.
     */
    @Override
    protected void handleBackPressedDefault() {
        AnalyticsFacade.trackEventAlways("ADV_SETTINGS",
                "POPUP_EYEVERIFY_INSTRUCTION", "BUTTON_CANCEL");
        finish();
    }

}
