/*
 * Screen bound to UiRegions.pinSetupRegion; the constructor only names the region, and the rest
 * comes from MfmActivity.
 */
package com.cylavel.mfm.wallet;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;

/**
 * The wallet screen of UiRegions.pinSetupRegion. The first commit holds no content for it.
 */
public class PinSetupActivity extends MfmActivity {
    public PinSetupActivity() {
        super(UiRegions.pinSetupRegion);
    }
}
