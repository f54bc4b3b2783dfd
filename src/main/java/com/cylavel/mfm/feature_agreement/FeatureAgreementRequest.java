package com.cylavel.mfm.feature_agreement;

import com.cylavel.mfm.deep_linking.DeepLinkTarget;

import javax.annotation.Nullable;

/**
 * Default extra of the feature agreement screens: the feature, and the deep link to resume once
 * the agreement is settled.
 */
public class FeatureAgreementRequest {
    public final String featureId;
    /**
     * Null when the screen was opened from settings rather than by a deep link.
     */
    @Nullable
    public final DeepLinkTarget target;

    public FeatureAgreementRequest(String featureId, @Nullable DeepLinkTarget target) {
        this.featureId = featureId;
        this.target = target;
    }
}
