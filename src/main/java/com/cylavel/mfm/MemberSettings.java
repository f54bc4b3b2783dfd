/*
 * Holds a member's feature settings, main menu and landing target, filled first from initial
 * settings and then from deferred ones. Features are stored by normalized ID, and both features
 * and menu are exposed through read-only views, so readers always see the latest applied values.
 * applyInitialSettings replaces the menu skeleton, merges features and menu values the same way
 * deferred settings do, then records the landing target. The eligibility and per-feature getters
 * all go through getFeatureSettings, which gives null for unknown IDs.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.user_settings.json.DeferredSettingsByFeature;
import com.cylavel.mfm.user_settings.json.EdocsSettings;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.user_settings.json.FloatingMenu;
import com.cylavel.mfm.user_settings.json.InitialSettings;
import com.cylavel.mfm.user_settings.json.MenuItem;
import com.cylavel.mfm.user_settings.json.ScreenSettings;
import com.cylavel.mfm.user_settings.json.VisaMlcSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@MemberScoped
public class MemberSettings {

    /**
     * Insertion order is kept; a later put with the same normalized ID replaces the value but
     * keeps its original position.
     */
    private final Map<String, FeatureSettings> featuresById = new LinkedHashMap<>();

    /**
     * A live unmodifiable view of the map values, so it follows later puts.
     */
    final Collection<FeatureSettings> features = Collections.unmodifiableCollection(
            featuresById.values());

    private final List<MenuItem> mainMenuItems = new ArrayList<>();
    /**
     * Callers see menu changes but cannot add or remove items.
     */
    public final List<MenuItem> mainMenuView = Collections.unmodifiableList(
            mainMenuItems);

    private String landingTarget;

    public void applyInitialSettings(InitialSettings settings) {
        // A null or empty menu structure keeps the previous menu rather than clearing it.
        if (CollectionHelper.isNotEmptyOrNull(settings.mainMenuStructure)) {
            mainMenuItems.clear();
            mainMenuItems.addAll(settings.mainMenuStructure);
        }
        // The menu is replaced first so the merge below fills values into the new skeleton items.
        applyDeferredSettings((DeferredSettingsByFeature) settings);
        landingTarget = settings.landingTarget;
    }

    public void applyDeferredSettings(DeferredSettingsByFeature settings) {
        for (FeatureSettings feature : settings.features) {
            // If two features share a normalized ID, the later one wins.
            featuresById.put(LangUtils.normalizeKey(feature.id), feature);
        }
        // When the update carries no menu items, existing items and their resolved flags stay as
        // they are.
        if (settings.mainMenuItems != null) {
            for (MenuItem skeletonItem : mainMenuItems) {
                if (skeletonItem.itemType != MenuItem.ItemType.Regular) {
                    // Only regular items take their values from the feature settings.
                    skeletonItem.resolved = true;
                    continue;
                }
                for (MenuItem item : settings.mainMenuItems) {
                    // IDs match ignoring case, e.g. skeleton "Transfers" matches update
                    // "TRANSFERS"; only the first match is applied, and unmatched items keep their
                    // prior state.
                    if (skeletonItem.id.equalsIgnoreCase(item.id)) {
                        skeletonItem.updateValues(item);
                        skeletonItem.resolved = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Linear search ignoring case; items with a null ID are skipped, and null is returned when
     * nothing matches.
     */
    MenuItem findMenuItem(String featureId) {
        for (MenuItem item : mainMenuView) {
            if ((item.id != null) && item.id.equalsIgnoreCase(featureId)) {
                return item;
            }
        }
        return null;
    }

    public boolean isFeatureEligible(String featureId) {
        FeatureSettings feature = getFeatureSettings(featureId);
        // Unknown features count as ineligible.
        return (feature != null) && feature.isEligible;
    }

    boolean hasPostLoginTarget(String featureId) {
        FeatureSettings feature = getFeatureSettings(featureId);
        return (feature != null) && feature.hasPostLoginTarget();
    }

    boolean hasPostEnterPopup(String featureId) {
        FeatureSettings feature = getFeatureSettings(featureId);
        return (feature != null) && feature.hasPostEnterPopup();
    }

    public List<FloatingMenu> getFloatingMenus(String featureId, String screenId) {
        FeatureSettings feature = getFeatureSettings(featureId);
        if (feature != null && feature.screens != null) {
            for (ScreenSettings screen : feature.screens) {
                // Screen IDs compare case-sensitively, unlike feature IDs; null results when the
                // feature, its screens or the screen is missing.
                if (screen.id.equals(screenId)) {
                    return screen.floatingMenus;
                }
            }
        }
        return null;
    }

    public String getLandingTarget() {
        return landingTarget;
    }

    public VisaMlcSettings getVisaMlcSettings() {
        // The eligibility check also ensures the settings exist before dereferencing them;
        // otherwise null.
        return isFeatureEligible(InternalFeature.VISA_MLC.name())
                ? getFeatureSettings(InternalFeature.VISA_MLC.name()).visaMlcSettings
                : null;
    }

    public EdocsSettings getEdocsSettings() {
        return isFeatureEligible(InternalFeature.EDOCS.name())
                ? getFeatureSettings(InternalFeature.EDOCS.name()).edocsSettings
                : null;
    }

    public FeatureSettings getFeatureSettings(String featureId) {
        // Uses the same normalizeKey as applyDeferredSettings, so stored and queried IDs compare
        // in the same form.
        return featuresById.get(LangUtils.normalizeKey(featureId));
    }
}
