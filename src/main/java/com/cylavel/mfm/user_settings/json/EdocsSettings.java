/*
 * Holds statement and tax-document settings, each a SettingsEntity, plus inherited MwResponse
 * fields.
 */
package com.cylavel.mfm.user_settings.json;

import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.edocs.json.SettingsEntity;

public class EdocsSettings extends MwResponse {
    public SettingsEntity statements;
    public SettingsEntity taxDocuments;
}
