/*
 * One feature's settings from JSON: eligibility, screens, web app, agreement state, popups and
 * per-area sub-settings; the two has-methods guard the optional post-login target and post-enter
 * popup.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

import java.util.List;

import org.springframework.util.ObjectUtils;

@Keep
public class FeatureSettings {
    public String id;
    public boolean isEligible;
    public boolean showMenuItems;
    public boolean needsAdditionalRequest;
    public List<ScreenSettings> screens;
    public WebAppSettings webAppSettings;
    public FeatureAgreementStatus agreementStatus;

    public String postLoginTarget;
    public PopupSettings beforeEnterPopup;
    public PopupSettings postEnterPopup;

    public AccountsSettings accountsSettings;
    public EdocsSettings edocsSettings;
    public EftSettings eftSettings;
    public VisaMlcSettings visaMlcSettings;
    public RdcSettings rdcSettings;
    public BillpaySettings billPaySettings;

    public FeatureSettings() {
    }

    /**
     * Sets isEligible to true; every field not passed keeps its default.
     */
    public FeatureSettings(String id, WebAppSettings webAppSettings) {
        this.id = id;
        this.webAppSettings = webAppSettings;
        isEligible = true;
    }

    public FeatureSettings(String id, boolean isEligible) {
        this.id = id;
        this.isEligible = isEligible;
    }

    public boolean hasPostLoginTarget() {
        // The Object cast selects Spring's general isEmpty, which treats null and a zero-length
        // string as empty, so both give false while " " gives true.
        return !ObjectUtils.isEmpty((Object) postLoginTarget);
    }

    public boolean hasPostEnterPopup() {
        // True only for a non-null popup with a title or message, as PopupSettings.isEmpty
        // defines.
        return postEnterPopup != null && !postEnterPopup.isEmpty();
    }
}
