package com.cylavel.mfm.feature_agreement;

import com.cylavel.common.android.BackgroundTask;

import javax.inject.Inject;

/**
 * Run by the settings retry button while the status is ERROR: asks the server for the status
 * again.
 */
public class EdocsUnenrollmentTask extends BackgroundTask<String> {
    @Inject
    private AgreementManager agreementManager;

    public void executeFor(String featureId) {
        enqueue2(featureId);
    }

    @Override
    protected void onRun(String featureId) {
        agreementManager.readStatus(featureId);
    }
}
