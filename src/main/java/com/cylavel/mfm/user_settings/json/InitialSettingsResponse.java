/*
 * Wraps InitialSettings with MwResponse severity and message for loadInitialSettings.
 */
package com.cylavel.mfm.user_settings.json;

import com.cylavel.mfm.MwResponse;

public class InitialSettingsResponse extends MwResponse {
    public InitialSettings settings;
}
