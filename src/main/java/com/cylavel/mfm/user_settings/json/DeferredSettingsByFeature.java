/*
 * Carries per-feature settings and main menu items, and is the base of InitialSettings.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DeferredSettingsByFeature {
    public List<FeatureSettings> features;
    public List<MenuItem> mainMenuItems;
}
