/*
 * Response for an agreement status read, adding the status to MwResponse severity and message.
 */
package com.cylavel.mfm.user_settings.json;

import com.cylavel.mfm.MwResponse;

public class FeatureAgreementGetStatusResponse extends MwResponse {
    public FeatureAgreementStatus status;
}
