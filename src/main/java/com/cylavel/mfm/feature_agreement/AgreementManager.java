package com.cylavel.mfm.feature_agreement;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.user_settings.UserSettingsService;
import com.cylavel.mfm.user_settings.json.FeatureAgreementStatus;
import com.cylavel.mfm.user_settings.json.FeatureSettings;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Agreement status of the member's features. The status is kept in the feature's settings
 * (FeatureSettings.agreementStatus); while a server call for a feature runs, its in-progress value
 * is reported instead. Statuses are read on the main thread; the load, read and write calls block
 * and run on a worker thread.
 */
@MemberScoped
public class AgreementManager {
    @Inject
    private MemberSettings memberSettings;

    @Inject
    private Provider<UserSettingsService> userSettingsService;

    /**
     * Keyed by normalized feature id; touched only on the main thread.
     */
    private final Map<String, AgreementStatus> callsInProgress = new HashMap<>();

    @Inject
    private AgreementManager() {
    }

    public AgreementStatus getStatus(String featureId) {
        AgreementStatus inProgress = callsInProgress.get(LangUtils.normalizeKey(featureId));
        if (inProgress != null) {
            return inProgress;
        }
        FeatureSettings feature = memberSettings.getFeatureSettings(featureId);
        if (feature == null) {
            return AgreementStatus.NOT_SUPPORTED;
        }
        if (feature.needsAdditionalRequest) {
            return AgreementStatus.OBTAINING_INITIAL_VALUE;
        }
        if (feature.agreementStatus == null) {
            return AgreementStatus.NOT_SUPPORTED;
        }
        switch (feature.agreementStatus) {
            case ACCEPTED:
                return AgreementStatus.ACCEPTED;
            case NOT_ACCEPTED:
                return AgreementStatus.NOT_ACCEPTED;
            default:
                return AgreementStatus.ERROR;
        }
    }

    /**
     * Worker thread. Loads the feature's deferred settings, which carry its agreement status.
     */
    public void loadInitialStatus(final String featureId) {
        runCall(featureId, AgreementStatus.OBTAINING_INITIAL_VALUE, new Runnable() {
            @Override
            public void run() {
                userSettingsService.get().buildUrl(featureId);
            }
        });
    }

    /**
     * Worker thread. Asks the server for the status again, after an error.
     */
    public void readStatus(final String featureId) {
        runCall(featureId, AgreementStatus.READ_AFTER_ERROR_IN_PROGRESS, new Runnable() {
            @Override
            public void run() {
                storeStatus(featureId, userSettingsService.get().getFeatureAgreementStatus(featureId));
            }
        });
    }

    /**
     * Worker thread. Sends the member's choice; it is kept once the server took it.
     */
    public void writeStatus(final String featureId, final FeatureAgreementStatus status) {
        runCall(featureId, AgreementStatus.WRITE_IN_PROGRESS, new Runnable() {
            @Override
            public void run() {
                userSettingsService.get().setFeatureAgreementStatus(featureId, status);
                storeStatus(featureId, status);
            }
        });
    }

    private void storeStatus(final String featureId, final FeatureAgreementStatus status) {
        ViewUtils.runOnMainThreadAndWait(new Runnable() {
            @Override
            public void run() {
                FeatureSettings feature = memberSettings.getFeatureSettings(featureId);
                if (feature != null) {
                    feature.agreementStatus = status;
                }
            }
        });
    }

    /**
     * Reports inProgress for the feature while call runs. Errors of the call are thrown to the
     * caller.
     */
    private void runCall(String featureId, final AgreementStatus inProgress, Runnable call) {
        final String key = LangUtils.normalizeKey(featureId);
        ViewUtils.runOnMainThreadAndWait(new Runnable() {
            @Override
            public void run() {
                callsInProgress.put(key, inProgress);
                ActivityState.refresh();
            }
        });
        try {
            call.run();
        } finally {
            ViewUtils.runOnMainThreadAndWait(new Runnable() {
                @Override
                public void run() {
                    callsInProgress.remove(key);
                    ActivityState.refresh();
                }
            });
        }
    }
}
