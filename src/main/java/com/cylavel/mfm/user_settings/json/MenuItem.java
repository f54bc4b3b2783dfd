/*
 * One menu entry, either a regular item, a section header or an exit entry, with its target, icon,
 * label and badge. updateValues refreshes display fields from a newer copy and clears featureName,
 * so updateFeatureNameWithEvaluatedTarget derives it again.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.WebHelper;
import org.apache.commons.lang3.StringUtils;

@Keep
public class MenuItem {
    public String id;

    public ItemType itemType;
    public String visibilityPredicate;
    public String target;
    public String icon;
    public String label;
    public String badge;

    public String featureName;

    public boolean isVisible;

    public boolean resolved;

    public MenuItem() {
    }

    /**
     * Builds a Regular item; visibilityPredicate stays null and isVisible false.
     */
    public MenuItem(String id,
                    String target,
                    String icon,
                    String label) {
        this.id = id;
        this.itemType = ItemType.Regular;
        this.target = target;
        this.icon = icon;
        this.label = label;
    }

    // section header
    public MenuItem(String label) {
        this.itemType = ItemType.SectionHeader;
        this.label = label;
    }

    public enum ItemType {
        Regular,
        SectionHeader,
        Exit,
    }

    /**
     * Copies only target, icon, label and badge; id, itemType, visibility fields and resolved keep
     * their current values.
     */
    public void updateValues(MenuItem updateFrom) {
        this.target = updateFrom.target;
        this.icon = updateFrom.icon;
        this.label = updateFrom.label;
        this.badge = updateFrom.badge;
        this.featureName = null;
    }

    public String getContentDescription() {
        // A null label gives an empty description instead of throwing.
        return label != null ? label.toLowerCase() : "";
    }

    public void updateFeatureNameWithEvaluatedTarget(String evaluatedTarget) {
        // Fills only an unset name, so a name survives later calls until updateValues clears it.
        if (StringUtils.isEmpty(featureName))
            featureName = AppScreen.resolveName(WebHelper.extractScreenName(evaluatedTarget));
    }
}
