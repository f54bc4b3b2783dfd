/*
 * Fetches member settings over REST through MwRestClient and applies them to the injected
 * MemberSettings store. loadInitialSettings and buildUrl parse their response with fromJson and
 * pass it to handleResponse, which rejects any severity but Info before running the store update
 * through ViewUtils.runOnMainThreadAndWait. The two agreement methods read or write one feature's
 * status without touching the store.
 */
package com.cylavel.mfm.user_settings;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.user_settings.json.DeferredSettingsByFeatureResponse;
import com.cylavel.mfm.user_settings.json.FeatureAgreementGetStatusResponse;
import com.cylavel.mfm.user_settings.json.FeatureAgreementSetStatusRequest;
import com.cylavel.mfm.user_settings.json.FeatureAgreementStatus;
import com.cylavel.mfm.user_settings.json.InitialSettingsResponse;

import javax.inject.Inject;

import org.json.JSONArray;

@MemberScoped
public class UserSettingsService extends MwRestClient {
    /**
     * Set by field injection after the constructor runs, so it cannot be used inside the
     * constructor.
     */
    @Inject
    private MemberSettings settingsStore;

    @Inject
    private UserSettingsService() {
        super("UserSettingsService");
    }

    public void loadInitialSettings() {
        var response = fromJson(getText(null, "InitialSettings"),
                InitialSettingsResponse.class);
        applyInitialSettings(response);
    }

    public void buildUrl(String featureId) {
        // Sends the single feature id as a JSON array, e.g. "X" posts {"FeatureIds":["X"]}, then
        // applies the parsed deferred settings.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(featureId);
        var response = fromJson(
                postTextWith(null, "DeferredSettingsByFeature", new JsonBuilder()
                        .put("FeatureIds", jsonArray)),
                DeferredSettingsByFeatureResponse.class);
        applyDeferredSettings(response);
    }

    public FeatureAgreementStatus getFeatureAgreementStatus(String featureId) {
        // There is no handleResponse check here, so the status is returned whatever the severity,
        // and is null if the response has none.
        var response = fromJson(getText(null, "FeatureAgreement/GetStatus?FeatureId=" + featureId),
                FeatureAgreementGetStatusResponse.class);
        return response.status;
    }

    public void setFeatureAgreementStatus(String featureId, FeatureAgreementStatus status) {
        var request = new FeatureAgreementSetStatusRequest();
        request.featureId = featureId;
        request.status = status;
        var httpContent = toRequestBody(request);
        // The returned text is not read, so the severity of this response is never checked.
        postTextWith(null, "FeatureAgreement/SetStatus", httpContent);
    }

    private void applyInitialSettings(InitialSettingsResponse response) {
        handleResponse(response, new Runnable() {
            @Override
            public void run() {
                UserSettingsService.this.settingsStore.applyInitialSettings(response.settings);
            }
        });
    }

    private void applyDeferredSettings(DeferredSettingsByFeatureResponse response) {
        handleResponse(response, new Runnable() {
            @Override
            public void run() {
                UserSettingsService.this.settingsStore.applyDeferredSettings(response.settings);
            }
        });
    }

    private void handleResponse(MwResponse response, Runnable onSuccess) {
        // Case is ignored, so INFO also passes; a null or any other severity throws
        // ServiceException with the server message before the store changes.
        if (!"Info".equalsIgnoreCase(response.messageSeverity))
            throw new ServiceException(response.message);
        // The store update is handed to the main thread and this call waits for it, so callers
        // return only after the settings are applied.
        ViewUtils.runOnMainThreadAndWait(onSuccess);
    }
}
