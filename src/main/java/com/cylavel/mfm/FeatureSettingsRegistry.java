/*
 * Builds and holds the menu items and the per-feature settings from a menu group tree. It exposes
 * them through read-only views over the same live collections, so readers see each reload.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.iws.IwsScoped;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.menu.MenuGroupNode;
import com.cylavel.mfm.menu.MenuItemBuilder;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.user_settings.json.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@IwsScoped
public class FeatureSettingsRegistry {

   private final Map<String, FeatureSettings> featureSettingsMap = new HashMap<>();
   public final Map<String, FeatureSettings> featureSettings = Collections.unmodifiableMap(featureSettingsMap);

   private final List<MenuItem> menuItems = new ArrayList<>();
   public final List<MenuItem> menuItemsView = Collections.unmodifiableList(menuItems);

   @Inject
   private Settings2 menuBuilder;

   public void loadMenu(MenuGroupNode rootGroupNode, String locationsUrl) {
      // Both collections are emptied first, so each load replaces the previous menu outright.
      featureSettingsMap.clear();
      menuItems.clear();
      MenuItemBuilder.addItems(rootGroupNode, menuItems, featureSettingsMap, menuBuilder);
      // Any web app whose URL is the literal "{LOCATIONS}" placeholder is pointed at the supplied
      // locations URL.
      for (FeatureSettings featureSettings : featureSettingsMap.values()) {
         if (featureSettings.webAppSettings != null
               && "{LOCATIONS}".equals(featureSettings.webAppSettings.url)) {
            featureSettings.webAppSettings.url = locationsUrl;
         }
      }
   }

   public FeatureSettings getFeatureSettings(String menuTitle) {
      // The title is normalized before lookup, so a hit depends on addItems storing keys in that
      // same normalized form.
      return featureSettings.get(TextUtils2.normalize(menuTitle));
   }

}
