/*
 * Body posted to FeatureAgreement/SetStatus, pairing a feature id with its new status.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

@Keep
public class FeatureAgreementSetStatusRequest {
    public String featureId;
    public FeatureAgreementStatus status;
}
