/*
 * Screen bound to UiRegions.addExistingCardsRegion; the constructor only names the region, and all
 * behaviour comes from MfmActivity.
 */
package com.cylavel.mfm.wallet;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;

/**
 * The wallet screen of UiRegions.addExistingCardsRegion. The first commit holds no content for it.
 */
public class AddExistingCardsActivity extends MfmActivity {
    public AddExistingCardsActivity() {
        super(UiRegions.addExistingCardsRegion);
    }
}
