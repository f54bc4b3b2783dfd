/*
 * Decides which configured floating menu, if any, to show for a UI region, and feeds it to the
 * activity's FabMenu. showMenu resolves the screen name, looks up menus for the region and then
 * for its parent, fills a shared map through the region strategies, and picks the first menu whose
 * predicate passes. Each item's target and visibility are evaluated against that map, and the
 * visible items form a signature string. When the signature matches the one stored on FabMenu,
 * nothing is rebuilt; otherwise the menu is cleared and refilled. hideMenu resets the items and
 * the signature and removes the button.
 */
package com.cylavel.mfm.ui.fab;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.user_settings.json.FloatingMenu;
import com.cylavel.mfm.user_settings.json.MenuItem;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.FeatureStatus;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@MemberScoped
public class FabMenuController {
    /**
     * Delimiter written after each part of the menu signature.
     */
    private static final String separator = "\u0462";
    @Inject
    private MemberSettings menuRepository;
    @Inject
    private DeepLinkManager deepLinkNavigator;
    @Inject
    private FeatureStatus featureChecker;

    public void showMenu(UiRegion region, final MfmActivity activity) {
        // A null region or a floating window leaves any current menu untouched; the other early
        // exits below hide it.
        if (region == null || activity.getWindow().isFloating()) {
            return;
        }
        String screenName = AppScreen.resolveName(region.name);
        if (StringUtils.isEmpty(screenName)) {
            hideMenu(activity);
            return;
        }
        List<FloatingMenu> floatingMenus = menuRepository.getFloatingMenus(screenName, region.name);

        // The parent region's menus are used only when the region itself has none.
        if (floatingMenus == null && region.parent != null) {
            floatingMenus = menuRepository.getFloatingMenus(screenName, region.parent.name);
        }
        if (floatingMenus == null) {
            hideMenu(activity);
            return;
        }

        final Map<MenuItem, String> itemTargets = new HashMap<>();

        Map<String, Object> nativeObject = new HashMap<>();
        region.strategy.run(nativeObject, activity);

        if (region.parent != null) {
            // The parent's strategy runs second on the same map, so predicates see the entries
            // from both regions.
            region.parent.strategy.run(nativeObject, activity);
        }

        FloatingMenu targetMenu = null;
        for (FloatingMenu floatingMenu : floatingMenus) {
            // The first match wins. An empty predicate always matches; otherwise the evaluated
            // string must parse as true, which Boolean.parseBoolean checks without regard to case.
            if (StringUtils.isEmpty(floatingMenu.visibilityPredicate)
                    || Boolean.parseBoolean(CurrencyFormatUtils.toJsonString(nativeObject, floatingMenu.visibilityPredicate))) {
                targetMenu = floatingMenu;
                break;
            }
        }

        if (targetMenu == null) {
            hideMenu(activity);
            return;
        }

        // Signature example: menu icon A with one visible item that has icon B, label Pay and
        // target link1 gives A, B, Pay, link1, with each part followed by the separator.
        StringBuilder menuSignature = new StringBuilder(targetMenu.icon).append(separator);
        for (MenuItem item: targetMenu.items) {
            String target = CurrencyFormatUtils.toJsonString(nativeObject, item.target);
            item.updateFeatureNameWithEvaluatedTarget(target);
            if(StringUtils.isBlank(item.visibilityPredicate)) {
                // The default predicate is written onto the item object itself, so the item keeps
                // it for later calls.
                item.visibilityPredicate = "targetFeature.showMenuItems && targetFeature.isDeviceCompatible";
            }
            // targetFeature is refreshed for each item and removed for items without configured
            // feature settings, so one item's flags never reach the next item's predicate.
            if (!StringUtils.isBlank(item.featureName) && menuRepository.getFeatureSettings(item.featureName) != null) {
                nativeObject.put("targetFeature", new TargetFeatureJsBean(featureChecker.showMenuItems(item.featureName),
                        featureChecker.isEligible(item.featureName),
                        featureChecker.isDeviceCompatible(item.featureName)));
            } else {
                nativeObject.remove("targetFeature");
            }
            String visibility = CurrencyFormatUtils.toJsonString(nativeObject, item.visibilityPredicate);
            // Only a result of false, in any letter case, hides the item; an empty result leaves
            // it visible.
            item.isVisible = StringUtils.isEmpty(visibility) || !visibility.equalsIgnoreCase("false");
            if (item.isVisible) {
                itemTargets.put(item, target);
                menuSignature.append(item.icon);
                menuSignature.append(separator);
                menuSignature.append(item.label);
                menuSignature.append(separator);
                menuSignature.append(target);
                menuSignature.append(separator);
            }
        }

        // Targets were captured per item above and are looked up at click time, so a click uses
        // the target evaluated during this call.
        FabMenu menu = activity.getFabController();

        // Nothing to rebuild when the visible items are unchanged
        if (menuSignature.toString().equals(menu.menuSignature)) {
            return;
        }

        // Hiding first empties the old entries, so addItems starts from an empty list.
        hideMenu(activity);
        menu.menuSignature = menuSignature.toString();

        Collection<FabMenu.FabMenuEntry> menuEntries = new ArrayList<>();

        for (final MenuItem menuItem : targetMenu.items) {
            if (menuItem.isVisible) {
                menuEntries.add(new FabMenu.FabMenuEntry(Android.getDrawableId(menuItem.icon), menuItem.label,
                        new Runnable() {
                            @Override
                            public void run() {
                                deepLinkNavigator.handleUserLink(itemTargets.get(menuItem));
                            }
                        }, menuItem.featureName));
            }
        }
        menu.setCustomIcon(targetMenu.icon);
        menu.addItems(menuEntries);
        menu.show(activity);
    }

    /**
     * Clearing the signature forces the next showMenu to rebuild, even for an identical menu.
     */
    private static void hideMenu(MfmActivity activity) {
        FabMenu floatingMenu = activity.getFabController();
        floatingMenu.clearItems();
        floatingMenu.menuSignature = null;
        activity.removeFloatingButton();
    }
}
