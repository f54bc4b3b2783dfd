/*
 * Keeps a user profile's biometric flags consistent across the fingerprint and eye-scan methods,
 * which it gets from injected providers. Enabling or disabling a method goes through updateState,
 * which also maintains biometricOnStartup; resetState clears every biometric setting after a
 * lockout; getStatuses reports a status per feature. Each profile change here is followed by
 * store.start().
 */
package com.cylavel.mfm.biometric;

import com.google.common.collect.ImmutableMap;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.UserProfile;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Updates user settings for biometrics.
 *
 * @see BiometricService
 */
@Singleton
public class BiometricManager {

    /**
     * Intent extra keys; serviceListenerKey and analyticsActionKey carry the callback and the
     * analytics action to the eye-scan capture activity.
     */
    static final String serviceListenerKey = "SERVICE_LISTENER";
    public static final String titleKey = "TITLE";
    static final String analyticsActionKey = "COMPOUND_ANALYTICS_ACTION";

    @Inject
    protected CacheLifecycle store;
    @Inject
    private Provider<EyeScanMethod> eyeScanProvider;

    @Inject
    private Provider<FingerprintAuthBase> fingerprintProvider;

    /**
     * Clears all biometric settings of the given profile.
     */
    void resetState(UserProfile profile) {
        // Reached from the lockout path in BiometricMethod.authenticate; the failed-attempt
        // counter returns to 0 together with the flags.
        profile.eyeverifyEnabled = false;
        profile.fingerprintEnabled = false;
        profile.biometricOnStartup = false;
        profile.biometricFailedAttempts = 0;

        // What onDisable does depends on the bound implementation; the base BiometricMethod
        // version does nothing.
        fingerprintProvider.get().onDisable(profile.userNameHash);
        eyeScanProvider.get().onDisable(profile.userNameHash);
        store.start();
    }

    /**
     * Do not call directly, use {@link BiometricMethod#setEnabled(String, boolean)} implementations instead.
     */
    void updateState(
        BiometricMethod method,
        UserProfile profile,
        boolean enabled) {
        if (enabled) {
            profile.hasUserId = true;
            // The first method enabled on a profile, when neither flag was set before this call,
            // also turns on biometricOnStartup.
            if (!(profile.eyeverifyEnabled || profile.fingerprintEnabled)) {
                profile.biometricOnStartup = true;
            }
        }
        method.setEnrolled(profile, enabled);

        // Re-checked after setEnrolled: startup is cleared unless some method is both available
        // and enabled. For example, enabling eye scan while it is unavailable sets the startup
        // flag above and clears it again here.
        boolean fingerprintEnabled = fingerprintProvider.get().isAvailable() &&
                                     profile.fingerprintEnabled;
        boolean eyeVerifyEnabled = eyeScanProvider.get().isAvailable() &&
                                   profile.eyeverifyEnabled;

        if (!fingerprintEnabled && !eyeVerifyEnabled) {
            profile.biometricOnStartup = false;
        }
        store.start();
    }

    public Map<BiometricService.BiometricFeature, BiometricService.BiometricFeatureStatus> getStatuses(
        UserProfile profile) {
        BiometricService.BiometricFeatureStatus fingerprintStatus =
            getStatus(fingerprintProvider.get(), profile);
        BiometricService.BiometricFeatureStatus eyeverifyStatus =
            getStatus(eyeScanProvider.get(), profile);
        return ImmutableMap.of(BiometricService.BiometricFeature.FINGER_PRINT,
                   fingerprintStatus,
                   BiometricService.BiometricFeature.EYE_VERIFY,
                   eyeverifyStatus);
    }

    /**
     * Unsupported wins over enrollment: an unsupported method is DISABLED even if its profile flag
     * is set; otherwise it is ENABLED when enrolled and AVAILABLE when not.
     */
    private static BiometricService.BiometricFeatureStatus getStatus(BiometricMethod method,
                                                                     UserProfile profile) {
        BiometricService.BiometricFeatureStatus status;
        if (!method.isSupported()) {
            status = BiometricService.BiometricFeatureStatus.DISABLED;
        } else if (method.isEnrolled(profile)) {
            status = BiometricService.BiometricFeatureStatus.ENABLED;
        } else {
            status = BiometricService.BiometricFeatureStatus.AVAILABLE;
        }
        return status;
    }
}
