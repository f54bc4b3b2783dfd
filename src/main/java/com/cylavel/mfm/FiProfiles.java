/*
 * Keeps the list of financial-institution profiles and the selected one, and stores them in a flat
 * settings map under "FI<n>_" prefixes plus a count key. load rebuilds the list from saved
 * settings, while parsePresets, reached directly or through updateActive, rebuilds it from an XML
 * config by matching profile names. Both end in selectMatching. Every rebuild path shown leaves
 * the list non-empty by falling back to a shared static placeholder, defaultItem. save writes no
 * profile sections while that placeholder is selected.
 */
package com.cylavel.mfm;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.PropertyMap;
import com.cylavel.mfm.iws.IwsAssetInstaller;
import com.cylavel.mfm.iws.IwsVersionGate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public final class FiProfiles {

   private static final String ficountKey = "FICOUNT";
   private static final String configKey = "iws_config";

   /**
    * One shared placeholder instance; save compares against it by identity.
    */
   private static final FinancialInstitution defaultItem = new FinancialInstitution();

   @Nonnull
   private FinancialInstitution selected;
   private String configData;

   private final List<FinancialInstitution> items = new ArrayList<>();
   public final List<FinancialInstitution> itemsView = Collections.unmodifiableList(items);

   public FiProfiles() {
      items.add(defaultItem);
   }

   public void initAll() {
      for (FinancialInstitution fi : items) {
         fi.refreshBalances();
      }
   }

   void load(String selectedName, PropertyMap settings) {
      items.clear();
      // Saved config text is kept only when the app version equals the stored data version;
      // otherwise profiles are rebuilt with null config.
      configData = MfmApp.appVersionName.equals(MfmApp.dataVersion) ? settings.getString(configKey) : null;
      IwsAssetInstaller iwsAssetInstaller = Android.injector.getInstance(IwsAssetInstaller.class);
      // A missing count reads as 0, which leads to the placeholder below; a count of 2 reads
      // sections "FI0_" and "FI1_".
      for (int i = 0, ficount = settings.getInt(ficountKey, 0); i < ficount; ++i) {
         items.add(new FinancialInstitution(settings.getSection("FI" + i + "_"), configData));
      }
      if (items.isEmpty()) {
         items.add(defaultItem);
      }
      for (FinancialInstitution fi : items) {
         iwsAssetInstaller.install(fi.settings);
      }
      // Falls back to the first profile when the saved name no longer matches.
      selectMatching(selectedName);
   }

   void save(ParamsBuilder settings) {
      settings.put(configKey, configData);
      // With the placeholder selected, the count is written as "0", so the next load starts from
      // the placeholder again.
      if (selected == defaultItem) {
         settings.put(ficountKey, "0");
      } else {
         settings.put(ficountKey, String.valueOf(items.size()));
         for (int i = 0; i < items.size(); ++i) {
            items.get(i).saveToSettings(settings.withPrefix("FI" + i + "_"));
         }
      }
   }

   public void select(int index) {
      // Throws IndexOutOfBoundsException for an index outside the current list.
      selected = items.get(index);
   }

   @Nonnull
   public FinancialInstitution getSelected() {
      return selected;
   }

   public void updateActive(String newSettings) {
      String selectedName = selected == null ? null : selected.name;
      parsePresets(selectedName, newSettings);
   }

   public void parsePresets(String selectedName, String configData) {
      // parse3 yielding null fails here with NullPointerException, before configData is replaced.
      XmlNode config = com.google.common.base.Preconditions.checkNotNull(XmlNode.parse3(configData));
      this.configData = configData;

      IwsVersionGate.LoggerHolder.logger.applyVersionFilter(config);

      XmlNode presetsNode = XmlNode.findChildNamed(config, "PRESETS");
      if (presetsNode == null)
         throw new AppRuntimeException("PRESETS");

      // profiles not found among the presets get removed
      Collection<FinancialInstitution> unmatched = new LinkedList<>(items);

      for (XmlNode presetNode = presetsNode.firstChild; presetNode != null; presetNode = presetNode.nextSibling) {
         if (!presetNode.tagName.equals("PRESET")) continue;
         XmlNode nameNode = XmlNode.findChildNamed(presetNode, "NAME");
         if (nameNode == null) continue;

         int index = -1;
         FinancialInstitution item = null;
         for (int i = 0; i < items.size(); ++i) {
            FinancialInstitution item0 = items.get(i);
            // Matching is by exact name; the first profile with that name wins.
            if (item0.name.equals(nameNode.text)) {
               index = i;
               item = item0;
               break;
            }
         }

         if (item == null) {
            item = new FinancialInstitution();
         }

         // An existing profile is updated in place; otherwise a new one is configured and
         // appended.
         item.applyInstitutionConfig(presetNode);

         if (index < 0) {
            items.add(item);
         } else {
            items.set(index, item);
            unmatched.remove(item);
         }
      }

      items.removeAll(unmatched);
      // The list is re-sorted by ACCOUNT_ORDER after adding and removing, so preset order in the
      // XML does not decide list order.
      Collections.sort(items, FinancialInstitution.ACCOUNT_ORDER);
      if (items.isEmpty()) {
         items.add(defaultItem);
      }

      selectMatching(selectedName);
   }

   private void selectMatching(String selectedName) {
      for (FinancialInstitution fi : items) {
         if (LangUtils.isEqual(fi.name, selectedName)) {
            selected = fi;
            return;
         }
      }
      // Picks the first profile when nothing matches, including when selectedName is null.
      selected = items.get(0);
   }
}
