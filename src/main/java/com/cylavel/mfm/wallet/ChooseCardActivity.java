/*
 * Screen bound to UiRegions.chooseCardRegion; the constructor only names the region, and all
 * behaviour comes from MfmActivity.
 */
package com.cylavel.mfm.wallet;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;

/**
 * The wallet screen of UiRegions.chooseCardRegion. The first commit holds no content for it.
 */
public class ChooseCardActivity extends MfmActivity {
    public ChooseCardActivity() {
        super(UiRegions.chooseCardRegion);
    }
}
