package com.cylavel.mfm.feature_agreement;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AbstractAgreementActivity;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.user_settings.json.FeatureAgreementStatus;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.google.inject.Key;
import com.google.inject.name.Names;

import javax.inject.Inject;

/**
 * Shows a feature's agreement page, from the feature's web app settings, with the texts of the
 * feature's AgreementViewData. Accepting sends ACCEPTED, then closes with RESULT_OK and resumes
 * the deep link that led here, if any. Declining only closes the screen.
 */
public class FeatureAgreementViewActivity extends AbstractAgreementActivity {
    @Inject
    private MemberSettings memberSettings;

    @Inject
    private DeepLinkManager deepLinkManager;

    @RecordManaged
    private FeatureAgreementRequest request;

    private AgreementViewData viewData;

    public FeatureAgreementViewActivity() {
        super(UiRegions.featureAgreementViewRegion, 0);
    }

    static AgreementViewData getViewData(String featureId) {
        return Android.injector.getInstance(Key.get(AgreementViewData.class, Names.named(TextUtils2.normalize(featureId))));
    }

    @Override
    protected void updateStateOwner() {
        if (isFirstCreate()) {
            request = getDefaultExtra();
        }
        viewData = getViewData(request.featureId);
        titleRes = viewData.title;
        if (viewData.region != null) {
            setRegion(viewData.region);
        }
        super.updateStateOwner();
        acceptButton.setText(viewData.acceptLabel);
        declineButton.setText(viewData.cancelLabel);
    }

    @Override
    protected String getUrl() {
        FeatureSettings feature = memberSettings.getFeatureSettings(request.featureId);
        // A feature without an agreement page shows a blank page with the two buttons.
        return feature == null || feature.webAppSettings == null ? "about:blank" : feature.webAppSettings.url;
    }

    @Override
    protected void onAccepted() {
        final FeatureAgreementRequest accepted = request;
        new ServiceProgressController(viewData.loaderText) {
            @Inject
            private AgreementManager agreementManager;

            @Override
            protected void execute() {
                agreementManager.writeStatus(accepted.featureId, FeatureAgreementStatus.ACCEPTED);
            }

            @Override
            protected void onSuccess() {
                setResult(RESULT_OK);
                finish();
                if (accepted.target != null) {
                    deepLinkManager.releaseTarget(accepted.target);
                }
            }
        }.start();
    }
}
