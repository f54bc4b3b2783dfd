/*
 * Removes one user from the EyeVerify SDK as a side effect of construction, using a fresh licensed
 * client with a no-op listener rather than the shared one.
 */
package com.cylavel.mfm.biometric;

import com.eyeverify.evserviceinterface.client.EVLicense;
import com.eyeverify.evserviceinterface.client.EVServiceClient;
import com.eyeverify.evserviceinterface.client.EVServiceException;
import com.cylavel.common.lang.Log2;

/**
 * Removes the given user from EyeVerify.
 */
class EyeVerifyUserRemover {
    private static final Log2 log = Log2.LogFactory.create();
    private final String userId;
    private final EVServiceClient client;

    EyeVerifyUserRemover(String userId) {
        EVLicense.setLicenseCertificate(EyeVerifySdkMethod.licenseKey);
        this.client = new EVServiceClient(new EyeVerifySdkMethod.NoOpEyeVerifyListener());
        this.userId = userId;
        removeUser();
    }

    /**
     * SDK errors are logged and swallowed, so disabling continues; other runtime exceptions
     * propagate to the caller.
     */
    private void removeUser() {
        try {
            client.removeUser(userId);
        } catch (EVServiceException e) {
            log.error(e.getMessage(), e);
        }
    }
}
