/*
 * Sends the middleware the state of each biometric feature on the device. notifyFeatureStatuses
 * hands the work to the injected executor, turns each map entry into a Feature/Status JSON object
 * using the enums' wire strings, and posts them together under BioFeatures with the name Control,
 * so the caller never waits on the network. The map is read later on the executor thread, so
 * callers should not change it after the call.
 */
package com.cylavel.mfm.biometric;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.http.HttpClient;
import com.cylavel.mfm.MwRestClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class BiometricService extends MwRestClient {

    @Inject
    private Executor executor;

    /**
     * Each constant carries the exact string sent as the Feature value.
     */
    public static enum BiometricFeature {
        FINGER_PRINT("FingerPrint"),
        EYE_VERIFY("EyeVerify");
        final String featureName;

        BiometricFeature(String status) {
            this.featureName = status;
        }
    }

    /**
     * Each constant carries the exact string sent as the Status value.
     */
    public static enum BiometricFeatureStatus {
        AVAILABLE("Available"),
        ENABLED("Enabled"),
        DISABLED("Disabled");
        final String status;

        BiometricFeatureStatus(String status) {
            this.status = status;
        }
    }

    BiometricService(@NotNull HttpClient httpClient) {
        super("BiometricService", httpClient);
    }

    BiometricService() {
        super("BiometricService");
    }

    private static final Log2 LOG = Log2.LogFactory.create();

    public void notifyFeatureStatuses(final Map<BiometricFeature, BiometricFeatureStatus> featureStatuses) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any failure, including a network error, is only logged; the caller gets no
                // signal, because notifyFeatureStatuses has already returned by the time this
                // runs.
                try {

                    Collection<JsonBuilder> jsonBuilders = new ArrayList<>();
                    for (Map.Entry<BiometricFeature, BiometricFeatureStatus> entry : featureStatuses.entrySet()) {
                        jsonBuilders.add(new JsonBuilder()
                                .put("Feature", entry.getKey().featureName)
                                .put("Status", entry.getValue().status)
                        );
                    }
                    postTextWith(null, "Control", new JsonBuilder().put("BioFeatures", jsonBuilders));
                } catch (Throwable e) {
                    LOG.error(e);
                }
            }
        });
    }

}
