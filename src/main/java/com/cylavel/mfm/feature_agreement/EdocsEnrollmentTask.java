package com.cylavel.mfm.feature_agreement;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.mfm.user_settings.json.FeatureAgreementStatus;

import javax.inject.Inject;

/**
 * Run by the settings switch when it is turned off while the agreement is accepted: sends
 * NOT_ACCEPTED for the feature. The settings screen reports the outcome from isRunning, isSucceeded
 * and getError.
 */
public class EdocsEnrollmentTask extends BackgroundTask<String> {
    @Inject
    private AgreementManager agreementManager;

    public void executeFor(String featureId) {
        enqueue2(featureId);
    }

    @Override
    protected void onRun(String featureId) {
        agreementManager.writeStatus(featureId, FeatureAgreementStatus.NOT_ACCEPTED);
    }
}
