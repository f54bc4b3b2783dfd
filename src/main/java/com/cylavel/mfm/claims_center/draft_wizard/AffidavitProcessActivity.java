/*
 * Reuses the disputing-charge step under its own UI region, swapping in the affidavit process
 * layout and title through the goBack override.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import com.cylavel.mfm.UiRegions;
import com.cylavel.ofxclmobile.R;

public class AffidavitProcessActivity extends DisputingChargeActivity {
  public AffidavitProcessActivity() {
    super(UiRegions.affidavitProcessRegion);
  }

  @Override
  protected void goBack() {
    setContentView(R.layout.claims_center_affidavitprocess);
    setTitle(R.string.claimsCenterAffidavitProcessTitle);
  }
}
