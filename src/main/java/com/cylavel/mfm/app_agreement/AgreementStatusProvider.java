/*
 * Reports whether the user accepted the current agreement: DISABLED when the app has no agreement,
 * otherwise ACCEPTED only when the stored text equals the current content exactly. A changed
 * agreement text or a null stored value yields NOT_ACCEPTED, so a new text must be accepted again.
 */
package com.cylavel.mfm.app_agreement;

import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.auth.AgreementStatus;
import com.cylavel.mfm.auth.UserScoped;

import javax.inject.Inject;

@UserScoped
public class AgreementStatusProvider
{
    @Inject
    private AgreementContent agreementContent;

    @Inject
    private AccountInfo session;

    @Inject
    private AgreementStatusProvider()
    {
    }

    public AgreementStatus currentStatus()
    {
        //@formatter:off
        return ResourceConstants.HAS_AGREEMENT
                ? agreementContent.content.equals(session.storedAgreement)
                    ? AgreementStatus.ACCEPTED
                    : AgreementStatus.NOT_ACCEPTED
                : AgreementStatus.DISABLED;
        //@formatter:on
    }
}
