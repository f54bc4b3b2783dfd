/*
 * Screen bound to UiRegions.fingerprintEnterRegion; the constructor only names the region, and all
 * behaviour comes from MfmActivity.
 */
package com.cylavel.mfm.wallet;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;

/**
 * The wallet screen of UiRegions.fingerprintEnterRegion. The first commit holds no content for it.
 */
public class FingerprintEnterActivity extends MfmActivity {
    public FingerprintEnterActivity() {
        super(UiRegions.fingerprintEnterRegion);
    }
}
