/*
 * Screen bound to UiRegions.walletNavigationRegion; the constructor only names the region, and all
 * behaviour comes from MfmActivity.
 */
package com.cylavel.mfm.wallet;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;

/**
 * The wallet screen of UiRegions.walletNavigationRegion. The first commit holds no content for it.
 */
public class WalletNavigationActivity extends MfmActivity {
    public WalletNavigationActivity() {
        super(UiRegions.walletNavigationRegion);
    }
}
