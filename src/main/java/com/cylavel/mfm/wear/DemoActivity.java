/*
 * Screen bound to UiRegions.demoRegion; the constructor only names the region, and the rest comes
 * from MfmActivity.
 */
package com.cylavel.mfm.wear;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;

/**
 * The "Wearable Demo" screen of UiRegions.demoRegion. The first commit holds no content for it.
 */
public class DemoActivity extends MfmActivity {
    public DemoActivity() {
        super(UiRegions.demoRegion);
    }
}
