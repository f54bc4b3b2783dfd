package com.cylavel.mfm.layered_security;

import com.cylavel.mfm.layered_security.json.VerificationStatus;

/**
 * DefaultStatusChecker blocks the calling thread while the user works through the steps.
 */
public interface StatusChecker {
    /**
     * Resolves the step verification for the given status and returns
     * normally only if it succeeded.
     *
     * @param verificationId          step verification id
     * @param authorizationStatusData step verification status
     * @throws AuthorizationException the verification did not succeed
     */
    void checkStatus(String verificationId, VerificationStatus authorizationStatusData);
}
