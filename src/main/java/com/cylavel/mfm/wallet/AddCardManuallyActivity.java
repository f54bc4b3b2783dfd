/*
 * Screen bound to UiRegions.addCardManuallyRegion; the constructor only names the region, and all
 * behaviour comes from MfmActivity.
 */
package com.cylavel.mfm.wallet;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;

/**
 * The wallet screen of UiRegions.addCardManuallyRegion. The first commit holds no content for it.
 */
public class AddCardManuallyActivity extends MfmActivity {
    public AddCardManuallyActivity() {
        super(UiRegions.addCardManuallyRegion);
    }
}
