/*
 * Agreement states used in status responses, set requests and FeatureSettings.agreementStatus.
 */
package com.cylavel.mfm.user_settings.json;

public enum FeatureAgreementStatus {
    NOT_ACCEPTED,
    ACCEPTED,
    ERROR,
}
