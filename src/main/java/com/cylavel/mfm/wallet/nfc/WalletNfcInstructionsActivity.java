/*
 * Screen bound to UiRegions.walletNfcInstructionsRegion; the constructor only names the region,
 * and all behaviour comes from MfmActivity.
 */
package com.cylavel.mfm.wallet.nfc;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;

/**
 * The wallet screen of UiRegions.walletNfcInstructionsRegion. The first commit holds no content
 * for it.
 */
public class WalletNfcInstructionsActivity extends MfmActivity {
    public WalletNfcInstructionsActivity() {
        super(UiRegions.walletNfcInstructionsRegion);
    }
}
