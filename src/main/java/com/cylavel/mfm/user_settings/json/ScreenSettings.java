/*
 * Links a screen id to the floating menus shown on that screen.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ScreenSettings {
    public String id;
    public List<FloatingMenu> floatingMenus;
}
