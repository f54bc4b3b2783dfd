// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client;

import com.eyeverify.evserviceinterface.constants.EVEnums;

/**
 * Outcome of a verification capture: success, or an abort reason, or a failed result.
 */
public class EVVerifyCompletion {
    private final EVEnums.verify_result result;
    private final EVEnums.abort_reason abortReason;

    EVVerifyCompletion(EVEnums.verify_result result, EVEnums.abort_reason abortReason) {
        this.result = result;
        this.abortReason = abortReason;
    }

    public boolean isSuccess() {
        return abortReason == null && result == EVEnums.verify_result.success;
    }

    public boolean wasAborted() {
        return abortReason != null;
    }

    public EVEnums.abort_reason getAbortResult() {
        return abortReason;
    }

    public EVEnums.verify_result getVerificationResult() {
        return result;
    }
}
