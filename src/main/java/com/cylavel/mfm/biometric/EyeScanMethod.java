/*
 * Eye-scan variant of BiometricMethod: it maps enrollment to the profile's eyeverifyEnabled flag,
 * gates support on a build constant, and supplies the eye-scan texts and analytics names.
 * DisabledEyeScanMethod is an injectable singleton that reports itself unsupported and whose
 * capture and enrollment do nothing.
 */
package com.cylavel.mfm.biometric;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UserProfile;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;
import javax.inject.Singleton;

public abstract class EyeScanMethod extends BiometricMethod {

    @Override
    public final boolean isAvailable() {
        // Needs both build support and the app-wide eyeverifyEnabled user setting, which is
        // separate from the per-profile flag; being final, subclasses change availability only
        // through isSupported.
        return isSupported() && MfmApp.getUserSettings().eyeverifyEnabled;
    }

    @Override
    protected String getDisableTitle() {
        return MfmApp.getUserSettings().biometricSettings.eyescanDisableTitle;
    }

    @Override
    public boolean isSupported() {
        return ResourceConstants.EYE_VERIFY;
    }

    @Override
    protected void setEnrolled(UserProfile userProfile, boolean enabled) {
        userProfile.eyeverifyEnabled = enabled;
    }

    @Override
    protected boolean isEnabledFor(UserProfile userProfile) {
        return userProfile.eyeverifyEnabled;
    }

    @Override
    protected String getEnrollPromptText() {
        return Android.getString(R.string.eyeverifySetupPromptText);
    }

    @Override
    protected String getEnrollPromptTitle() {
        return Android.getString(R.string.eyeverifySetupPromptTitle);
    }

    @Override
    protected String getDialogName() {
        return "Eyescan";
    }

    @Override
    protected String getAnalyticsCategory() {
        return "ADV_EYEPRINT";
    }

    @Override
    protected String getDisableAnalyticsAction() {
        return "DISABLE_EYESCAN";
    }

    @Override
    protected String getEnrollAnalyticsAction() {
        return "POPUP_EYEVERIFY_ENABLING";
    }

    @Singleton
    public static class DisabledEyeScanMethod extends EyeScanMethod {

        @Inject
        private DisabledEyeScanMethod() {
        }

        /**
         * Never calls the callback, so an authentication started here gets no result.
         */
        @Override
        protected void startAuthentication(String userId,
                                           String title,
                                           String analyticsAction,
                                           BiometricCallback callback) {
        }

        @Override
        public void enroll(String userId,
                           Runnable onSuccess,
                           Runnable onFailure) {
        }

        @Override
        public boolean isSupported() {
            // Unsupported means isAvailable is false and BiometricManager reports DISABLED.
            return false;
        }
    }
}
