/*
 * Screen with a canceled-status background whose only button logs out and returns to login. The
 * back key also logs out, quietly, in place of the default back handling, so there is no way back
 * to the previous screen.
 */
package com.cylavel.mfm;

import android.widget.Button;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public class AgreementDeclineWarningActivity extends MfmActivity {
  @InjectView(R.id.returnToLogin)
  private Button returnToLoginButton;

  public AgreementDeclineWarningActivity() {
    super(UiRegions.agreementDeclineWarningRegion);
  }

  @Override
  protected void updateStateOwner() {
    setContentLayout(R.layout.agreement_decline_warning_activity,
        0,
        R.layout.agreement_decline_warning_appbar_collapsing);
    setTitle(R.string.screenTitleAgreementDeclineWarning);
    setContentBackground(Android.getColor(R.color.statusBackgroundCanceled));

    ViewListeners.setOnClickListener(returnToLoginButton, RootActivity.LOGOUT_RUNNABLE);
  }

  @Override
  protected void handleBackPressedDefault() {
    RootActivity.logoutQuietly();
  }
}
