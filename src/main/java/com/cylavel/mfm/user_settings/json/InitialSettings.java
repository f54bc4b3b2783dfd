/*
 * Login-time settings: inherited features and menu items plus the full menu structure and landing
 * target.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class InitialSettings extends DeferredSettingsByFeature {
    public List<MenuItem> mainMenuStructure;
    public String landingTarget;
}
