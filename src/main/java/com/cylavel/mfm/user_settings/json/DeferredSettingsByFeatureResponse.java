/*
 * Wraps DeferredSettingsByFeature with the MwResponse severity and message that handleResponse
 * checks.
 */
package com.cylavel.mfm.user_settings.json;

import com.cylavel.mfm.MwResponse;

public class DeferredSettingsByFeatureResponse extends MwResponse {
    public DeferredSettingsByFeature settings;
}
