/*
 * Progress screen that hands the session to LsStatusHandler. On first creation it copies the
 * cancel-current-step extra into the handler's pendingCheck and queues the session. Other screens
 * reopen it single-top with that extra set to false. Back asks for confirmation before cancelling
 * the verification.
 */
package com.cylavel.mfm.layered_security;

import android.widget.ProgressBar;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.Extra;
import com.cylavel.mfm.UiRegions;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ObtainAuthorizationStatusActivity extends LeaveAwareLsActivity {
    /**
     * Key of the boolean extra that ErrorAndRetryActivity and the OTP flows set to false when
     * reopening this screen.
     */
    static final String EXTRA_CANCEL_CURRENT_STEP = "com.cylavel.mfm.layered_security.LsManager#EXTRA_CANCEL_CURRENT_STEP";

    public ObtainAuthorizationStatusActivity() {super(UiRegions.obtainAuthorizationStatusRegion);}
    @InjectView(R.id.progressBar)
    private ProgressBar progressBar;
    @Inject
    private LsStatusHandler statusService;
    @Extra(EXTRA_CANCEL_CURRENT_STEP)
    private boolean cancelCurrentStep;

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.obtain_authorization_status_activity);
        ViewUtils.tintProgressBar(progressBar, Android.getColor(R.color.primary));

        // Queued only on first creation, so recreating the activity does not submit the session
        // twice.
        if (isFirstCreate()) {
            // pendingCheck is assigned before enqueue2 so the handler already holds the flag when
            // it runs.
            statusService.pendingCheck = cancelCurrentStep;
            statusService.enqueue2(lsSession);
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        new UserCancelDialog(lsSession.resultCallback, Android.getString(R.string.lsConfirmVerificationCancel)).show();
    }
}
