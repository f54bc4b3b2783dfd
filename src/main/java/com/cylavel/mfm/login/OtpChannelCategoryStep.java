/*
 * Authenticates with the chosen OTP channel's id and the session value from shared state, giving
 * the base task an error mode that returns to channel-category selection.
 */
package com.cylavel.mfm.login;

import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.auth.json.AuthResponse;

import javax.inject.Inject;

@RecordScoped
public class OtpChannelCategoryStep extends AuthResponseTask {
    @Inject
    private OtpChannelCategoryStep() {
        super(OtpErrorActivity.Mode.BACK_TO_OTP_SELECT_CHANNEL_CATEGORY);
    }

    @Override
    protected AuthResponse fetchAuthResponse() {
        return authService.authenticateWithChannel(authSessionState.otpChannel.id, authSessionState.session);
    }
}
