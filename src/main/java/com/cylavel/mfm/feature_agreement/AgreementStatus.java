package com.cylavel.mfm.feature_agreement;

/**
 * Agreement state of one feature as AgreementManager reports it. The three in-progress values hold
 * only while the matching AgreementManager call runs.
 */
public enum AgreementStatus {
    /**
     * The feature's settings come with a further request that has not been made yet.
     */
    OBTAINING_INITIAL_VALUE,
    /**
     * The server could not tell the status.
     */
    ERROR,
    READ_AFTER_ERROR_IN_PROGRESS,
    WRITE_IN_PROGRESS,
    NOT_ACCEPTED,
    /**
     * The feature is unknown or has no agreement.
     */
    NOT_SUPPORTED,
    ACCEPTED,
}
