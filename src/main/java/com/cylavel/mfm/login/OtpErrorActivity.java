/*
 * Failure screen for OTP steps; its text, button and back behaviour depend on a Mode passed as the
 * default extra. FAILURE offers a call to the support phone where dialing is supported. The other
 * two modes show a delivery error with a try-again button that either re-runs the password login
 * step or returns to channel-category selection. Back goes to the previous screen only in
 * BACK_TO_OTP_SELECT_CHANNEL_CATEGORY mode and logs out quietly in the others.
 */
package com.cylavel.mfm.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.PhoneLinkifier;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class OtpErrorActivity extends MfmActivity {

    @InjectView(R.id.appBarStatusIcon)
    protected ImageView statusIcon;

    @InjectView(R.id.appBarStatusText)
    private TextView statusText;

    @InjectView(R.id.failureMessage)
    private TextView failureMessage;

    @InjectView(com.cylavel.mfm.common.R.id.buttonPanel)
    private View buttonPanel;

    @InjectView(R.id.actionButton)
    private Button actionButton;

    @Inject
    private FinancialInstitution supportInfo;

    /**
     * Set in updateStateOwner and read again by the click and back handlers.
     */
    private Mode mode;

    public OtpErrorActivity() {
        super(UiRegions.otpPinEntryRegion2, new MfmActivity.ActivityOptions().withoutDrawer());
    }

    @Override
    protected void updateStateOwner() {

        setContentLayout(R.layout.otp_error_activity, 0, R.layout.status_activity_layout_appbar_collapsing);
        setContentBackground(Android.getColor(R.color.statusBackgroundCanceled));

        statusIcon.setImageResource(R.drawable.mask_status_failed);

        // The default extra must be a Mode; a null value makes the switch throw
        // NullPointerException.
        mode = (Mode) getDefaultExtra();

        switch (mode) {
            case FAILURE:
                setTitle(R.string.otpSelectVerificationMethodTitle);
                statusText.setText(R.string.otpChannelsNotFoundErrorTitle);
                failureMessage.setText(MfmApp.resolveString(R.string.otpChannelsNotFoundErrorMessage));
                // Without dial support the button panel is hidden and no click handler is set.
                ViewUtils.setVisible(buttonPanel, PhoneLinkifier.DIAL_SUPPORTED);
                if (PhoneLinkifier.DIAL_SUPPORTED) {
                    actionButton.setText(R.string.otpCallNowButton);
                    ViewListeners.setOnClickListener(actionButton, new Runnable() {
                        @Override
                        public void run() {
                            // ACTION_DIAL opens the dialer prefilled with supportInfo.phone
                            // without placing the call.
                            startActivity(new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + supportInfo.phone)));
                        }
                    });
                }
                break;
            // Both modes share the same title, text and button; only the click and back handling
            // differ.
            case RESTART_AUTHENTICATION:
            case BACK_TO_OTP_SELECT_CHANNEL_CATEGORY:
                setTitle(R.string.otpPinEntryTitle);
                statusText.setText(R.string.otpDeliveryErrorTitle);
                failureMessage.setText(MfmApp.resolveString(R.string.otpDeliveryErrorMessage));
                ViewUtils.setVisible(buttonPanel, true);
                actionButton.setText(R.string.otpTryAgainButton);
                ViewListeners.setOnClickListener(actionButton, new Runnable() {
                    @Override
                    public void run() {
                        // RESTART_AUTHENTICATION re-executes the password step and closes this
                        // screen; the other mode uses CLEAR_TOP to close the activities above
                        // SelectOtpChannelCategoryActivity.
                        if (mode == Mode.RESTART_AUTHENTICATION) {
                            Android.injector.getInstance(PasswordLoginStep.class).executeLatest();
                            finish();
                        } else {
                            ActivityNavigator.create()
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .start(SelectOtpChannelCategoryActivity.class);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        // FAILURE and RESTART_AUTHENTICATION both log out quietly on back.
        if (mode == Mode.BACK_TO_OTP_SELECT_CHANNEL_CATEGORY) {
            super.handleBackPressedDefault();
        } else {
            RootActivity.logoutQuietly();
        }
    }

    public enum Mode {
        FAILURE, RESTART_AUTHENTICATION, BACK_TO_OTP_SELECT_CHANNEL_CATEGORY
    }
}
