/*
 * Singleton supplying the remote deposit agreement screen with its string resources: loader text,
 * title, and the accept and cancel labels.
 */
package com.cylavel.mfm.rdc;

import androidx.annotation.Keep;

import com.cylavel.mfm.feature_agreement.AgreementViewData;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@Keep
public class RdcAgreementViewData extends AgreementViewData {
  @Inject
  private RdcAgreementViewData() {
    super(R.string.rdcLoader, R.string.rdcTitleAgreement,
        R.string.rdcLabelAccept, R.string.rdcLabelCancel);
  }
}
