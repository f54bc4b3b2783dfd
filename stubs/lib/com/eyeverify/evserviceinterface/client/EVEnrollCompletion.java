// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client;

import com.eyeverify.evserviceinterface.constants.EVEnums;

/**
 * Outcome of an enrolment capture: success, or an abort reason, or a failed result.
 */
public class EVEnrollCompletion {
    private final EVEnums.enroll_result result;
    private final EVEnums.abort_reason abortReason;

    EVEnrollCompletion(EVEnums.enroll_result result, EVEnums.abort_reason abortReason) {
        this.result = result;
        this.abortReason = abortReason;
    }

    public boolean isSuccess() {
        return abortReason == null && result == EVEnums.enroll_result.success;
    }

    public boolean isIncomplete() {
        return abortReason == null && result == EVEnums.enroll_result.incomplete;
    }

    public boolean wasAborted() {
        return abortReason != null;
    }

    public EVEnums.abort_reason getAbortResult() {
        return abortReason;
    }

    public EVEnums.enroll_result getEnrollmentResult() {
        return result;
    }
}
