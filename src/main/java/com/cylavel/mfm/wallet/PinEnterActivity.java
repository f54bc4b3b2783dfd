/*
 * Screen bound to UiRegions.pinEnterRegion; the constructor only names the region, and the rest
 * comes from MfmActivity.
 */
package com.cylavel.mfm.wallet;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;

/**
 * The wallet screen of UiRegions.pinEnterRegion. The first commit holds no content for it.
 */
public class PinEnterActivity extends MfmActivity {
    public PinEnterActivity() {
        super(UiRegions.pinEnterRegion);
    }
}
