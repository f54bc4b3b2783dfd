package com.cylavel.mfm.ui.fab;

import androidx.annotation.Keep;

/**
 * Per-item feature flags that FabMenuController stores under targetFeature, whose field names the
 * default visibility predicate refers to.
 */
@Keep
public class TargetFeatureJsBean {
    public final boolean showMenuItems;
    public final boolean isEligible;
    public final boolean isDeviceCompatible;

    public TargetFeatureJsBean(boolean showMenuItems, boolean isEligible, boolean isDeviceCompatible) {
        this.showMenuItems = showMenuItems;
        this.isEligible = isEligible;
        this.isDeviceCompatible = isDeviceCompatible;
    }
}
