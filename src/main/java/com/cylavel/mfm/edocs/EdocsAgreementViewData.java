/*
 * Supplies the edocs loader text, agreement title, accept and cancel labels and view region to the
 * shared agreement screen, as one injected instance.
 */
package com.cylavel.mfm.edocs;

import androidx.annotation.Keep;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.feature_agreement.AgreementViewData;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@Keep
public class EdocsAgreementViewData extends AgreementViewData {
    @Inject
    private EdocsAgreementViewData() {
        super(
                R.string.edocsLoader,
                R.string.edocsTitleAgreement,
                R.string.edocsLabelAccept,
                R.string.edocsLabelCancel,
                UiRegions.featureAgreementViewRegion
        );
    }
}
