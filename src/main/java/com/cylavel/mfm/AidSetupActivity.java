/*
 * Setup screen without a navigation drawer, where the user enters an ID that the inherited
 * SubmitIdAction submits. The field is filled only on first creation, with the stored server
 * address or, when that is empty, a resource default, so recreating the screen does not overwrite
 * it. Back logs out and restarts the app.
 */
package com.cylavel.mfm;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.iws.IwsLoadActivity;
import com.cylavel.mfm.iws.IwsServerAddress;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

public class AidSetupActivity extends IwsLoadActivity {
  public AidSetupActivity() {
    super(UiRegions.aidSetupRegion, new MfmActivity.ActivityOptions().withoutDrawer());
  }

  @Override
  protected void updateStateOwner() {
    setContentView(R.layout.aid_setup_activity);

    setTitle(R.string.loadIwsParamsTitle);

    if (isFirstCreate()) {
      idInput.setText(StringUtils.defaultIfEmpty(IwsServerAddress.getAddress(),
          Android.getString(R.string.activationID)));
    }
    ViewListeners.setOnClickListener(loadButton, new SubmitIdAction());

    showInstitutionPicker();
  }

  @Override
  protected void handleBackPressedDefault() {
    RootActivity.logoutRestartingApp();
  }
}
