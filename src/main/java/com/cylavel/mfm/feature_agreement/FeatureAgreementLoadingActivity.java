package com.cylavel.mfm.feature_agreement;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.SplashActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.ui.MfmActivity;

import javax.inject.Inject;

/**
 * Opened by a deep link while a feature's agreement status is not known yet. It gets the status
 * (the feature's deferred settings, or a new read after an error), or waits for a call already
 * running, then opens the agreement screen when the agreement is not accepted, or resumes the
 * deep link otherwise. A failed call is reported in a message and the screen closes.
 */
public class FeatureAgreementLoadingActivity extends MfmActivity {
    @Inject
    private AgreementManager agreementManager;

    @Inject
    private DeepLinkManager deepLinkManager;

    @RecordManaged
    private FeatureAgreementRequest request;

    @RecordManaged
    private StatusTask statusTask;

    public FeatureAgreementLoadingActivity() {
        super(UiRegions.featureAgreementViewRegion, new ActivityOptions().flat());
    }

    @Override
    protected void updateStateOwner() {
        SplashActivity.setupSplashLayout(this);
        if (isFirstCreate()) {
            request = getDefaultExtra();
            statusTask = new StatusTask();
        }
    }

    @Override
    protected void onRefreshViews() {
        if (isFinishing()) {
            return;  // the screen it opened, or the resumed deep link, has taken over
        }
        AgreementStatus status = agreementManager.getStatus(request.featureId);
        boolean waiting = statusTask.hasPending()
                || status == AgreementStatus.READ_AFTER_ERROR_IN_PROGRESS
                || status == AgreementStatus.WRITE_IN_PROGRESS;
        setProgressResource(waiting, FeatureAgreementViewActivity.getViewData(request.featureId).loaderText);
        if (waiting) {
            // A call started elsewhere refreshes this screen when it ends.
            return;
        }
        switch (status) {
            case NOT_ACCEPTED:
                // The agreement screen resumes the deep link once accepted.
                ActivityNavigator.create().withExtra(request).start(FeatureAgreementViewActivity.class);
                finish();
                break;
            case ACCEPTED:
            case NOT_SUPPORTED:
                finish();
                if (request.target != null) {
                    deepLinkManager.releaseTarget(request.target);
                }
                break;
            default:
                if (!statusTask.isStarted()) {
                    statusTask.initialValue = status == AgreementStatus.OBTAINING_INITIAL_VALUE;
                    statusTask.enqueue2(request.featureId);
                    setProgressResource(true, FeatureAgreementViewActivity.getViewData(request.featureId).loaderText);
                } else {
                    // The call ran and did not settle the status.
                    if (statusTask.getError() != null) {
                        MfmApp.showMessage(MfmApp.getErrorText(statusTask.getError()));
                    }
                    finish();
                }
                break;
        }
    }

    private static class StatusTask extends BackgroundTask<String> {
        @Inject
        private AgreementManager agreementManager;

        /**
         * True to load the feature's deferred settings, false to read the status after an error.
         */
        boolean initialValue;

        @Override
        protected void onRun(String featureId) {
            if (initialValue) {
                agreementManager.loadInitialStatus(featureId);
            } else {
                agreementManager.readStatus(featureId);
            }
        }
    }
}
