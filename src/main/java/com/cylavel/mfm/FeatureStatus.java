/*
 * Answers feature questions for the signed-in member by joining MemberSettings lookups with build
 * flags and the system version. Eligibility, menu items and screen visibility come from the
 * member's settings, while isEnabled also requires isDeviceCompatible, which maps the id onto an
 * InternalFeature and checks that feature's ResourceConstants flag. loadAccount sends the
 * follow-up settings request through UserSettingsService for features whose settings are deferred.
 */
package com.cylavel.mfm;

import android.os.Build;

import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.user_settings.UserSettingsService;
import com.cylavel.mfm.user_settings.json.MenuItem;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The signed-in member's view of the features: what the member's settings allow, what this build
 * and device support, and the feature a deep link selected.
 */
@MemberScoped
public class FeatureStatus {
    /**
     * Source of every settings-based answer here; the device checks do not use it.
     */
    @Inject
    private MemberSettings memberSettings;

    /**
     * The Provider defers getting the service until loadAccount calls get().
     */
    @Inject
    private Provider<UserSettingsService> userSettingsService;

    /**
     * Id of the account selected for the session; null when none is.
     */
    @Nullable
    private String currentAccountId;

    /**
     * Instances are created by the injector only.
     */
    @Inject
    private FeatureStatus() {
    }

    public boolean isEligible(String featureId) {
        return memberSettings.isFeatureEligible(featureId);
    }

    /**
     * Eligible for the member and supported on this device.
     */
    public boolean isEnabled(String featureId) {
        return isEligible(featureId) && isDeviceCompatible(featureId);
    }

    /**
     * Not settled yet: the member's settings for the feature come with a further request.
     */
    public boolean isAvailable(String featureId) {
        final FeatureSettings feature = memberSettings.getFeatureSettings(featureId);
        // With no settings for the feature the answer is false, so nothing further is requested.
        return feature != null && feature.needsAdditionalRequest;
    }

    public boolean showMenuItems(String featureId) {
        final FeatureSettings feature = memberSettings.getFeatureSettings(featureId);
        // Absent settings keep the feature's menu items hidden.
        return feature != null && feature.showMenuItems;
    }

    /**
     * A screen is hidden only by a main menu item of that id that is not visible.
     */
    public boolean isVisible(String screenId) {
        final MenuItem item = memberSettings.findMenuItem(screenId);
        // An id with no menu item counts as visible, so unknown screens are shown.
        return item == null || item.isVisible;
    }

    /**
     * Features that need a part left out of this build, or a newer system, are not supported.
     */
    public boolean isDeviceCompatible(String featureId) {
        final InternalFeature feature = InternalFeature.getFeatureByNameOrNull(featureId);
        // Ids that are not InternalFeature names have no device requirement.
        if (feature == null) {
            return true;
        }
        switch (feature) {
            case EYEVERIFY:
                return ResourceConstants.EYE_VERIFY;
            case GOOGLE_FINGERPRINT_AUTHORIZATION:
                // Needs both the build flag and API level 23 (M) or later; on API 22 it is false
                // even when the flag is set.
                return ResourceConstants.FINGERPRINT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            case P2P_SEND_MONEY:
                return ResourceConstants.PEOPLE_PAY;
            case VISA_MLC:
                return ResourceConstants.VISA_MLC;
            case WEARABLE:
                return ResourceConstants.WEAR;
            // Every other InternalFeature is supported on any device.
            default:
                return true;
        }
    }

    public void selectAccount(@Nullable String accountId) {
        // Passing null clears the selection.
        currentAccountId = accountId;
    }

    /**
     * Called at sign-in with the feature of the deep link being followed (DeepLinkManager.getTargetId):
     * the feature's deferred settings are fetched first when the initial settings only announced it.
     */
    public void loadAccount(String featureId, @Nullable AccountType type) {
        // Only features whose settings are deferred cause a request; the others need nothing more
        // before the account loads.
        if (isAvailable(featureId)) {
            userSettingsService.get().buildUrl(featureId);
        }
    }
}
